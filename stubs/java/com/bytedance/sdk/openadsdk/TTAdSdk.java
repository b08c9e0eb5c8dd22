// Stand-in for com.bytedance.sdk.openadsdk.TTAdSdk (CSJ ad SDK): init and start succeed.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
    }

    /**
     * Always succeeds, posted via CsjStandIn; the real SDK can report failure through fail.
     */
    public static void start(final Callback callback) {
        CsjStandIn.post(new Runnable() {
            @Override
            public void run() {
                callback.success();
            }
        });
    }

    public static void updateAdConfig(TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}

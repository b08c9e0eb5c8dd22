// Stand-in for com.qq.e.comm.managers.GDTAdSdk (GDT ad SDK): init and start succeed.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.GdtStandIn;

public class GDTAdSdk {
    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String id) {
    }

    /**
     * Always succeeds here; the real start may report onStartFailed.
     */
    public static void start(final OnStartListener listener) {
        GdtStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartSuccess();
            }
        });
    }
}

// Stand-in for com.kwad.sdk.api.KsAdSDK (KS ad SDK): init and start succeed; keeps the
// personal-recommend switch.
package com.kwad.sdk.api;

import android.content.Context;

/**
 * getSDKVersion gives a fixed string here rather than the SDK's own version.
 */
public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static boolean init(Context context, SdkConfig config) {
        return true;
    }

    public static void start() {
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static boolean personalRecommend = true;

    public static void setPersonalRecommend(boolean enable) {
        personalRecommend = enable;
    }
}

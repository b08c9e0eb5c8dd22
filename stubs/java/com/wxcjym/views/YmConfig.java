// Stand-in for the ym ad SDK's entry (com.wxcjym, platform "ym"): init needs nothing; it hands
// out the load manager; the test switches for every ym load (fill and the answer's delay) live
// here.
package com.wxcjym.views;

import android.content.Context;

import com.wxcjym.YmLoadManager;

public class YmConfig {
    /** Test switch: when false, every load fails. */
    public static boolean fill = true;
    /** Test switch: milliseconds a load waits before it answers (0: at once). */
    public static long delay = 0;

    private static final YmLoadManager LOAD_MANAGER = new YmLoadManager();

    public static void initNovel(Context context, String appId) {
    }

    public static String getSDKVersion() {
        return "standin-1.0";
    }

    public static YmLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}

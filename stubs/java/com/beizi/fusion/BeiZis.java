// Stand-in for the BeiZi ad SDK (com.beizi.fusion, platform "as"): init needs nothing; the test
// switches for every BeiZi load live here (fill, eCPM and the answer's delay).
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {
    /** Test switch: when false, every load fails. */
    public static boolean fill = true;
    /** Test switch: the eCPM a loaded ad carries. */
    public static int ecpm = 0;
    /** Test switch: milliseconds a load waits before it answers (0: at once). */
    public static long delay = 0;

    public static void init(Context context, String appId) {
    }
}

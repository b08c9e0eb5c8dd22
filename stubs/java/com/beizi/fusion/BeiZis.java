// Stand-in for the BeiZi ad SDK (com.beizi.fusion, platform "as"): init needs nothing; the test
// switches for every BeiZi load live here.
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {
    /** Test switch: when false, every load fails. */
    public static boolean fill = true;
    /** Test switch: the eCPM a loaded ad carries. */
    public static int ecpm = 0;

    public static void init(Context context, String appId) {
    }
}

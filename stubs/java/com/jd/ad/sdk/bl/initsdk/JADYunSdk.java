// Stand-in for the JD ad SDK (com.jd.ad.sdk, platform "jd"): init needs nothing; the test
// switches for every JD load live here (fill, eCPM and the answer's delay).
package com.jd.ad.sdk.bl.initsdk;

import android.content.Context;

/**
 * init does nothing here, and getSDKVersion gives a fixed string rather than the SDK's own
 * version.
 */
public class JADYunSdk {
    /** Test switch: when false, every load fails. */
    public static boolean fill = true;
    /** Test switch: the bid price a loaded ad carries. */
    public static int ecpm = 0;
    /** Test switch: milliseconds a load waits before it answers (0: at once). */
    public static long delay = 0;

    public static void init(Context context, JADYunSdkConfig config) {
    }

    public static String getSDKVersion() {
        return "standin-1.0";
    }
}

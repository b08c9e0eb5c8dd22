// Part of the stand-in for the GDT ad SDK (com.qq.e): the switches a test may set, the last ad's
// click, and the main-looper post every stand-in answers through.
package com.qq.e.comm;

import android.os.Handler;
import android.os.Looper;

public class GdtStandIn {
    /** Loads of a non-empty slot id fill while this is on. */
    public static boolean fill = true;
    /** The eCPM every ad reports. */
    public static int ecpm = 0;
    /** Plays a click on the ad that filled last. */
    public static Runnable lastClick;

    public static boolean fills(String posId) {
        return fill && posId != null && !posId.equals("");
    }

    public static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    public static void playClick() {
        lastClick.run();
    }

    public static void reset() {
        fill = true;
        ecpm = 0;
        lastClick = null;
    }
}

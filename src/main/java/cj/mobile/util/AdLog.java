/*
 * Static wrappers over android.util.Log that prefix each tag, so video-cache logs as
 * CJ-video-cache. log writes at verbose level.
 */
package cj.mobile.util;

import android.util.Log;

/**
 * The SDK's log, under one tag prefix.
 */
public class AdLog {
    private static final String PREFIX = "CJ-";

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.v(PREFIX + tag, String.valueOf(msg));
    }
}

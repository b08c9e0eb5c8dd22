/*
 * Routes the SDK's log lines to android.util.Log and checks SAAllianceAdSdk.isDebug on every call,
 * so a change to the setting takes effect at once. log and logFor are aliases of debug. The Object
 * overloads take their tag from the owner's class through tag(), which SdkLog also uses.
 */
package com.alliance.ssp.ad.utils;

import android.util.Log;

import com.alliance.ssp.ad.api.SAAllianceAdSdk;

/**
 * The SDK's log. Debug and info lines are written only when the SDK was initialised with debug on;
 * errors always. The Object forms tag the line with the object's class.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void debug(String tag, String message) {
        if (SAAllianceAdSdk.isDebug()) {
            // String.valueOf makes a null message print as "null".
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void info(Object owner, String message) {
        if (SAAllianceAdSdk.isDebug()) {
            Log.i(tag(owner), String.valueOf(message));
        }
    }

    public static void logFor(Object owner, String message) {
        debug(tag(owner), message);
    }

    public static void error(Object owner, String message) {
        e(tag(owner), message);
    }

    static String tag(Object owner) {
        // A null owner gets the SDK's tag. Otherwise the tag is the simple class name, which is
        // empty for an anonymous class.
        return owner == null ? "ADallianceLog" : owner.getClass().getSimpleName();
    }
}

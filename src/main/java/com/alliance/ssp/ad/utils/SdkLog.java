/*
 * A thin front over LogUtil: debug and info delegate to it. trace and warn write directly using
 * LogUtil's tag rule, trace at verbose level only with debug on and warn always. They can call
 * LogUtil.tag because it is package-private and both classes share a package.
 */
package com.alliance.ssp.ad.utils;

import android.util.Log;

import com.alliance.ssp.ad.api.SAAllianceAdSdk;

/**
 * The banner's log, with LogUtil's rules: warnings always, the rest only with debug on.
 */
public final class SdkLog {
    private SdkLog() {
    }

    public static void debug(String tag, String message) {
        LogUtil.debug(tag, message);
    }

    public static void info(Object owner, String message) {
        LogUtil.info(owner, message);
    }

    public static void trace(Object owner, String message) {
        if (SAAllianceAdSdk.isDebug()) {
            Log.v(LogUtil.tag(owner), String.valueOf(message));
        }
    }

    public static void warn(Object owner, String message) {
        Log.w(LogUtil.tag(owner), String.valueOf(message));
    }
}

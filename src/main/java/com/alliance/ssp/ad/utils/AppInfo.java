/*
 * Reads the app id from SAAllianceAdSdk on every call and keeps no copy of its own.
 */
package com.alliance.ssp.ad.utils;

import com.alliance.ssp.ad.api.SAAllianceAdSdk;

/**
 * The app id given to SAAllianceAdSdk.init.
 */
public final class AppInfo {
    private AppInfo() {
    }

    public static String getAppId() {
        return SAAllianceAdSdk.getAppId();
    }
}

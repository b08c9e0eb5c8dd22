package com.alliance.ssp.ad.utils;

/**
 * The native feed's name for AppInfo.getAppId.
 */
public final class SdkInfo {
    private SdkInfo() {
    }

    public static String getAppId() {
        return AppInfo.getAppId();
    }
}

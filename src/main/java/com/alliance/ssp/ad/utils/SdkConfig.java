package com.alliance.ssp.ad.utils;

/**
 * The reward video's name for AppInfo.getAppId.
 */
public final class SdkConfig {
    private SdkConfig() {
    }

    public static String getAppId() {
        return AppInfo.getAppId();
    }
}

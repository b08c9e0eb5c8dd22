/*
 * A process-wide singleton that counts load starts. onLoadStart is synchronized, so concurrent
 * loads each log a distinct count.
 */
package com.alliance.ssp.ad.utils;

/**
 * Counts the ad loads started in this process and logs each start.
 */
public final class AdLoadTracker {
    private static final AdLoadTracker instance = new AdLoadTracker();
    private int started;

    private AdLoadTracker() {
    }

    public static AdLoadTracker getInstance() {
        return instance;
    }

    public synchronized void onLoadStart() {
        started++;
        LogUtil.debug("ADallianceLog", "load started, " + started + " so far");
    }
}

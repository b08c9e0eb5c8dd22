/*
 * A loaded splash handed to onSplashAdLoad; its listener gets the show, click, skip and end.
 */
package com.alliance.ssp.ad.api.splash;

/**
 * A loaded splash ad; SAAllianceAd.showSplash shows it.
 */
public interface SASplashAd {
    void setSplashAdInteractionListener(SASplashAdInteractionListener listener);

    String getECPM();

    void destroy();
}

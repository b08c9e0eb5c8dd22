/*
 * Splash load listener with a timeout callback besides success and onError; the timeout is the one
 * given to loadSASplashAd.
 */
package com.alliance.ssp.ad.api.splash;

import com.alliance.ssp.ad.api.SAAllianceAdLoadListener;

public interface SASplashAdLoadListener extends SAAllianceAdLoadListener {
    void onSplashAdLoad(SASplashAd splashAd);

    /** The ad's material is ready to show. */
    void onResourceLoad();

    /** No ad came within the load's timeout. */
    void onTimeOut();
}

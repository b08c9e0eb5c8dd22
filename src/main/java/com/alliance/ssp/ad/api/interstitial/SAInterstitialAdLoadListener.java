/*
 * Interstitial load listener: onInterstitialAdLoad gives the ad, and failures come to onError.
 */
package com.alliance.ssp.ad.api.interstitial;

import com.alliance.ssp.ad.api.SAAllianceAdLoadListener;

public interface SAInterstitialAdLoadListener extends SAAllianceAdLoadListener {
    void onInterstitialAdLoad(SAInterstitialAd interstitialAd);

    /** The ad's image or video is ready to show. */
    void onResourceLoad();
}

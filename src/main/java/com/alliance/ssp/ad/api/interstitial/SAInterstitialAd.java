/*
 * A loaded interstitial handed to onInterstitialAdLoad; set its listener before the show to
 * receive its events.
 */
package com.alliance.ssp.ad.api.interstitial;

/**
 * A loaded interstitial; SAAllianceAd.showInterstitial shows it.
 */
public interface SAInterstitialAd {
    void setInterstitialAdInteractionListener(SAInterstitialAdInteractionListener listener);

    String getECPM();

    void destroy();
}

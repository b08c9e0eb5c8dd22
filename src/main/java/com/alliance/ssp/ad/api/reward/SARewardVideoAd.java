/*
 * A loaded reward video given to onRewardVideoAdLoad; its listener receives the playback page's
 * events.
 */
package com.alliance.ssp.ad.api.reward;

/**
 * A loaded reward video; SAAllianceAd.showRewardAd shows it.
 */
public interface SARewardVideoAd {
    void setRewardVideoAdInteractionListener(SARewardVideoAdInteractionListener listener);

    String getECPM();

    void destroy();
}

/*
 * Reward video load listener: the ad comes to onRewardVideoAdLoad, and failures come to onError.
 */
package com.alliance.ssp.ad.api.reward;

import com.alliance.ssp.ad.api.SAAllianceAdLoadListener;

public interface SARewardVideoAdLoadListener extends SAAllianceAdLoadListener {
    void onRewardVideoAdLoad(SARewardVideoAd rewardVideoAd);

    /** The ad's video is ready to show. */
    void onResourceLoad();
}

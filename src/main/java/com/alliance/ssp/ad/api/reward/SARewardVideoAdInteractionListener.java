/*
 * Events of the playback page, which calls onVideoComplete when the video ends.
 */
package com.alliance.ssp.ad.api.reward;

public interface SARewardVideoAdInteractionListener {
    void onAdShow();

    void onAdClick();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify();

    void onAdClose();
}

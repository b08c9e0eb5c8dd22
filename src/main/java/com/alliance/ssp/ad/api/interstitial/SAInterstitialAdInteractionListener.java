/*
 * Events of a shown interstitial, including a skipped video and a failed show.
 */
package com.alliance.ssp.ad.api.interstitial;

public interface SAInterstitialAdInteractionListener {
    void onAdShow();

    void onAdClick();

    void onAdDismiss();

    void onSkippedVideo();

    /** The ad could not be shown. */
    void onAdError(int code, String message);
}

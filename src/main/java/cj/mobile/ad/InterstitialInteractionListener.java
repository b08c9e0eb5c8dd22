/*
 * Forwards interstitial display events from the SDK to the caller's CJInterstitialListener,
 * reading the position, slot, context and the loader's pricing and user id from the
 * InterstitialLoadListener it was built with. Show reports an impression before notifying, while
 * dismiss and click only notify, and each forward is skipped when no caller listener was given.
 */
package cj.mobile.ad;

import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;

import cj.mobile.util.HttpUtil;

public class InterstitialInteractionListener implements SAInterstitialAdInteractionListener {
    final public InterstitialLoadListener loadListener;

    public InterstitialInteractionListener(InterstitialLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onAdDismiss() {
        if (loadListener.listener != null) {
            loadListener.listener.onClose();
        }
    }

    @Override
    public void onAdShow() {
        // The ecpm read here is the loader's current value, which the load listener has already
        // discounted.
        HttpUtil.reportShow(loadListener.context, loadListener.appId, "yt", loadListener.posId, loadListener.loader.getEcpm(), loadListener.loader.getDiscount(), loadListener.loader.getUserId(), loadListener.slotId);
        if (loadListener.listener != null) {
            loadListener.listener.onShow();
        }
    }

    @Override
    public void onAdError(int i, String s) {

    }

    @Override
    public void onAdClick() {
        if (loadListener.listener != null) {
            loadListener.listener.onClick();
        }
    }
}

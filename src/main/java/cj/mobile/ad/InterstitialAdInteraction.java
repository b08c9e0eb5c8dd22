/*
 * Passes click, close and show events of a loaded interstitial to the loader's
 * CJInterstitialListener, reporting each show first with the owner's discounted floor. Dismiss,
 * skip and video playback events are ignored.
 */
package cj.mobile.ad;

import com.kwad.sdk.api.KsInterstitialAd;

public class InterstitialAdInteraction implements KsInterstitialAd.AdInteractionListener {
    public final InterstitialAdLoader loader;

    public InterstitialAdInteraction(InterstitialAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdClicked() {
        loader.listener.onClick();
    }

    @Override
    public void onPageDismiss() {
    }

    @Override
    public void onAdClosed() {
        // The listener's onClose comes from onAdClosed, not onPageDismiss.
        loader.listener.onClose();
    }

    @Override
    public void onAdShow() {
        cj.mobile.util.HttpUtil.reportShow(loader.context, loader.appKey, "ks", loader.placeId, loader.owner.bidFloor, loader.owner.bidDiscount, loader.owner.userId, loader.slotId);
        loader.listener.onShow();
    }

    @Override
    public void onVideoPlayError(int i, int i1) {
    }

    @Override
    public void onVideoPlayEnd() {
    }

    @Override
    public void onVideoPlayStart() {
    }

    @Override
    public void onSkippedAd() {
    }
}

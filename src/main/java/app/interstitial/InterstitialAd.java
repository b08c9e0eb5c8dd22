/*
 * The interstitial object handed to the app; the loader fires show, click and error events through
 * its public interactionListener.
 */
package app.interstitial;

import android.graphics.Bitmap;

import com.alliance.ssp.ad.api.interstitial.SAInterstitialAd;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;

import base.AdBase;
import constants.AdTypes;

/**
 * The interstitial the app receives; its events go to interactionListener.
 */
public final class InterstitialAd extends AdBase implements SAInterstitialAd {
    /**
     * Read directly by the loader, for example onShowFailed's onAdError; it stays null until the
     * app sets it, and every call site checks for null.
     */
    public SAInterstitialAdInteractionListener interactionListener;

    InterstitialAd(Bitmap bitmap) {
    }

    @Override
    public void setInterstitialAdInteractionListener(SAInterstitialAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public String getAdType() {
        return AdTypes.INTERSTITIAL;
    }

    /** Drops the listener, so a destroyed ad reports nothing more. */
    @Override
    public void destroy() {
        // The view is detached first, then the listener is cleared, so events that come later are
        // silently dropped.
        super.destroy();
        interactionListener = null;
    }
}

// Stand-in for com.kwad.sdk.api.KsInterstitialAd (KS ad SDK): showing plays a full view.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsInterstitialAd {
    public AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onAdClosed();

        void onAdShow();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    public int getECPM() {
        return KsStandIn.ecpm;
    }

    public void setAdInteractionListener(final AdInteractionListener listener) {
        this.listener = listener;
        KsStandIn.lastClick = new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        };
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                // Reports the whole show at once and ignores activity and config; the real ad is
                // displayed over the activity.
                listener.onAdShow();
                listener.onVideoPlayStart();
                listener.onVideoPlayEnd();
                listener.onAdClosed();
                listener.onPageDismiss();
            }
        });
    }
}

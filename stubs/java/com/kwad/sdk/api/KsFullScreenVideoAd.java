// Stand-in for com.kwad.sdk.api.KsFullScreenVideoAd (KS ad SDK): showing plays a full view.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsFullScreenVideoAd {
    public FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    public int getECPM() {
        return KsStandIn.ecpm;
    }

    public void setFullScreenVideoAdInteractionListener(final FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
        KsStandIn.lastClick = new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        };
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                // Reports start, end and dismiss at once and ignores activity and config; the real
                // ad plays its video over the activity.
                listener.onVideoPlayStart();
                listener.onVideoPlayEnd();
                listener.onPageDismiss();
            }
        });
    }
}

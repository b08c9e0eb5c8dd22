// Stand-in for com.bytedance.sdk.openadsdk.TTFullScreenVideoAd (CSJ ad SDK): showing plays a full
// view.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    public FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(final FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
        CsjStandIn.lastClick = new Runnable() {
            @Override
            public void run() {
                listener.onAdVideoBarClick();
            }
        };
    }

    /**
     * Opens no screen, unlike the real SDK: it just posts show, complete and close at once.
     */
    public void showFullScreenVideoAd(Activity activity) {
        CsjStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onAdClose();
            }
        });
    }
}

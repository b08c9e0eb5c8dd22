// Stand-in for com.kwad.sdk.api.KsDrawAd (KS ad SDK): one plain draw view; once it is attached to
// a window the ad is shown and its video plays from start to end.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsDrawAd {
    public AdInteractionListener listener;
    public KsStandIn.ShowView view;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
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

    public View getDrawView(Context context) {
        if (view == null) {
            view = new KsStandIn.ShowView(context);
            view.onShow = new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow();
                        // Start and end come back to back once the view is attached, since no
                        // video plays here; the real ad reports them as its video runs.
                        listener.onVideoPlayStart();
                        listener.onVideoPlayEnd();
                    }
                }
            };
        }
        return view;
    }

    public void setBidEcpm(int ecpm, int highestLossEcpm) {
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
    }
}

// Stand-in for com.kwad.sdk.api.KsFeedAd (KS ad SDK): one plain feed view, shown once it is
// attached to a window.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsFeedAd {
    public AdInteractionListener listener;
    public KsStandIn.ShowView view;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public int getECPM() {
        // Gives the price a test set in KsStandIn.ecpm for every ad, not a price chosen by the ad
        // server.
        return KsStandIn.ecpm;
    }

    public View getFeedView(Context context) {
        if (view == null) {
            view = new KsStandIn.ShowView(context);
            view.onShow = new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }
            };
        }
        return view;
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
}

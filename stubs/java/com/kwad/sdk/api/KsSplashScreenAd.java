// Stand-in for com.kwad.sdk.api.KsSplashScreenAd (KS ad SDK): a plain splash view that plays a
// full view, show start then show end, once it is attached to a window.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsSplashScreenAd {
    public SplashScreenAdInteractionListener listener;

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogCancel();

        void onDownloadTipsDialogDismiss();

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();
    }

    public int getECPM() {
        return KsStandIn.ecpm;
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        this.listener = listener;
        KsStandIn.lastClick = new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        };
        KsStandIn.ShowView view = new KsStandIn.ShowView(context);
        view.onShow = new Runnable() {
            @Override
            public void run() {
                // Start and end come back to back once the view is attached, with no countdown;
                // the real splash stays on screen for a while before it ends.
                listener.onAdShowStart();
                listener.onAdShowEnd();
            }
        };
        return view;
    }

    public void setBidEcpm(int ecpm, int highestLossEcpm) {
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
    }
}

// Stand-in for the jj ad SDK's reward ad (com.jajepay): showAd posts the events of a full view in
// order to the main looper. The listener stays here so a test can play a click.
package com.jajepay.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IncentiveAd {
    public InteractionListener listener;

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onAdComplete();
                listener.onAdCountdownFinish();
                listener.onAdVerify();
                listener.onAdClose();
            }
        });
    }

    public void destroy() {
    }

    public interface InteractionListener {
        void onAdShow();

        void onAdError();

        void onAdVerify();

        void onAdSkipped();

        void onAdClose();

        void onAdComplete();

        void onAdCountdownFinish();

        void onAdClick();
    }
}

// Stand-in for the ym ad SDK's reward ad (com.wxcjym): showRewardAd posts the events of a full
// view in order to the main looper. The listener stays here so a test can play a click.
package com.wxcjym;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class YmRewardAd {
    public RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onAdComplete();
                listener.onRewardVerify();
                listener.onAdClose();
            }
        });
    }

    public void destroy() {
    }

    public interface RewardAdInteractionListener {
        void onRewardVerify();

        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onAdComplete();

        void onAdError();

        void onAdSkipped();
    }
}

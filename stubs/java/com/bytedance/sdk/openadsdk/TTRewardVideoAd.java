// Stand-in for com.bytedance.sdk.openadsdk.TTRewardVideoAd (CSJ ad SDK): showing plays a full
// view with its reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {
    public RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name, int errorCode, String errorMsg);

        void onSkippedVideo();

        void onRewardArrived(boolean valid, int type, Bundle extra);
    }

    public void setRewardAdInteractionListener(final RewardAdInteractionListener listener) {
        this.listener = listener;
        CsjStandIn.lastClick = new Runnable() {
            @Override
            public void run() {
                listener.onAdVideoBarClick();
            }
        };
    }

    /**
     * Opens no screen, unlike the real SDK: it posts show, complete, a verified reward of amount 1
     * and close at once.
     */
    public void showRewardVideoAd(Activity activity) {
        CsjStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, "", 0, "");
                listener.onRewardArrived(true, 0, new Bundle());
                listener.onAdClose();
            }
        });
    }
}

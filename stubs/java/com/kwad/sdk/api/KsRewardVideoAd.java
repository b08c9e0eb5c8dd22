// Stand-in for com.kwad.sdk.api.KsRewardVideoAd (KS ad SDK): showing plays a full view with its
// reward.
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsRewardVideoAd {
    public RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }

    public int getECPM() {
        return KsStandIn.ecpm;
    }

    public void setRewardAdInteractionListener(final RewardAdInteractionListener listener) {
        this.listener = listener;
        KsStandIn.lastClick = new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        };
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoPlayStart();
                listener.onVideoPlayEnd();
                // Grants the reward on every show with no video played, where the real ad plays
                // its video first.
                listener.onRewardVerify();
                listener.onPageDismiss();
            }
        });
    }

    public void setBidEcpm(int ecpm, int highestLossEcpm) {
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
    }
}

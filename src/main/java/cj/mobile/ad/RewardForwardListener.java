/*
 * Relays rewarded-video loader events to the caller's CJRewardListener and AdLoadCallback,
 * reporting load, show and reward through HttpUtil on the way. It reads userId, extend and
 * reportAfterShow from the owning AdController at the moment each event fires. The two conditions
 * are exclusive, so only one path sends the reward report: a delayed RewardReportTask on show when
 * reportAfterShow is true, or onReward directly when it is false.
 */
package cj.mobile.ad;

import android.content.Context;

import cj.mobile.listener.CJRewardListener;

import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpUtil;

import cj.mobile.reward.RewardVideoListener;

public class RewardForwardListener implements RewardVideoListener {
    public final AdController adController;
    public final Context context;
    public final String slotId;
    public final String requestId;
    public final CJRewardListener listener;
    public final AdLoadCallback callback;

    public RewardForwardListener(AdController adController, Context context, String slotId, String requestId, CJRewardListener listener, AdLoadCallback callback) {
        this.adController = adController;
        this.context = context;
        this.slotId = slotId;
        this.requestId = requestId;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onLoad() {
        HttpUtil.reportLoad("sup", 0, 0, "sup", requestId);
        if (callback != null) {
            callback.onSuccess("sup", "", 0);
        }
        if (listener != null) {
            listener.onLoad();
        }
    }

    @Override
    public void onShow() {
        // The show report goes out even with a null userId; only the reward report depends on it.
        HttpUtil.reportShow(context, slotId, "sup", "sup", 0, 0, adController.userId, requestId);
        if (listener != null) {
            listener.onShow();
        }
        // Report the reward on show rather than on verification
        if (adController.reportAfterShow && adController.userId != null && !adController.userId.equals("")) {
            // Runs on its own thread because the task sleeps a second before sending, which would
            // otherwise block the show callback.
            new Thread(new RewardReportTask(this)).start();

        }
    }


    @Override
    public void onClick() {
        if (listener != null) {
            listener.onClick();
        }

    }

    @Override
    public void onReward() {

        if (!adController.reportAfterShow && adController.userId != null && !adController.userId.equals("")) {

            // The time is in whole seconds and is both signed and sent, so the receiver can
            // recompute the hash; for example 12345 ms becomes 12.
            long time = System.currentTimeMillis() / 1000;
            // The hash input is slotId, requestId, time, userId and the sign key concatenated in
            // that order, the same order RewardReportTask uses.
            String sign = AdUtils.hash(slotId + requestId + time + adController.userId + AdConfig.getSignKey());
            new HttpUtil().reportReward(context, time, slotId, adController.userId, adController.extend, requestId, sign);
        }
        if (listener != null) {
            // This token depends only on requestId and the sign key, so every reward for the same key
            // yields the same value.
            listener.onReward(AdUtils.hash(requestId + AdConfig.getSignKey()));

        }

    }

    @Override
    public void onVideoStart() {
        if (listener != null) {
            listener.onVideoStart();
        }

    }

    @Override
    public void onVideoEnd() {
        if (listener != null) {
            listener.onVideoEnd();
        }

    }

    @Override
    public void onClose() {
        if (listener != null) {
            listener.onClose();
        }

    }
}

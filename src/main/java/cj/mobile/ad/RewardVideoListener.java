/*
 * Receives the SDK's reward-video events for one show and forwards them to the adapter's reward
 * listener, reading slot ids, price and user data from the adapter each time an event fires. A
 * show is reported when the ad appears. When the reward is granted, a signed reward report is sent
 * at once, or one second later on a new thread when server verification is on.
 */
package cj.mobile.ad;

import android.app.Activity;
import android.os.Bundle;

import cj.mobile.util.AdConfig;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpUtil;

import com.hailiang.advlib.core.AdRequestParam;

public class RewardVideoListener implements AdRequestParam.ADRewardVideoListener {
    public final Activity activity;
    public final HailiangAdapter adapter;

    public RewardVideoListener(HailiangAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }


    @Override
    public void onSkippedVideo(Bundle b) {

    }

    @Override
    public void onAdClick(Bundle b) {
        if (adapter.rewardListener != null) {
            adapter.rewardListener.onClick();
        }
    }

    @Override
    public void onAdShow(Bundle b) {
        // The show report uses the discounted ecpm stored by the last load.
        HttpUtil.reportShow(activity, adapter.appId, "qm", adapter.posId, adapter.ecpm, adapter.discount, adapter.userId, adapter.channelId);
        if (adapter.rewardListener != null) {
            adapter.rewardListener.onShow();
            // The video start is signalled together with the show, since no separate start event
            // is handled.
            adapter.rewardListener.onVideoStart();
        }
    }

    @Override
    public void onVideoComplete(Bundle b) {
        if (adapter.rewardListener != null) {
            adapter.rewardListener.onVideoEnd();
        }
    }

    @Override
    public void onVideoError(Bundle b) {

    }

    @Override
    public void onAdClose(Bundle b) {
        if (adapter.rewardListener != null) {
            adapter.rewardListener.onClose();
        }
    }

    /**
     * The server report is sent only when userId is set. The listener's onReward is called either
     * way.
     */
    @Override
    public void onReward(Bundle b) {
        // Without server verification the report is sent on the thread that delivers this
        // callback.
        if (!adapter.serverVerify) {
            if (adapter.userId != null && !adapter.userId.equals("")) {
                long timestamp = System.currentTimeMillis() / 1000;
                // The timestamp is in whole seconds, so 12345678 ms becomes 12345; the signature
                // covers appId, channelId, that timestamp, userId and the sign key joined in this
                // order.
                String sign = AdUtils.hash(adapter.appId + adapter.channelId + timestamp + adapter.userId + AdConfig.getSignKey());
                                new HttpUtil().reportReward(activity, timestamp, adapter.appId, adapter.userId, adapter.extraData, adapter.channelId, sign);
            }
        } else if (adapter.userId != null && !adapter.userId.equals("")) {
            // With server verification the reward is reported shortly after the SDK grants it
            new Thread(new ShowReportTask(this)).start();
        }

        if (adapter.rewardListener != null) {
            // The value given to the listener depends only on channelId and the sign key, not on
            // the user or the time.
            adapter.rewardListener.onReward(AdUtils.hash(adapter.channelId + AdConfig.getSignKey()));
        }
    }


}

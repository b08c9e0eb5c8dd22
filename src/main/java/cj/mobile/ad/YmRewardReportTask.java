/*
 * Sends the ym reward report one second after the ad shows, on the thread that onAdShow starts
 * when reportAfterShow is set and userId is non-empty.
 */
package cj.mobile.ad;

import cj.mobile.util.AdConfig;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpUtil;

public class YmRewardReportTask implements Runnable {
    public final YmRewardInteractionListener interactionListener;

    public YmRewardReportTask(YmRewardInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        long time = System.currentTimeMillis() / 1000;
        // userId and extraData are read from the adapter after the wait, so a setUserInfo call
        // during that second changes what is signed and sent. The signed fields and their order
        // match onRewardVerify's.
        String sign = AdUtils.hash(interactionListener.loadListener.adId + interactionListener.loadListener.requestId + time + interactionListener.loadListener.adapter.userId + AdConfig.getSignKey());
        new HttpUtil().reportReward(interactionListener.loadListener.context, time, interactionListener.loadListener.adId, interactionListener.loadListener.adapter.userId, interactionListener.loadListener.adapter.extraData, interactionListener.loadListener.requestId, sign);

    }
}

/*
 * Sends the server reward report on the reportOnShow path, off the main thread, one second after
 * the ad is shown. It signs sourceId, adSlot, timestamp, userId and the sign key in the same order
 * as onAdVerify.
 */
package cj.mobile.ad;

import cj.mobile.util.AdConfig;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpUtil;

public class RewardVerifyTask implements Runnable {
    public final RewardInteractionListener interactionListener;

    public RewardVerifyTask(RewardInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void run() {
        // 展示后延迟一秒上报激励
        try {
            // If the sleep is interrupted, the wait ends early and the report is still sent.
            Thread.sleep(1000L);
        } catch (InterruptedException ignored) {
        }
        // Taken after the wait, so it marks the time of sending, not the time of the show.
        long timestamp = System.currentTimeMillis() / 1000L;
        String plainSign = interactionListener.loadListener.sourceId + interactionListener.loadListener.adSlot + timestamp + JjRewardAd.getUserId(interactionListener.loadListener.owner) + AdConfig.getSignKey();
        String sign = AdUtils.hash(plainSign);
        new HttpUtil().reportReward(interactionListener.loadListener.context, timestamp, interactionListener.loadListener.sourceId,
                JjRewardAd.getUserId(interactionListener.loadListener.owner), JjRewardAd.getExtraData(interactionListener.loadListener.owner),
                interactionListener.loadListener.adSlot, sign);
    }
}

/*
 * Sends the rewarded-video reward report for a RewardForwardListener about one second after the ad
 * shows, on the background thread that onShow starts.
 */
package cj.mobile.ad;

import cj.mobile.util.AdConfig;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpUtil;

public class RewardReportTask implements Runnable {
    public final RewardForwardListener forwardListener;

    public RewardReportTask(RewardForwardListener forwardListener) {
        this.forwardListener = forwardListener;
    }

    @Override
    public void run() {
        try {
            // An interrupt only cuts the wait short; the report is still sent.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        // The timestamp is taken after the wait, so it reflects send time rather than show time.
        long time = System.currentTimeMillis() / 1000;
        String sign = AdUtils.hash(forwardListener.slotId + forwardListener.requestId + time + forwardListener.adController.userId + AdConfig.getSignKey());
        new HttpUtil().reportReward(forwardListener.context, time, forwardListener.slotId, forwardListener.adController.userId, forwardListener.adController.extend, forwardListener.requestId, sign);

    }
}

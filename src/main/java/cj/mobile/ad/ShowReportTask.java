/*
 * Sends the signed reward report for a server-verified reward one second after the reward event,
 * on the thread it is started on. All values are read from the adapter when the delay ends, so
 * they reflect the adapter's state at that moment.
 */
package cj.mobile.ad;

import cj.mobile.util.AdConfig;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpUtil;

public class ShowReportTask implements Runnable {
    public final RewardVideoListener listener;

    public ShowReportTask(RewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // An interrupt only ends the wait early; the report is still sent.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        // The signature is built the same way as in RewardVideoListener.onReward, with a timestamp
        // taken after the delay.
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = AdUtils.hash(listener.adapter.appId + listener.adapter.channelId + timestamp + listener.adapter.userId + AdConfig.getSignKey());
                new HttpUtil().reportReward(listener.activity, timestamp, listener.adapter.appId, listener.adapter.userId, listener.adapter.extraData, listener.adapter.channelId, sign);
    }
}

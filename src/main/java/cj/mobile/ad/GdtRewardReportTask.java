/*
 * Runs the server-verify reward report that GdtRewardVideoListener.onADShow starts. It reads
 * context, scene, slotId and the loader's userId and extraData from that listener when run()
 * executes, not when the task is built.
 */
package cj.mobile.ad;

import cj.mobile.util.AdConfig;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpUtil;

/**
 * Sends the server-verify reward report on its own thread after a 1 s pause. The signature covers
 * scene, slot id, time in seconds, the loader userId and the sign key.
 */
public class GdtRewardReportTask implements Runnable {
    public final GdtRewardVideoListener rewardListener;

    public GdtRewardReportTask(GdtRewardVideoListener rewardVideoListener) {
        rewardListener = rewardVideoListener;
    }

    @Override
    public void run() {
        try {
            // An interrupt only ends the pause early, and the report is still sent.
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {

        }
        long time = System.currentTimeMillis() / 1000;
        // Values are joined with no separator, in the same order that
        // GdtRewardVideoListener.onReward uses for its client-mode hash.
        String sign = AdUtils.hash(rewardListener.scene + rewardListener.slotId + time + rewardListener.loader.userId + AdConfig.getSignKey());
                new HttpUtil().reportReward(rewardListener.context, time, rewardListener.scene, rewardListener.loader.userId, rewardListener.loader.extraData, rewardListener.slotId, sign);
    }
}

/*
 * Waits one second on its own thread, then signs and sends a reward report for the
 * CsjRewardListener it holds. The hash input is mediaId, mediaName, time in seconds, the adapter's
 * userId and the sign key, joined with no separator.
 */
package cj.mobile.ad;

import cj.mobile.util.AdConfig;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpUtil;

/**
 * Client-mode reward report, run off the main thread.
 */
public class CsjRewardReportTask implements Runnable {

    public final CsjRewardListener rewardListener;

    public CsjRewardReportTask(CsjRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public void run() {
        try {
            // Waits one second before reporting. An interrupt only shortens the wait.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        //奖励时间戳
        long time = System.currentTimeMillis() / 1000;
        //sign 校验码
        String sign = AdUtils.hash(rewardListener.mediaId + rewardListener.mediaName + time + CsjAdAdapter.getUserId(rewardListener.adapter) + AdConfig.getSignKey());

                // The same seconds value that went into the hash is sent with the report. mediaId
                // and mediaName take the positions that scene and slotId take in
                // GdtRewardReportTask.
                new HttpUtil().reportReward(rewardListener.context, time, rewardListener.mediaId, CsjAdAdapter.getUserId(rewardListener.adapter), CsjAdAdapter.getExtraData(rewardListener.adapter), rewardListener.mediaName, sign);
    }

}

package cj.mobile.ad;

import cj.mobile.common.AdConfig;
import cj.mobile.common.AdUtils;
import cj.mobile.common.HttpUtil;

/**
 * Client-mode reward report, run off the main thread.
 */
public class RewardReportTask implements Runnable {

    public final CsjRewardListener rewardListener;

    public RewardReportTask(CsjRewardListener rewardListener) {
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
        String sign = AdUtils.sign(rewardListener.mediaId + rewardListener.mediaName + time + CsjAdAdapter.getMediaId(rewardListener.adapter) + AdConfig.getSignKey());

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.reportReward(rewardListener.context, time, rewardListener.mediaId, CsjAdAdapter.getMediaId(rewardListener.adapter), CsjAdAdapter.getAdId(rewardListener.adapter), rewardListener.mediaName, sign);
    }

}

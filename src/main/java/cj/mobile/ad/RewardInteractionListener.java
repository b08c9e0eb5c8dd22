/*
 * Receives playback events for one loaded jj rewarded ad and relays them to the app's
 * CJRewardListener, reading request data from the RewardLoadListener that created it. On show it
 * raises the stored show count that loadReward checks against its cap and reports the impression.
 * The server reward report is sent in one of two ways, depending on reportOnShow: one second after
 * show through RewardVerifyTask, or on the SDK's verify event.
 */
package cj.mobile.ad;

import cj.mobile.util.AdConfig;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpUtil;
import cj.mobile.util.PrefsUtil;

import com.jajepay.open.IncentiveAd;

public class RewardInteractionListener implements IncentiveAd.InteractionListener {
    public final RewardLoadListener loadListener;

    public RewardInteractionListener(RewardLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdShow() {
        // This is the count that loadReward compares with AdConfig.jjValue, so each impression
        // brings the next load closer to being refused.
        PrefsUtil.setShowCount(loadListener.context, PrefsUtil.getShowCount(loadListener.context) + 1);
        HttpUtil.reportShow(loadListener.context, loadListener.sourceId, JjRewardAd.getPlatform(loadListener.owner), loadListener.adId, JjRewardAd.getPrice(loadListener.owner), JjRewardAd.getDeductRate(loadListener.owner), JjRewardAd.getUserId(loadListener.owner),
                loadListener.adSlot);
        if (loadListener.rewardListener != null) {
            loadListener.rewardListener.onShow();
        }
        if (JjRewardAd.isReportOnShow(loadListener.owner) && JjRewardAd.getUserId(loadListener.owner) != null
                && !JjRewardAd.getUserId(loadListener.owner).equals("")) {
            // Runs on its own thread because RewardVerifyTask sleeps for one second before making
            // the network report.
            new Thread(new RewardVerifyTask(this)).start();
        }
    }

    @Override
    public void onAdError() {
    }

    @Override
    public void onAdVerify() {
        // 未在展示时上报时，在激励回调中上报校验
        if (!JjRewardAd.isReportOnShow(loadListener.owner) && JjRewardAd.getUserId(loadListener.owner) != null
                && !JjRewardAd.getUserId(loadListener.owner).equals("")) {
            // Seconds since the epoch. The server must rebuild the signature from the timestamp, so
            // it is sent along with it.
            long timestamp = System.currentTimeMillis() / 1000L;
            // The concatenation order is sourceId, adSlot, timestamp, userId, key. RewardVerifyTask
            // builds the same string, and both must agree with whatever the server checks.
            String plainSign = loadListener.sourceId + loadListener.adSlot + timestamp + JjRewardAd.getUserId(loadListener.owner) + AdConfig.getSignKey();
            String sign = AdUtils.hash(plainSign);
            new HttpUtil().reportReward(loadListener.context, timestamp, loadListener.sourceId, JjRewardAd.getUserId(loadListener.owner),
                    JjRewardAd.getExtraData(loadListener.owner), loadListener.adSlot, sign);
        }
        // The app is told of the reward on every verify event, even when no server report was sent
        // because reportOnShow is true or userId is empty.
        if (loadListener.rewardListener != null) {
            loadListener.rewardListener.onReward(AdUtils.hash(loadListener.adSlot + AdConfig.getSignKey()));
        }
    }

    @Override
    public void onAdSkipped() {
    }

    @Override
    public void onAdClose() {
        if (loadListener.rewardListener != null) {
            loadListener.rewardListener.onClose();
        }
    }

    @Override
    public void onAdComplete() {
        if (loadListener.rewardListener != null) {
            loadListener.rewardListener.onVideoEnd();
        }
    }

    @Override
    public void onAdCountdownFinish() {
    }

    @Override
    public void onAdClick() {
        if (loadListener.rewardListener != null) {
            loadListener.rewardListener.onClick();
        }
    }
}

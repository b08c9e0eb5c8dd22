/*
 * Handles interaction events for a loaded ym rewarded ad, reaching the adapter, the ids and the
 * caller's listener through the YmRewardLoadListener it was built from. Each show raises the
 * stored daily count that the adapter checks before loading. The reward report goes out either on
 * verification or a second after show, as the adapter's reportAfterShow flag decides.
 */
package cj.mobile.ad;

import com.wxcjym.YmRewardAd;

import cj.mobile.util.AdConfig;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpUtil;
import cj.mobile.util.PrefsUtil;

public class YmRewardInteractionListener implements YmRewardAd.RewardAdInteractionListener {
    public final YmRewardLoadListener loadListener;

    public YmRewardInteractionListener(YmRewardLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onRewardVerify() {
        // Sent here only when reporting on verification with a non-empty userId. Otherwise
        // onAdShow's delayed task covers it, or nothing is sent.
        if (!loadListener.adapter.reportAfterShow && loadListener.adapter.userId != null && !loadListener.adapter.userId.equals("")) {
            long time = System.currentTimeMillis() / 1000;
            // Signed over adId, requestId, the time in seconds, userId and the sign key. The
            // request carries the same time, so the two match.
            String sign = AdUtils.hash(loadListener.adId + loadListener.requestId + time + loadListener.adapter.userId + AdConfig.getSignKey());
            new HttpUtil().reportReward(loadListener.context, time, loadListener.adId, loadListener.adapter.userId, loadListener.adapter.extraData, loadListener.requestId, sign);
        }
        if (loadListener.listener != null) {
            // The caller's reward token is hashed from requestId and the sign key only, so it is
            // the same for every reward under one request.
            loadListener.listener.onReward(AdUtils.hash(loadListener.requestId + AdConfig.getSignKey()));
        }
    }


    @Override
    public void onAdShow() {
        // Count this show towards the daily limit
        PrefsUtil.setRewardCount(loadListener.context, PrefsUtil.getRewardCount(loadListener.context) + 1);
        HttpUtil.reportShow(loadListener.context, loadListener.adId, "ym", loadListener.slotId, loadListener.adapter.price, loadListener.adapter.bidRatio, loadListener.adapter.userId, loadListener.requestId);
        if (loadListener.listener != null) {
            loadListener.listener.onShow();
        }
        if (loadListener.adapter.reportAfterShow && loadListener.adapter.userId != null && !loadListener.adapter.userId.equals("")) {
            new Thread(new YmRewardReportTask(this)).start();

        }

    }



    @Override
    public void onAdClick() {
        if (loadListener.listener != null) {
            loadListener.listener.onClick();
        }
    }

    @Override
    public void onAdClose() {

        if (loadListener.listener != null) {
            loadListener.listener.onClose();
        }
    }

    @Override
    public void onAdComplete() {
        if (loadListener.listener != null) {
            loadListener.listener.onVideoEnd();
        }
    }

    /**
     * Errors and skips after load are not forwarded to the caller.
     */
    @Override
    public void onAdError() {
    }

    @Override
    public void onAdSkipped() {

    }
}

package cj.mobile.ad;

import android.content.Context;
import android.os.Bundle;

import cj.mobile.listener.CJRewardListener;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import cj.mobile.util.AdConfig;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpUtil;

/**
 * Forwards reward video events to the CJRewardListener and reports the reward. In client reward
 * mode the report goes out when the ad shows. Otherwise it goes out on a verified onRewardVerify.
 * Either path needs a non-empty user id from withUserInfo.
 */
public class CsjRewardListener implements TTRewardVideoAd.RewardAdInteractionListener {


    public CsjRewardListener(final CsjAdAdapter adapter,final Context context,final String mediaId,final String mediaName,final CJRewardListener cjRewardListener) {
        this.adapter=adapter;
        this.context = context;
        this.mediaId = mediaId;
        this.mediaName = mediaName;
        this.cjRewardListener = cjRewardListener;
    }

    public final Context context;
    public final String mediaId;
    public final CJRewardListener cjRewardListener;
    public final String mediaName;
    public final CsjAdAdapter adapter;
    @Override
    public void onAdShow() {
        HttpUtil.reportShow(context, mediaId, "csj", CsjAdAdapter.getSlotId(adapter), CsjAdAdapter.getBidPrice(adapter), CsjAdAdapter.getPriceDeduction(adapter), CsjAdAdapter.getUserId(adapter), mediaName);
        if (cjRewardListener != null) {
            cjRewardListener.onShow();
            cjRewardListener.onVideoStart();
        }
        // Client mode reports on a background thread at show time, without waiting for reward
        // verification.
        if (CsjAdAdapter.isClientRewardMode(adapter)&&CsjAdAdapter.getUserId(adapter)!=null&&!CsjAdAdapter.getUserId(adapter).equals("")) {
            new Thread(new CsjRewardReportTask(this)).start();
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (cjRewardListener != null) {
            cjRewardListener.onClick();
        }
    }

    @Override
    public void onAdClose() {
        if (cjRewardListener != null) {
            cjRewardListener.onClose();
        }
    }

    @Override
    public void onVideoComplete() {
        if (cjRewardListener != null) {
            cjRewardListener.onVideoEnd();
        }
    }

    @Override
    public void onVideoError() {

    }

    @Override
    public void onRewardVerify(boolean verified, int amount, String name, int errorCode, String errorMsg) {
        // Time is in seconds. The sign input order must match CsjRewardReportTask so both paths
        // produce the same kind of sign.
        if (verified && !CsjAdAdapter.isClientRewardMode(adapter)&&CsjAdAdapter.getUserId(adapter) != null && !CsjAdAdapter.getUserId(adapter).equals("")) {
            long time=System.currentTimeMillis()/1000;
            String sign= AdUtils.hash(mediaId+mediaName+time+ CsjAdAdapter.getUserId(adapter)+ AdConfig.getSignKey());
                        new HttpUtil().reportReward(context,time,mediaId, CsjAdAdapter.getUserId(adapter), CsjAdAdapter.getExtraData(adapter),mediaName,sign);
        }
        if (verified && cjRewardListener != null) {
            // Called only when the verify flag says the reward is valid.
            cjRewardListener.onReward(AdUtils.hash(mediaName+AdConfig.getSignKey()));

        }
    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

    }


}

/*
 * Forwards show, reward, completion, click and close events of one loaded ad to the host listener
 * held by the YouTuiRewardLoadListener it wraps. Context, appId, posId, slotId and loader state
 * are all read through that object when each event fires. The show report carries the loader's
 * ecpm after the load listener discounted it.
 */
package cj.mobile.ad;

import cj.mobile.util.AdConfig;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpUtil;

import com.alliance.ssp.ad.api.reward.SARewardVideoAdInteractionListener;

/**
 * Reward reporting runs on exactly one of two paths, chosen by clientReward. Both require a
 * non-empty userId.
 */
public class YouTuiRewardInteractionListener implements SARewardVideoAdInteractionListener {
    /**
     * The only source of state here. Its listener may be null, so every host call is guarded.
     */
    final public YouTuiRewardLoadListener loadListener;

    public YouTuiRewardInteractionListener(YouTuiRewardLoadListener loadListener) {
        this.loadListener = loadListener;
    }


    @Override
    public void onAdShow() {
        // posId goes into this report, while slotId goes into the reward signatures.
        HttpUtil.reportShow(loadListener.context, loadListener.appId, "yt", loadListener.posId, loadListener.loader.getEcpm(), loadListener.loader.getDiscount(), loadListener.loader.getUserId(), loadListener.slotId);
        if (loadListener.listener != null) {
            loadListener.listener.onShow();
            loadListener.listener.onVideoStart();
        }
        //上报
        if (loadListener.loader.isClientReward() && loadListener.loader.getUserId() != null && !loadListener.loader.getUserId().equals("")) {
            // Client mode reports on show, from a background thread after one second, without
            // waiting for the SDK's reward verification.
            new Thread(new YouTuiRewardVerifyTask(this)).start();
        }
    }

    /**
     * 获取奖励回调
     */
    @Override
    public void onRewardVerify() {

        // Server mode reports only when the SDK confirms the reward. The timestamp is in seconds,
        // and the signature hashes appId, slotId, timestamp, userId and the sign key in that
        // order.
        if (!loadListener.loader.isClientReward() && loadListener.loader.getUserId() != null && !loadListener.loader.getUserId().equals("")) {
            //服务端上报
            long timeStamp = System.currentTimeMillis() / 1000;
            String sign = AdUtils.hash(loadListener.appId + loadListener.slotId + timeStamp + loadListener.loader.getUserId() + AdConfig.getSignKey());
                        // getCustomData fills the extra-data position of the report.
                        new HttpUtil().reportReward(loadListener.context, timeStamp, loadListener.appId, loadListener.loader.getUserId(), loadListener.loader.getCustomData(), loadListener.slotId, sign);
        }

        if (loadListener.listener != null) {
            // The token handed to the app depends only on slotId and the sign key, so it is the
            // same for every reward on a slot.
            loadListener.listener.onReward(AdUtils.hash(loadListener.slotId + AdConfig.getSignKey()));
        }
    }

    /**
     * Video errors are not passed on to the host.
     */
    @Override
    public void onVideoError() {

    }

    @Override
    public void onVideoComplete() {
        if (loadListener.listener != null) {
            loadListener.listener.onVideoEnd();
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
}

/*
 * Turns reward video events into CJRewardListener calls, null-checking the listener each time, and
 * handles the reward itself. At video start it may launch a KsRewardVerifyTask. When the SDK
 * verifies a reward, it sends a signed reward report to the server or skips it depending on
 * verifyEnabled, and then always passes a hashed token to onReward.
 */
package cj.mobile.ad;

import com.kwad.sdk.api.KsRewardVideoAd;

public class RewardAdInteraction implements KsRewardVideoAd.RewardAdInteractionListener {
    public final RewardAdLoader loader;

    public RewardAdInteraction(RewardAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdClicked() {
        if (loader.listener != null) {
            loader.listener.onClick();
        }
    }

    @Override
    public void onPageDismiss() {
        if (loader.listener != null) {
            loader.listener.onClose();
        }
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        cj.mobile.util.AdLog.error("reward", "ks" + code + "---" + extra);
    }

    @Override
    public void onVideoPlayEnd() {
        if (loader.listener != null) {
            loader.listener.onVideoEnd();
        }
    }

    @Override
    public void onVideoPlayStart() {
        cj.mobile.util.HttpUtil.reportShow(loader.context, loader.appKey, "ks", loader.placeId, loader.owner.bidFloor, loader.owner.bidDiscount, loader.owner.userId, loader.slotId);
        if (loader.listener != null) {
            loader.listener.onShow();
            loader.listener.onVideoStart();
        }
        // The verify task starts only with verifyEnabled on and a non-empty userId, once per
        // playback start.
        if (loader.owner.verifyEnabled && loader.owner.userId != null && !loader.owner.userId.equals("")) {
            new Thread(new KsRewardVerifyTask(this)).start();
        }
    }

    @Override
    public void onVideoSkipToEnd(long l) {
    }

    @Override
    public void onRewardVerify() {
        // The direct report runs only when verifyEnabled is off and userId is non-empty, the
        // opposite case to the task in onVideoPlayStart.
        if (!loader.owner.verifyEnabled && loader.owner.userId != null && !loader.owner.userId.equals("")) {
            // The timestamp is in seconds, so 12345678 ms gives 12345. The sign hashes appKey,
            // slotId, timestamp, userId and the sign key, concatenated in that order.
            long timestamp = System.currentTimeMillis() / 1000;
            String sign = cj.mobile.util.AdUtils.hash(loader.appKey + (loader.slotId + timestamp + loader.owner.userId + cj.mobile.util.AdConfig.getSignKey()));
                        new cj.mobile.util.HttpUtil().reportReward(loader.context, timestamp, loader.appKey, loader.owner.userId, loader.owner.extraData, loader.slotId, sign);
        }
        if (loader.listener != null) {
            // The token depends only on slotId and the sign key, so it is the same for every
            // reward on a slot.
            loader.listener.onReward(cj.mobile.util.AdUtils.hash(loader.slotId + cj.mobile.util.AdConfig.getSignKey()));
        }
    }

    @Override
    public void onRewardStepVerify(int i, int i1) {
    }

    @Override
    public void onExtraRewardVerify(int i) {
    }
}

/*
 * Receives the ad SDK's reward video callbacks for one placement of a GdtAdLoader and forwards
 * them to the host CJRewardListener. onADLoad and onError share the loader's requestStatus map,
 * and each marks the placement as done, so only the first of them acts. onADLoad leaves the
 * discounted price in loader.expectCostPrice, and onADShow later reports that price. The show and
 * reward callbacks also read the loader's userId, extraData and isServerVerify, so those must be
 * set before the ad is shown.
 */
package cj.mobile.ad;

import android.content.Context;

import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpUtil;
import cj.mobile.listener.CJRewardListener;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Relays reward ad events and sends the reward report on exactly one path. With isServerVerify it
 * is sent at show time, otherwise when the SDK grants the reward; never both.
 */
public class GdtRewardVideoListener implements RewardVideoADListener {
    /**
     * Shared with other code through its fields. This class reads and writes requestStatus,
     * expectCostPrice and biddingFailed on it.
     */
    public final GdtAdLoader loader;
    public final String placementId;
    public final String slotId;
    public final AdLoadCallback callback;
    public final CJRewardListener listener;
    public final Context context;
    public final String scene;

    public GdtRewardVideoListener(GdtAdLoader loader, final String placementId, final String posId, final AdLoadCallback callback, CJRewardListener listener, Context context, String scene) {
        this.loader = loader;
        this.placementId = placementId;
        // posId is stored as slotId, which goes into every report and into both reward signatures.
        this.slotId = posId;
        this.callback = callback;
        this.listener = listener;
        this.context = context;
        this.scene = scene;
    }

    @Override
    public void onADLoad() {
        // Only the first outcome for a placement is handled; later callbacks return.
        if (loader.requestStatus.get(placementId)) return;
        loader.requestStatus.put(placementId, true);
        if (loader.biddingEnabled) {
            int price = loader.rewardVideoAd.getECPM();
            // Only a bid strictly below the floor is rejected. An equal bid passes.
            if (price < loader.expectCostPrice) {
                HttpUtil.reportError("gdt", placementId, slotId, "bidding-eCpm<后台设定");
                AdLog.error("reward", "gdt-" + placementId + "-bidding-eCpm<后台设定");
                if (callback != null) callback.onError("gdt", placementId);
                return;
            } else {
                // The bid replaces the configured floor, so the discount step below applies to the
                // bid.
                loader.expectCostPrice = loader.rewardVideoAd.getECPM();
            }
        }
        // The bidding or configured price is discounted; for example, 600 with discountRate 1000
        // becomes 540.
        loader.expectCostPrice = (int) ((10000 - loader.discountRate) / 10000.00 * loader.expectCostPrice);
        // The discounted price is reported here, passed to onSuccess, and sent again later by
        // onADShow.
        HttpUtil.reportLoad("gdt", loader.expectCostPrice, loader.discountRate, placementId, slotId);
        if (callback != null) {
            callback.onSuccess("gdt", placementId, loader.expectCostPrice);
        }
        if (listener != null) {
            listener.onLoad();
        }
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onADShow() {
        // Sends the price and userId that are on the loader at show time.
        HttpUtil.reportShow(context, scene, "gdt", placementId, loader.expectCostPrice, loader.discountRate, loader.userId, slotId);
        if (listener != null) {
            listener.onShow();
            // onVideoStart fires together with onShow, because no separate video-start callback is
            // relayed and onVideoCached does nothing.
            listener.onVideoStart();
        }
        // Nothing is reported unless setUserInfo supplied a non-empty userId.
        if (loader.isServerVerify) {
            if (loader.userId != null && !loader.userId.equals("")) {
                // The task sleeps and sends on a new thread, so onADShow returns without waiting.
                new Thread(new GdtRewardReportTask(this)).start();
            }
        }
    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onReward(Map<String, Object> map) {
        // Client mode reports straight from this callback, with no one-second delay, using the
        // same hash input order as GdtRewardReportTask.
        if (!loader.isServerVerify) {
            if (loader.userId != null && !loader.userId.equals("")) {
                // Time is in seconds, the same unit GdtRewardReportTask signs.
                long time = System.currentTimeMillis() / 1000;
                String sign = AdUtils.hash(scene + slotId + time + loader.userId + AdConfig.getSignKey());
                                new HttpUtil().reportReward(context, time, scene, loader.userId, loader.extraData, slotId, sign);
            }
        }
        if (listener != null) {
            // The host receives a signature over slotId plus the sign key, not the SDK reward map.
            listener.onReward(AdUtils.hash(slotId + AdConfig.getSignKey()));
        }
    }

    @Override
    public void onADClick() {
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void onVideoComplete() {
        if (listener != null) {
            listener.onVideoEnd();
        }
    }

    @Override
    public void onADClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void onError(AdError adError) {
        // An error that arrives after a load, or a second error, is ignored.
        if (loader.requestStatus.get(placementId)) return;
        // Recorded so that a later sendBiddingLoss reports lossReason 2.
        loader.biddingFailed = true;
        loader.requestStatus.put(placementId, true);
        // The numeric error code is reported. The message goes only to the log.
        HttpUtil.reportError("gdt", placementId, slotId, adError.getErrorCode());
        AdLog.error("reward", "gdt-" + placementId + "-" + adError.getErrorCode() + "---" + adError.getErrorMsg());
        if (callback != null) {
            callback.onError("gdt", placementId);
        }
    }
}

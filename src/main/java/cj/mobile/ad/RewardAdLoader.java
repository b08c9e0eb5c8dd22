/*
 * Settles a reward-video request started by KsFullAd.loadReward. Unlike the other loaders, it
 * marks placeId settled only when the list holds an ad, so a null or empty list leaves the request
 * open and the owner's 1500 ms timeout reports the failure. A usable ad is stored on the owner,
 * bid-checked, discounted and given a RewardAdInteraction. The callback and listener are then
 * told, each after a null check.
 */
package cj.mobile.ad;

import android.content.Context;

import androidx.annotation.Nullable;

import cj.mobile.listener.CJRewardListener;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;

import java.util.List;

public class RewardAdLoader implements KsLoadManager.RewardVideoAdListener {
    public final KsFullAd owner;
    public final String placeId;
    public final String slotId;
    public final cj.mobile.util.AdLoadCallback callback;
    public final CJRewardListener listener;
    public final Context context;
    public final String appKey;

    public RewardAdLoader(KsFullAd ad, String placeId, String slotId,
                          cj.mobile.util.AdLoadCallback callback, CJRewardListener listener,
                          Context context, String appKey) {
        this.owner = ad;
        this.placeId = placeId;
        this.slotId = slotId;
        this.callback = callback;
        this.listener = listener;
        this.context = context;
        this.appKey = appKey;
    }

    @Override
    public void onError(int code, String msg) {
        // loadReward puts placeId as false before requesting, and this unboxing relies on that.
        if (owner.loadedFlags.get(placeId)) {
            return;
        }
        owner.loadedFlags.put(placeId, true);
        // Resetting exposureFailedStatus to 0 makes a later reportBidLoss pass 0 for this failed
        // load.
        owner.exposureFailedStatus = 0;
        cj.mobile.util.HttpUtil.reportError("ks", placeId, slotId, code);
        cj.mobile.util.AdLog.error("reward", "ks-" + placeId + "-" + code + "---" + msg);
        if (callback != null) {
            callback.onError("ks", placeId);
        }
    }

    @Override
    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
        if (owner.loadedFlags.get(placeId)) {
            return;
        }
        if (list != null && list.size() > 0) {
            owner.loadedFlags.put(placeId, true);
            // The ad and exposureFailedStatus 2 are stored before the bid check, so a rejected ad
            // stays on the owner.
            owner.rewardAd = list.get(0);
            owner.exposureFailedStatus = 2;
            if (owner.bidding) {
                if (owner.rewardAd.getECPM() < owner.bidFloor) {
                    cj.mobile.util.HttpUtil.reportError("ks", placeId, slotId, "bidding-eCpm<后台设定");
                    cj.mobile.util.AdLog.error("reward", "ks-" + placeId + "-bidding-eCpm<后台设定");
                    if (callback != null) {
                        callback.onError("ks", placeId);
                    }
                    return;
                } else {
                    owner.bidFloor = owner.rewardAd.getECPM();
                }
            }
            // Example: floor 400 with bidDiscount 250 gives (9750/10000.0)*400 = 390.
            owner.bidFloor = (int) ((10000 - owner.bidDiscount) / 10000.0 * owner.bidFloor);
            cj.mobile.util.HttpUtil.reportLoad("ks", owner.bidFloor, owner.bidDiscount, placeId, slotId);
            // The interaction listener is attached only after the bid check passes.
            owner.rewardAd.setRewardAdInteractionListener(new RewardAdInteraction(this));
            if (callback != null) {
                callback.onSuccess("ks", placeId, owner.bidFloor);
            }
            if (listener != null) {
                listener.onLoad();
            }
        }
    }

    @Override
    public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {
    }
}

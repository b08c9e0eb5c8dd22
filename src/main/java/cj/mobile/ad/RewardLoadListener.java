/*
 * Handles the jj SDK's answer to one loadReward request and holds that request's id, slot, context
 * and listeners. onError and onLoaded both check and set the owner's loadedFlags entry for the id
 * first, so only the first of them, or the owner's timeout, is reported. On load it stores the ad
 * on the owner, attaches a RewardInteractionListener, turns the price into the net price and
 * reports success.
 */
package cj.mobile.ad;

import android.content.Context;

import cj.mobile.listener.CJRewardListener;
import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.HttpUtil;

import com.jajepay.open.AdManager;
import com.jajepay.open.IncentiveAd;

public class RewardLoadListener implements AdManager.IncentiveAdListener {
    public final JjRewardAd owner;
    public final String adId;
    public final String adSlot;
    public final AdLoadCallback callback;
    public final Context context;
    public final String sourceId;
    public final CJRewardListener rewardListener;

    public RewardLoadListener(JjRewardAd owner, String adId, String adSlot, AdLoadCallback callback, Context context, String sourceId, CJRewardListener rewardListener) {
        this.owner = owner;
        this.adId = adId;
        this.adSlot = adSlot;
        this.callback = callback;
        this.context = context;
        this.sourceId = sourceId;
        this.rewardListener = rewardListener;
    }

    @Override
    public void onError(int code, String message) {
        // The owner's loadReward put this id into loadedFlags before the request, so the lookup
        // finds an entry. A true value means the timeout or the other callback has already
        // answered.
        if (!JjRewardAd.getLoadedFlags(owner).get(adId)) {
            JjRewardAd.getLoadedFlags(owner).put(adId, true);
            HttpUtil.reportError(JjRewardAd.getPlatform(owner), adId, adSlot, code);
            AdLog.error("reward", JjRewardAd.getPlatform(owner) + "-" + adId + "-" + code + "---" + message);
            if (callback != null) {
                callback.onError(JjRewardAd.getPlatform(owner), adId);
            }
        }
    }

    @Override
    public void onLoaded(IncentiveAd ad) {
        if (!JjRewardAd.getLoadedFlags(owner).get(adId)) {
            JjRewardAd.getLoadedFlags(owner).put(adId, true);
            JjRewardAd.setAd(owner, ad);
            // The interaction listener keeps a reference to this object, which is how show and
            // reward events find this request's id, slot and context.
            JjRewardAd.getAd(owner).setInteractionListener(new RewardInteractionListener(this));
            JjRewardAd.updatePrice(owner, (int) (JjRewardAd.getPrice(owner) * ((10000 - JjRewardAd.getDeductRate(owner)) / 10000.0)));
            HttpUtil.reportLoad(JjRewardAd.getPlatform(owner), JjRewardAd.getPrice(owner), JjRewardAd.getDeductRate(owner), adId, adSlot);
            if (callback != null) {
                callback.onSuccess(JjRewardAd.getPlatform(owner), adId, JjRewardAd.getPrice(owner));
            }
            if (rewardListener != null) {
                rewardListener.onLoad();
            }
        }
    }
}

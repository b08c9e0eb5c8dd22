/*
 * Receives the ym SDK's load result for one loadRewardAd call and keeps that call's ids, context
 * and listeners for the later interaction and report objects. Success and error both check and set
 * the slot's loadStatus first, then remove their own timeout message. So only the first of load,
 * error and timeout is acted on.
 */
package cj.mobile.ad;

import android.content.Context;

import cj.mobile.listener.CJRewardListener;

import com.wxcjym.YmLoadManager;
import com.wxcjym.YmRewardAd;

import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.HttpUtil;

public class YmRewardLoadListener implements YmLoadManager.RewardAdListener {
    public final  YmRewardAdapter adapter;
    public final String slotId;
    public final String requestId;
    public final AdLoadCallback callback;
    public final Context context;
    public final String adId;
    public final CJRewardListener listener;

    public YmRewardLoadListener(YmRewardAdapter adapter, String slotId, String requestId, AdLoadCallback callback, Context context, String adId, CJRewardListener listener) {
        this.adapter = adapter;
        this.slotId = slotId;
        this.requestId = requestId;
        this.callback = callback;
        this.context = context;
        this.adId = adId;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        if (adapter.loadStatus.get(slotId)) {
            return;
        }
        adapter.loadStatus.put(slotId, true);
        // The timeout was sent with what left at 0 and this listener as obj, which is exactly what
        // this removal matches.
        adapter.timeoutHandler.removeMessages(0, this);
        HttpUtil.reportError("ym", slotId, requestId, code);
        AdLog.error("reward", "ym-" + slotId + "-" + code + "---" + message);
        if (callback != null) {
            callback.onError("ym", slotId);
        }
    }

    @Override
    public void onRewardAdLoad(YmRewardAd rewardAd) {
        if (adapter.loadStatus.get(slotId)) {
            return;
        }
        adapter.loadStatus.put(slotId, true);
        adapter.timeoutHandler.removeMessages(0, this);
        // This ad becomes the adapter's current one, which showRewardAd and destroy use.
        adapter.rewardAd = rewardAd;
        adapter.rewardAd.setRewardAdInteractionListener(new YmRewardInteractionListener(this));
        // Scale the price down by the bid ratio, given in ten-thousandths
        adapter.price = (int) (adapter.price * ((10000 - adapter.bidRatio) / 10000.0));
        // The scaled price is reported and passed to the callback, and it stays in adapter.price
        // for the show report.
        HttpUtil.reportLoad("ym", adapter.price, adapter.bidRatio, slotId, requestId);
        if (callback != null) {
            callback.onSuccess("ym", slotId, adapter.price);
        }
        if (listener != null) {
            listener.onLoad();
        }
    }

}

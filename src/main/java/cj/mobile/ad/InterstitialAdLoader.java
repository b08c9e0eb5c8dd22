/*
 * Settles an interstitial request started by KsFullAd.loadInterstitial through the shared
 * loadedFlags guard, so only the first of SDK error, ad list or the owner's timeout reaches the
 * callback. On success the first ad is stored on the owner and checked against the bid floor. It
 * then gets an InterstitialAdInteraction, and its discounted price is reported before the callback
 * and the CJInterstitialListener are told.
 */
package cj.mobile.ad;

import android.content.Context;

import androidx.annotation.Nullable;

import cj.mobile.listener.CJInterstitialListener;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

public class InterstitialAdLoader implements KsLoadManager.InterstitialAdListener {
    public final KsFullAd owner;
    public final String placeId;
    public final String slotId;
    public final cj.mobile.util.AdLoadCallback callback;
    public final CJInterstitialListener listener;
    public final Context context;
    public final String appKey;

    public InterstitialAdLoader(KsFullAd ad, String placeId, String slotId,
                                cj.mobile.util.AdLoadCallback callback, CJInterstitialListener listener,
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
    public void onRequestResult(int i) {
    }

    @Override
    public void onError(int code, String msg) {
        // The get unboxes a Boolean, so placeId must already be in loadedFlags; loadInterstitial
        // puts false there before loading.
        if (owner.loadedFlags.get(placeId)) {
            return;
        }
        owner.loadedFlags.put(placeId, true);
        cj.mobile.util.HttpUtil.reportError("ks", placeId, slotId, code);
        cj.mobile.util.AdLog.error("Interstitial", "ks-" + placeId + "-" + code + "---" + msg);
        callback.onError("ks", placeId);
    }

    @Override
    public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
        if (owner.loadedFlags.get(placeId)) {
            return;
        }
        owner.loadedFlags.put(placeId, true);
        if (list == null) {
            cj.mobile.util.AdLog.error("Interstitial", "ks-" + placeId + "---list.size()=0");
            callback.onError("ks", placeId);
            return;
        }
        if (list.size() == 0) {
            cj.mobile.util.AdLog.error("Interstitial", "ks-" + placeId + "---list.size()=0");
            callback.onError("ks", placeId);
            return;
        }
        // The ad is stored before the bid check, so a rejected ad remains on the owner without an
        // interaction listener.
        owner.interstitialAd = list.get(0);
        if (owner.bidding) {
            if (owner.interstitialAd.getECPM() < owner.bidFloor) {
                cj.mobile.util.HttpUtil.reportError("ks", placeId, slotId, "bidding-eCpm<后台设定");
                cj.mobile.util.AdLog.error(owner.adScene, "ks-" + placeId + "-bidding-eCpm<后台设定");
                callback.onError("ks", placeId);
                return;
            } else {
                owner.bidFloor = owner.interstitialAd.getECPM();
            }
        }
        // Unlike in the full-screen loader, the listener is set only once the bid check has
        // passed.
        owner.interstitialAd.setAdInteractionListener(new InterstitialAdInteraction(this));
        // Example: floor 1000 with bidDiscount 2000 gives (8000/10000.0)*1000 = 800, which
        // replaces the floor.
        owner.bidFloor = (int) ((10000 - owner.bidDiscount) / 10000.0 * owner.bidFloor);
        cj.mobile.util.HttpUtil.reportLoad("ks", owner.bidFloor, owner.bidDiscount, placeId, slotId);
        callback.onSuccess("ks", placeId, owner.bidFloor);
        listener.onLoad();
    }
}

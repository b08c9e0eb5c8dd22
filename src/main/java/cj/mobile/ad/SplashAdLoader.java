/*
 * Settles a splash request started by KsFullAd.loadSplash through the shared loadedFlags guard, so
 * the first of SDK error, ad or the owner's timeout wins. A usable ad is bid-checked and only then
 * stored on the owner, and its discounted price is reported. Its view is built with a
 * SplashAdInteraction for attachSplashView to place, and the callback and listener are told last.
 */
package cj.mobile.ad;

import android.content.Context;

import androidx.annotation.Nullable;

import cj.mobile.listener.CJSplashListener;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;

public class SplashAdLoader implements KsLoadManager.SplashScreenAdListener {
    public final KsFullAd owner;
    public final String placeId;
    public final String slotId;
    public final cj.mobile.util.AdLoadCallback callback;
    public final Context context;
    public final CJSplashListener listener;
    public final String appKey;

    public SplashAdLoader(KsFullAd ad, String placeId, String slotId,
                          cj.mobile.util.AdLoadCallback callback, Context context,
                          CJSplashListener listener, String appKey) {
        this.owner = ad;
        this.placeId = placeId;
        this.slotId = slotId;
        this.callback = callback;
        this.context = context;
        this.listener = listener;
        this.appKey = appKey;
    }

    @Override
    public void onRequestResult(int i) {
    }

    @Override
    public void onError(int code, String msg) {
        // Relies on loadSplash having put placeId as false, since a missing key would fail the
        // unboxing.
        if (owner.loadedFlags.get(placeId)) {
            return;
        }
        owner.loadedFlags.put(placeId, true);
        cj.mobile.util.HttpUtil.reportError("ks", placeId, slotId, code);
        cj.mobile.util.AdLog.error(owner.adScene, "ks-" + placeId + "-" + code + "---" + msg);
        if (callback != null) {
            callback.onError("ks", placeId);
        }
    }

    @Override
    public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ad) {
        if (owner.loadedFlags.get(placeId)) {
            return;
        }
        owner.loadedFlags.put(placeId, true);
        // A null ad counts as a failure; the flag is already true, so the timeout will not report
        // it again.
        if (ad == null) {
            cj.mobile.util.HttpUtil.reportError("ks", placeId, slotId, "ad=null");
            if (callback != null) {
                callback.onError("ks", placeId);
            }
            return;
        }
        if (owner.bidding) {
            if (ad.getECPM() < owner.bidFloor) {
                cj.mobile.util.HttpUtil.reportError("ks", placeId, slotId, "bidding-eCpm<后台设定");
                cj.mobile.util.AdLog.error(owner.adScene, "ks-" + placeId + "-bidding-eCpm<后台设定");
                if (callback != null) {
                    callback.onError("ks", placeId);
                }
                return;
            } else {
                owner.bidFloor = ad.getECPM();
            }
        }
        // The ad is stored only after the bid check, unlike in the other loaders, so a rejected
        // splash leaves splashAd unchanged.
        owner.splashAd = ad;
        // Example: floor 600 with bidDiscount 1000 gives (9000/10000.0)*600 = 540.
        owner.bidFloor = (int) ((10000 - owner.bidDiscount) / 10000.0 * owner.bidFloor);
        cj.mobile.util.HttpUtil.reportLoad("ks", owner.bidFloor, owner.bidDiscount, placeId, slotId);
        owner.splashView = ad.getView(context, new SplashAdInteraction(this));
        callback.onSuccess("ks", placeId, owner.bidFloor);
        if (listener != null) {
            listener.onLoad();
        }
    }
}

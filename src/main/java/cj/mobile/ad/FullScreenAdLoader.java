/*
 * Settles a full-screen video request started by KsFullAd.loadFullScreen. The first of SDK error,
 * ad list or the owner's 1500 ms timeout marks placeId done in loadedFlags, and the rest are
 * ignored. On success it keeps the first ad on the owner, wires its events to
 * FullScreenAdInteraction and applies the bid floor and discount. It then tells the callback and
 * finally the CJFullListener.
 */
package cj.mobile.ad;

import android.app.Activity;

import androidx.annotation.Nullable;

import cj.mobile.listener.CJFullListener;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

public class FullScreenAdLoader implements KsLoadManager.FullScreenVideoAdListener {
    public final KsFullAd owner;
    public final String placeId;
    public final String slotId;
    public final cj.mobile.util.AdLoadCallback callback;
    public final CJFullListener listener;
    public final Activity activity;
    public final String appKey;

    public FullScreenAdLoader(KsFullAd ad, String placeId, String slotId,
                              cj.mobile.util.AdLoadCallback callback, CJFullListener listener,
                              Activity activity, String appKey) {
        this.owner = ad;
        this.placeId = placeId;
        this.slotId = slotId;
        this.callback = callback;
        this.listener = listener;
        this.activity = activity;
        this.appKey = appKey;
    }

    @Override
    public void onError(int code, String msg) {
        // This requires loadedFlags to hold placeId, which loadFullScreen puts as false before the
        // request is made.
        if (owner.loadedFlags.get(placeId)) {
            return;
        }
        owner.loadedFlags.put(placeId, true);
        cj.mobile.util.HttpUtil.reportError("ks", placeId, slotId, code);
        cj.mobile.util.AdLog.error(owner.adScene, "ks-" + placeId + "-" + code + "---" + msg);
        callback.onError("ks", placeId);
    }

    /**
     * Only onFullScreenVideoAdLoad settles the request; this result callback does nothing.
     */
    @Override
    public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {
    }

    @Override
    public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
        if (owner.loadedFlags.get(placeId)) {
            return;
        }
        owner.loadedFlags.put(placeId, true);
        if (list == null) {
            cj.mobile.util.AdLog.error(owner.adScene, "ks-" + placeId + "---list.size()=0");
            callback.onError("ks", placeId);
            return;
        }
        if (list.size() == 0) {
            cj.mobile.util.AdLog.error(owner.adScene, "ks-" + placeId + "---list.size()=0");
            callback.onError("ks", placeId);
            return;
        }
        owner.fullScreenAd = list.get(0);
        // The interaction listener is attached before the bid check, so an ad rejected below keeps
        // it and stays stored on the owner.
        owner.fullScreenAd.setFullScreenVideoAdInteractionListener(new FullScreenAdInteraction(this));
        if (owner.bidding) {
            if (owner.fullScreenAd.getECPM() < owner.bidFloor) {
                cj.mobile.util.HttpUtil.reportError("ks", placeId, slotId, "bidding-eCpm<后台设定");
                cj.mobile.util.AdLog.error(owner.adScene, "ks-" + placeId + "-bidding-eCpm<后台设定");
                callback.onError("ks", placeId);
                return;
            } else {
                owner.bidFloor = owner.fullScreenAd.getECPM();
            }
        }
        // Floor after discount: eCPM 800 with bidDiscount 500 gives (9500/10000.0)*800 = 760,
        // truncated to int.
        owner.bidFloor = (int) ((10000 - owner.bidDiscount) / 10000.0 * owner.bidFloor);
        cj.mobile.util.HttpUtil.reportLoad("ks", owner.bidFloor, owner.bidDiscount, placeId, slotId);
        // The callback hears of success before the listener's onLoad.
        callback.onSuccess("ks", placeId, owner.bidFloor);
        listener.onLoad();
    }
}

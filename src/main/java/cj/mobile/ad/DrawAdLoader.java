/*
 * Settles a draw-ad request started by KsFullAd.loadVideoFlow through the shared loadedFlags map.
 * The owner's timeout handler writes the same flag, so whichever of error, ad list or timeout
 * comes first wins, and later calls return at the guard. On success it stores the ad, its view and
 * the discounted price on the owning KsFullAd, then calls the load callback.
 */
package cj.mobile.ad;

import android.app.Activity;

import androidx.annotation.Nullable;

import cj.mobile.listener.CJVideoFlowListener;

import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

public class DrawAdLoader implements KsLoadManager.DrawAdListener {
    public final KsFullAd owner;
    public final String placeId;
    public final String slotId;
    public final cj.mobile.util.AdLoadCallback callback;
    public final CJVideoFlowListener listener;
    public final Activity activity;
    public final String appKey;

    public DrawAdLoader(KsFullAd ad, String placeId, String slotId,
                        cj.mobile.util.AdLoadCallback callback, CJVideoFlowListener listener,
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
        // The get unboxes a Boolean, so loadedFlags must hold placeId; loadVideoFlow puts false
        // there before the request.
        if (owner.loadedFlags.get(placeId)) {
            return;
        }
        owner.loadedFlags.put(placeId, true);
        owner.exposureFailedStatus = 0;
        cj.mobile.util.HttpUtil.reportError("ks", placeId, slotId, code);
        cj.mobile.util.AdLog.error("VideoFlow", "ks-" + placeId + "-" + code + "---" + msg);
        callback.onError("ks", placeId);
    }

    @Override
    public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
        if (owner.loadedFlags.get(placeId)) {
            return;
        }
        owner.loadedFlags.put(placeId, true);
        if (list == null) {
            cj.mobile.util.HttpUtil.reportError("ks", placeId, slotId, "size=0");
            cj.mobile.util.AdLog.error("VideoFlow", "ks---size=0");
            callback.onError("ks", placeId);
            return;
        }
        if (list.size() == 0) {
            cj.mobile.util.HttpUtil.reportError("ks", placeId, slotId, "size=0");
            cj.mobile.util.AdLog.error("VideoFlow", "ks---size=0");
            callback.onError("ks", placeId);
            return;
        }
        // Only the first ad is used, and it stays on the owner even if the bid check below rejects
        // it.
        owner.drawAd = list.get(0);
        if (owner.bidding) {
            // In bidding mode the ad's eCPM must reach the configured floor; when it does, the
            // eCPM becomes the floor.
            if (owner.drawAd.getECPM() < owner.bidFloor) {
                cj.mobile.util.HttpUtil.reportError("ks", placeId, slotId, "bidding-eCpm<后台设定");
                cj.mobile.util.AdLog.error("reward", "ks-" + placeId + "-bidding-eCpm<后台设定");
                if (callback != null) {
                    callback.onError("ks", placeId);
                }
                return;
            } else {
                owner.bidFloor = owner.drawAd.getECPM();
            }
        }
        // The discount is in ten-thousandths: eCPM 500 with bidDiscount 1000 gives
        // (9000/10000.0)*500 = 450. The int cast truncates, so 333 with 1500 gives 283.
        owner.bidFloor = (int) ((10000 - owner.bidDiscount) / 10000.0 * owner.bidFloor);
        cj.mobile.util.HttpUtil.reportLoad("ks", owner.bidFloor, owner.bidDiscount, placeId, slotId);
        // The interaction listener is set before the view is taken and before the success callback
        // fires.
        owner.drawAd.setAdInteractionListener(new DrawAdInteraction(this));
        owner.drawView = owner.drawAd.getDrawView(activity);
        callback.onSuccess("ks", placeId, owner.bidFloor);
    }
}

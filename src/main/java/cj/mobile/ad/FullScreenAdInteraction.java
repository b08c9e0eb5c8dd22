/*
 * Maps full-screen video events of a loaded ad onto the loader's CJFullListener. The show is
 * reported when playback starts rather than on a separate show event.
 */
package cj.mobile.ad;

import com.kwad.sdk.api.KsFullScreenVideoAd;

public class FullScreenAdInteraction implements KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public final FullScreenAdLoader loader;

    public FullScreenAdInteraction(FullScreenAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdClicked() {
        loader.listener.onClick();
    }

    @Override
    public void onPageDismiss() {
        loader.listener.onClose();
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        // A playback error goes to the load callback's onError, the same path a failed load takes.
        cj.mobile.util.AdLog.error(loader.owner.adScene, "ks" + code + "---" + extra);
        loader.callback.onError("ks", loader.placeId);
    }

    @Override
    public void onVideoPlayEnd() {
        loader.listener.onVideoEnd();
    }

    @Override
    public void onVideoPlayStart() {
        cj.mobile.util.HttpUtil.reportShow(loader.activity, loader.appKey, "ks", loader.placeId, loader.owner.bidFloor, loader.owner.bidDiscount, loader.owner.userId, loader.slotId);
        loader.listener.onShow();
        // onShow always comes before onVideoStart.
        loader.listener.onVideoStart();
    }

    @Override
    public void onSkippedVideo() {
    }
}

/*
 * Relays splash display events to the loader's CJSplashListener, null-checking it each time. Both
 * the natural end and a skip arrive as onClose, and show errors reach the listener as onError with
 * the code prefixed by "ks".
 */
package cj.mobile.ad;

import com.kwad.sdk.api.KsSplashScreenAd;

public class SplashAdInteraction implements KsSplashScreenAd.SplashScreenAdInteractionListener {
    public final SplashAdLoader loader;

    public SplashAdInteraction(SplashAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdClicked() {
        if (loader.listener != null) {
            loader.listener.onClick();
        }
    }

    @Override
    public void onAdShowError(int code, String msg) {
        cj.mobile.util.AdLog.error("splash", "ks-" + loader.placeId + "-" + code + "---" + msg);
        if (loader.listener != null) {
            // For example, code 5 becomes "ks5".
            loader.listener.onError("ks" + code, msg);
        }
    }

    /**
     * Download tip dialogs have no listener counterpart and are ignored.
     */
    @Override
    public void onDownloadTipsDialogShow() {
    }

    @Override
    public void onDownloadTipsDialogCancel() {
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
    }

    @Override
    public void onAdShowStart() {
        // The show is reported to the server before onShow, using the owner's discounted floor.
        cj.mobile.util.HttpUtil.reportShow(loader.context, loader.appKey, "ks", loader.placeId, loader.owner.bidFloor, loader.owner.bidDiscount, loader.owner.userId, loader.slotId);
        if (loader.listener != null) {
            loader.listener.onShow();
        }
    }

    @Override
    public void onAdShowEnd() {
        if (loader.listener != null) {
            loader.listener.onClose();
        }
    }

    @Override
    public void onSkippedAd() {
        if (loader.listener != null) {
            loader.listener.onClose();
        }
    }
}

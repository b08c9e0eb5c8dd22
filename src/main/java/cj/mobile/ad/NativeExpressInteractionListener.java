/*
 * Handles render and display events for an express feed ad that NativeExpressLoadListener
 * accepted; for this format, success is reported only once rendering finishes. The first render
 * result reports either success with the discounted ecpm or an error through the shared
 * AdLoadCallback. Show, close and click then pass the stored express view to the caller's
 * CJNativeExpressListener, and show also reports an impression.
 */
package cj.mobile.ad;

import android.view.View;

import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdInteractionListener;

import cj.mobile.util.HttpUtil;

public class NativeExpressInteractionListener implements SAExpressFeedAdInteractionListener {
    final public NativeExpressLoadListener loadListener;
    // Set by the first render result, which alone settles the load.
    public boolean rendered;

    public NativeExpressInteractionListener(NativeExpressLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onRenderFail(int code, String message) {
        if (rendered) {
            return;
        }
        rendered = true;
        HttpUtil.reportError("yt", loadListener.posId, loadListener.slotId, code);
        loadListener.loadCallback.onError("yt", loadListener.posId);
    }

    @Override
    public void onRenderSuccess(View view) {

        // The view is stored before the rendered check, so a later successful render replaces the
        // view that show, close and click pass on, without settling the load a second time.
        loadListener.loader.setExpressView(view);
        if (rendered) {
            return;
        }
        rendered = true;

        // The discount is applied here, not at load, and only once. For example, 600 with
        // discount 1000 gives 540.
        loadListener.loader.setEcpm((int) (loadListener.loader.getEcpm() * ((10000 - loadListener.loader.getDiscount()) / 10000.0)));
        HttpUtil.reportLoad("yt", loadListener.loader.getEcpm(), loadListener.loader.getDiscount(), loadListener.posId, loadListener.slotId);
        loadListener.loadCallback.onSuccess("yt", loadListener.posId, loadListener.loader.getEcpm());
    }

    @Override
    public void onAdShow() {
        HttpUtil.reportShow(loadListener.activity, loadListener.appId, "yt", loadListener.posId, loadListener.loader.getEcpm(), loadListener.loader.getDiscount(), loadListener.loader.getUserId(), loadListener.slotId);
        loadListener.listener.onShow(loadListener.loader.getExpressView());
    }

    @Override
    public void onAdClose() {
        loadListener.listener.onClose(loadListener.loader.getExpressView());
    }

    @Override
    public void onAdClick() {
        loadListener.listener.onClick(loadListener.loader.getExpressView());
    }
}

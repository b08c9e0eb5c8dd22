/*
 * Forwards click and show events of a loaded video flow ad to the CJVideoFlowListener held by the
 * VideoFlowLoadListener, reporting each show first. It passes the adapter's stored video flow
 * view, not the view the SDK hands in. Render and dismiss events are ignored.
 */
package cj.mobile.ad;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import cj.mobile.util.HttpUtil;

public class VideoFlowInteractionListener implements TTNativeExpressAd.AdInteractionListener {
    public final VideoFlowLoadListener loadListener;

    public VideoFlowInteractionListener(VideoFlowLoadListener loadListener) {
        this.loadListener=loadListener;
    }

    @Override
    public void onAdClicked(View view, int i) {
        loadListener.listener.onClick( CsjAdAdapter.getVideoFlowView(loadListener.adapter));
    }

    @Override
    public void onAdShow(View view, int i) {
        // Slot id and media name come from the load listener and are fixed for that request, while
        // price, deduction and user id are read from the adapter at show time.
        HttpUtil.reportShow(loadListener.activity, loadListener.mediaId, "csj", loadListener.slotId, CsjAdAdapter.getBidPrice(loadListener.adapter), CsjAdAdapter.getPriceDeduction(loadListener.adapter), CsjAdAdapter.getUserId(loadListener.adapter), loadListener.requestTag);
        loadListener.listener.onShow( CsjAdAdapter.getVideoFlowView(loadListener.adapter));
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {

    }

    @Override
    public void onRenderSuccess(View view, float v, float v1) {

    }

    @Override
    public void onAdDismiss() {

    }
}

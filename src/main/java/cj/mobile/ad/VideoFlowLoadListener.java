/*
 * Handles the result of one video flow load for a CsjAdAdapter. It shares the adapter's
 * requestStates map, so it and the adapter's timeout check the same flag, and only the first to
 * arrive reports. On success it applies the price deduction and stores the first ad and its view
 * in the adapter. It then binds video and interaction listeners that point back to this object,
 * starts rendering and reports success.
 */
package cj.mobile.ad;

import android.app.Activity;

import cj.mobile.listener.CJVideoFlowListener;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.HttpUtil;

public class VideoFlowLoadListener implements TTAdNative.NativeExpressAdListener {

    public final CsjAdAdapter adapter;
    /**
     * Fixed for this request, so later loads on the adapter do not change them. Bid price,
     * deduction and user id are still read from the adapter.
     */
    public final String slotId;
    public final String requestTag;
    public final AdLoadCallback loadCallback;
    public final CJVideoFlowListener listener;
    public final Activity activity;
    public final String mediaId;


    public VideoFlowLoadListener(CsjAdAdapter adapter,String slotId, String requestTag, AdLoadCallback loadCallback, CJVideoFlowListener listener, Activity activity, String mediaId) {
        this.adapter=adapter;
        this.slotId = slotId;
        this.requestTag = requestTag;
        this.loadCallback = loadCallback;
        this.listener = listener;
        this.activity = activity;
        this.mediaId = mediaId;
    }

    @Override
    public void onError(int code, String message) {
        if (CsjAdAdapter.getRequestStates(adapter).get(slotId)) {
            return;
        }
        CsjAdAdapter.getRequestStates(adapter).put(slotId, true);
        HttpUtil.reportError("csj", slotId, requestTag, code);
        AdLog.error("VideoFlow", "csj-" + slotId + "-" + code + "---" + message);
        loadCallback.onError("csj", slotId);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (CsjAdAdapter.getRequestStates(adapter).get(slotId)) {
            return;
        }
        CsjAdAdapter.getRequestStates(adapter).put(slotId, true);
        // A null or empty list ends the request as an error tagged "size=0".
        if (list == null || list.size() == 0) {
            HttpUtil.reportError("csj", slotId, requestTag, "size=0");
            AdLog.error("VideoFlow", "csj" + "---" + "size=0");
            loadCallback.onError("csj", slotId);
            return;
        }
        // Example: a bid of 1000 with deduction 500 stores 950. The stored value is what
        // reportLoad and onSuccess receive.
        CsjAdAdapter.setBidPrice(adapter,(int) ((CsjAdAdapter.getBidPrice(adapter) * ((10000 - CsjAdAdapter.getPriceDeduction(adapter)) / 10000.0))));
        HttpUtil.reportLoad("csj", CsjAdAdapter.getBidPrice(adapter), CsjAdAdapter.getPriceDeduction(adapter), slotId, requestTag);
         CsjAdAdapter.setVideoFlowAd(adapter,list.get(0));
        // The view is stored before any listener is bound, since both listener classes read it
        // back from the adapter.
        CsjAdAdapter.setVideoFlowView(adapter,CsjAdAdapter.getVideoFlowAd(adapter).getExpressAdView());
        CsjAdAdapter.getVideoFlowAd(adapter).setVideoAdListener(new VideoFlowVideoListener(this));
        CsjAdAdapter.getVideoFlowAd(adapter).setCanInterruptVideoPlay(true);
        CsjAdAdapter.getVideoFlowAd(adapter).setExpressInteractionListener(new VideoFlowInteractionListener(this));
        CsjAdAdapter.getVideoFlowAd(adapter).render();
        // Success is reported right after render() is called; render results are not awaited.
        loadCallback.onSuccess("csj", slotId, CsjAdAdapter.getBidPrice(adapter));
    }
}

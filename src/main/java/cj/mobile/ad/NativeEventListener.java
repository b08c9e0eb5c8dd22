/*
 * Forwards exposure and click events of a bound video-flow ad to the host's CJVideoFlowListener,
 * passing the loader's inflatedView. Exposure also reports a show with the loader's discounted
 * price and user id. All of this is read through the NativeVideoFlowListener that created it.
 */
package cj.mobile.ad;

import cj.mobile.util.HttpUtil;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.comm.util.AdError;

public class NativeEventListener implements NativeADEventListener {
    public final NativeVideoFlowListener flowListener;

    public NativeEventListener(NativeVideoFlowListener nativeVideoFlowListener) {
        flowListener = nativeVideoFlowListener;
    }

    @Override
    public void onADError(AdError adError) {

    }

    @Override
    public void onADExposed() {
        HttpUtil.reportShow(flowListener.activity, flowListener.scene, "gdt", flowListener.placementId, flowListener.loader.expectCostPrice, flowListener.loader.discountRate, flowListener.loader.userId, flowListener.slotId);
        flowListener.listener.onShow(flowListener.loader.inflatedView);
    }

    @Override
    public void onADClicked() {
        flowListener.listener.onClick(flowListener.loader.inflatedView);
    }

    @Override
    public void onADStatusChanged() {

    }
}

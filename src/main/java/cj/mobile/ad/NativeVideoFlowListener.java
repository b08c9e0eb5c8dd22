/*
 * Handles the result of a video-flow load for a GdtAdLoader. It settles the placement in the
 * loader's requestStatus, applies the bidding floor and discount to the first ad, and writes the
 * ad data, price and a built view back into the loader. The view is the cj_gdt_draw layout, with a
 * NativeAdContainer holding a MediaView inside rl_draw, and the ad is bound to both.
 * NativeMediaListener and NativeEventListener are attached to forward playback, exposure and click
 * events with that view, and they read this object's public fields.
 */
package cj.mobile.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cj.mobile.R;
import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.HttpUtil;
import cj.mobile.download.DownloadConfirmHolder;
import cj.mobile.listener.CJVideoFlowListener;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeVideoFlowListener implements NativeADUnifiedListener {
    public final GdtAdLoader loader;
    public final String placementId;
    public final String slotId;
    public final AdLoadCallback callback;
    public final Activity activity;
    public final CJVideoFlowListener listener;
    public final String scene;

    public NativeVideoFlowListener(GdtAdLoader loader, final String placementId, final String posId, final AdLoadCallback callback, final Activity activity, final CJVideoFlowListener listener, String scene) {
        this.loader = loader;
        this.placementId = placementId;
        this.slotId = posId;
        this.callback = callback;
        this.activity = activity;
        this.listener = listener;
        this.scene = scene;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // A repeated reply for an already settled placement is dropped before anything is stored.
        if (loader.requestStatus.get(placementId))
            return;
        loader.requestStatus.put(placementId, true);
        if (list.size() == 0) {
            AdLog.error("VideoFlow", "gdt---size=0");
            HttpUtil.reportError("gdt", placementId, slotId, "size=0");
            callback.onError("gdt", placementId);
            return;
        }
        // The first ad is stored on the loader before the floor check, so sendBiddingWin and
        // sendBiddingLoss can still reach it when the check below rejects it.
        loader.unifiedAdData = list.get(0);
        if (loader.biddingEnabled) {
            int price = loader.unifiedAdData.getECPM();
            if (price < loader.expectCostPrice) {
                HttpUtil.reportError("gdt", placementId, slotId, "bidding-eCpm<后台设定");
                AdLog.error("reward", "gdt-" + placementId + "-bidding-eCpm<后台设定");
                if (callback != null)
                    callback.onError("gdt", placementId);
                return;
            } else {
                loader.expectCostPrice = loader.unifiedAdData.getECPM();
            }
        }
        // Same discount as the loader's other kinds: discountRate 1000 and eCPM 500 give 0.9 × 500
        // = 450, which is stored and passed to onSuccess.
        loader.expectCostPrice = (int) ((10000 - loader.discountRate) / 10000.00 * loader.expectCostPrice);
        HttpUtil.reportLoad("gdt", loader.expectCostPrice, loader.discountRate, placementId, slotId);
        MediaView drawMediaView = new MediaView(activity);
        NativeAdContainer adContainer = new NativeAdContainer(activity);
        adContainer.addView(drawMediaView);
        loader.inflatedView = LayoutInflater.from(activity).inflate(R.layout.cj_gdt_draw, null);
        RelativeLayout drawLayout = loader.inflatedView.findViewById(R.id.rl_draw);
        drawLayout.addView(adContainer);
        // The cast holds because addView gave adContainer default RelativeLayout params from its
        // parent. Before addView, getLayoutParams would return null.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
        // The container fills rl_draw.
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        adContainer.setLayoutParams(layoutParams);
        // This cast relies on adContainer having given the MediaView FrameLayout params when it
        // was added above.
        FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) drawMediaView.getLayoutParams();
        flParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        flParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        drawMediaView.setLayoutParams(flParams);
        // Video autoplays with sound, with no detail page and no progress bar.
        VideoOption option = new VideoOption.Builder().setAutoPlayMuted(false).setDetailPageMuted(false)
                .setEnableDetailPage(false)
                .setNeedProgressBar(false).setAutoPlayPolicy(1).build();
        loader.unifiedAdData.bindAdToView(activity, adContainer, null, null, null);
        loader.unifiedAdData.setDownloadConfirmListener(DownloadConfirmHolder.listener);
        loader.unifiedAdData.bindMediaView(drawMediaView, option, new NativeMediaListener(this));
        loader.unifiedAdData.setNativeAdEventListener(new NativeEventListener(this));
        // onSuccess comes last, after the view and both listeners are in place, so the host can
        // use inflatedView as soon as it is told.
        callback.onSuccess("gdt", placementId, loader.expectCostPrice);
    }

    @Override
    public void onNoAD(AdError adError) {
        if (loader.requestStatus.get(placementId))
            return;
        // Unlike the loader's other onNoAD handlers, this one also sets biddingFailed, which
        // sendBiddingLoss reports as lossReason 2.
        loader.biddingFailed = true;
        loader.requestStatus.put(placementId, true);
        HttpUtil.reportError("gdt", placementId, slotId, adError.getErrorCode());
        AdLog.error("VideoFlow", "gdt-" + placementId + "-" + adError.getErrorCode() + "---" + adError.getErrorMsg());
        callback.onError("gdt", placementId);
    }
}

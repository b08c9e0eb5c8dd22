// Stand-in for com.bytedance.sdk.openadsdk.TTAdNative (CSJ ad SDK): every load fills or fails on
// the main looper; express lists come back empty while CsjStandIn.empty is on.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    public final Context context;

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * timeout is ignored here; the CSJ SDK fails a splash load that outruns it.
     */
    public void loadSplashAd(final AdSlot slot, final CSJSplashAdListener listener, int timeout) {
        CsjStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (CsjStandIn.fills(slot)) {
                    CSJSplashAd ad = new CSJSplashAd(context);
                    listener.onSplashLoadSuccess(ad);
                    listener.onSplashRenderSuccess(ad);
                } else {
                    listener.onSplashLoadFail(new CSJAdError(CSJAdError.NO_FILL, "no fill"));
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        CsjStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (CsjStandIn.fills(slot)) {
                    TTRewardVideoAd ad = new TTRewardVideoAd();
                    listener.onRewardVideoAdLoad(ad);
                    listener.onRewardVideoCached();
                    listener.onRewardVideoCached(ad);
                } else {
                    listener.onError(CSJAdError.NO_FILL, "no fill");
                }
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        CsjStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (CsjStandIn.fills(slot)) {
                    TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
                    listener.onFullScreenVideoAdLoad(ad);
                    listener.onFullScreenVideoCached();
                    listener.onFullScreenVideoCached(ad);
                } else {
                    listener.onError(CSJAdError.NO_FILL, "no fill");
                }
            }
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAds(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAds(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAds(slot, listener);
    }

    private void loadExpressAds(final AdSlot slot, final NativeExpressAdListener listener) {
        CsjStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (CsjStandIn.fills(slot)) {
                    List<TTNativeExpressAd> ads = new ArrayList<>();
                    for (int i = 0; i < (CsjStandIn.empty ? 0 : slot.adCount); i++) {
                        ads.add(new TTNativeExpressAd(context));
                    }
                    listener.onNativeExpressAdLoad(ads);
                } else {
                    listener.onError(CSJAdError.NO_FILL, "no fill");
                }
            }
        });
    }
}

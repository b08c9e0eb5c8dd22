// Stand-in for com.kwad.sdk.api.KsLoadManager (KS ad SDK): every ad load fills or fails on the
// main looper; the content page is handed out at once.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {
    private static final int NO_FILL = 1;

    public interface SplashScreenAdListener {
        void onRequestResult(int adNumber);

        void onError(int code, String msg);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface InterstitialAdListener {
        void onRequestResult(int adNumber);

        void onError(int code, String msg);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public KsContentPage loadContentPage(KsScene scene) {
        return new KsContentPage();
    }

    /**
     * Nothing is requested: the result comes on a later main-looper turn, and it is a fill only
     * while KsStandIn.fills allows, where the real SDK asks its ad server and can also fail for
     * network reasons.
     */
    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (KsStandIn.fills(scene)) {
                    // Always reports one ad, whatever the scene asked for, unlike the real
                    // request, whose count comes from the server.
                    listener.onRequestResult(1);
                    listener.onSplashScreenAdLoad(new KsSplashScreenAd());
                } else {
                    listener.onError(NO_FILL, "no fill");
                }
            }
        });
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (KsStandIn.fills(scene)) {
                    List<KsInterstitialAd> ads = new ArrayList<>();
                    // Fills exactly scene.adNum ads, so a count of 0 or less gives an empty list
                    // that is still reported as a load; a real fill holds what the server returns.
                    for (int i = 0; i < scene.adNum; i++) {
                        ads.add(new KsInterstitialAd());
                    }
                    listener.onRequestResult(ads.size());
                    listener.onInterstitialAdLoad(ads);
                } else {
                    listener.onError(NO_FILL, "no fill");
                }
            }
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (KsStandIn.fills(scene)) {
                    List<KsRewardVideoAd> ads = new ArrayList<>();
                    for (int i = 0; i < scene.adNum; i++) {
                        ads.add(new KsRewardVideoAd());
                    }
                    listener.onRewardVideoResult(ads);
                    listener.onRewardVideoAdLoad(ads);
                } else {
                    listener.onError(NO_FILL, "no fill");
                }
            }
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (KsStandIn.fills(scene)) {
                    List<KsFullScreenVideoAd> ads = new ArrayList<>();
                    for (int i = 0; i < scene.adNum; i++) {
                        ads.add(new KsFullScreenVideoAd());
                    }
                    listener.onFullScreenVideoResult(ads);
                    listener.onFullScreenVideoAdLoad(ads);
                } else {
                    listener.onError(NO_FILL, "no fill");
                }
            }
        });
    }

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (KsStandIn.fills(scene)) {
                    List<KsFeedAd> ads = new ArrayList<>();
                    for (int i = 0; i < scene.adNum; i++) {
                        ads.add(new KsFeedAd());
                    }
                    listener.onFeedAdLoad(ads);
                } else {
                    listener.onError(NO_FILL, "no fill");
                }
            }
        });
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (KsStandIn.fills(scene)) {
                    List<KsDrawAd> ads = new ArrayList<>();
                    for (int i = 0; i < scene.adNum; i++) {
                        ads.add(new KsDrawAd());
                    }
                    listener.onDrawAdLoad(ads);
                } else {
                    listener.onError(NO_FILL, "no fill");
                }
            }
        });
    }
}

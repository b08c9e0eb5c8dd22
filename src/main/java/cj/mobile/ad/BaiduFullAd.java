/*
 * Adapter that loads and shows one placement through the Baidu SDK for the CJ listeners. Each load
 * call runs start, which records the placement, resets loaded and arms a 1.5 s timeout. It then
 * creates a BDAd whose callbacks go to onLoaded or onFailed. The shared loaded flag lets only the
 * first of fill, failure or timeout answer the AdLoadCallback. bidFloor first holds the configured
 * floor; after a fill it holds the discounted price that the load and show reports send. The show
 * methods and the bid results act on the last BDAd created.
 */
package cj.mobile.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cj.mobile.listener.CJFullListener;
import cj.mobile.listener.CJInterstitialListener;
import cj.mobile.listener.CJNativeExpressListener;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpUtil;

import com.baidu.mobads.sdk.api.BDAd;
import com.baidu.mobads.sdk.api.BDAdSdk;

/**
 * The Baidu ("bd") adapter: splash, interstitial, reward video, full-screen video and native
 * express, driven the way KsFullAd drives its network. One instance serves one placement.
 */
public class BaiduFullAd {
    public Context context;
    public String appId;
    public String userId;
    public String extraData;
    public String placeId;
    public String adScene;
    public String slotId;
    public BDAd ad;
    /**
     * True once the load has been answered (fill, failure, timeout) or the ad destroyed; after
     * that, later callbacks report nothing.
     */
    public boolean loaded;
    public boolean verifyEnabled;
    public boolean bidding;
    /**
     * Before a fill this is the minimum bid eCPM; onLoaded overwrites it with the price to report.
     */
    public int bidFloor;
    /**
     * In parts per 10000 of the price: 500 takes off 5%.
     */
    public int bidDiscount;

    public AdLoadCallback loadListener;

    /**
     * Main-looper handler, so the timeout runs on the UI thread.
     */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper());

    public final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // The timeout loses to a fill or failure that came first; otherwise it claims the
            // load, so any later fill is ignored.
            if (loaded) {
                return;
            }
            loaded = true;
            AdLog.error(adScene, "bd-" + placeId + "----timeOut");
            HttpUtil.reportError("bd", placeId, slotId, "timeOut");
            loadListener.onError("bd", placeId);
        }
    };

    // ---------- Builder methods ----------

    public BaiduFullAd setUserInfo(String userId, String extraData) {
        // userId gates reward reporting: with a null or empty userId no reward report is sent.
        this.userId = userId;
        this.extraData = extraData;
        return this;
    }

    public BaiduFullAd setVerifyEnabled(boolean enabled) {
        this.verifyEnabled = enabled;
        return this;
    }

    public BaiduFullAd setBidding(boolean bidding) {
        this.bidding = bidding;
        return this;
    }

    public BaiduFullAd setBidDiscount(int discount) {
        this.bidDiscount = discount;
        return this;
    }

    public BaiduFullAd setBidFloor(int floor) {
        this.bidFloor = floor;
        return this;
    }

    public void initSdk(Context context, String appId) {
        BDAdSdk.init(context, appId);
    }

    // ---------- Load methods ----------

    public void loadSplash(Context context, String appId, String slotId, String placeId, int width, int height,
                           final CJSplashListener listener, AdLoadCallback callback) {
        start(context, appId, slotId, placeId, "splash", callback);
        // BDAd callbacks route load results through onLoaded and onFailed, so timeout and
        // duplicates are handled in one place.
        ad = new BDAd(context, placeId, BDAd.SPLASH, new BDAd.Listener() {
            @Override
            public void onAdLoaded() {
                // listener.onLoad runs only if this fill won and, when bidding, beat the floor.
                if (onLoaded()) {
                    listener.onLoad();
                }
            }

            @Override
            public void onAdFailed(int code, String message) {
                onFailed(code, message);
            }

            @Override
            public void onAdShow() {
                // Each format reports the show to the server first, then tells the app.
                reportShow();
                listener.onShow();
            }

            @Override
            public void onAdClick() {
                listener.onClick();
            }

            @Override
            public void onAdClose() {
                listener.onClose();
            }
        });
        ad.setSize(width, height);
        ad.load();
    }

    public void loadInterstitial(Context context, String placeId, String slotId, String appId,
                                 final CJInterstitialListener listener, AdLoadCallback callback) {
        start(context, appId, slotId, placeId, "interstitial", callback);
        ad = new BDAd(context, placeId, BDAd.INTERSTITIAL, new BDAd.Listener() {
            @Override
            public void onAdLoaded() {
                if (onLoaded()) {
                    listener.onLoad();
                }
            }

            @Override
            public void onAdFailed(int code, String message) {
                onFailed(code, message);
            }

            @Override
            public void onAdShow() {
                reportShow();
                listener.onShow();
            }

            @Override
            public void onAdClick() {
                listener.onClick();
            }

            @Override
            public void onAdClose() {
                listener.onClose();
            }
        });
        ad.load();
    }

    public void loadReward(Context context, String placeId, String appId, String slotId,
                           final CJRewardListener listener, AdLoadCallback callback) {
        start(context, appId, slotId, placeId, "reward", callback);
        ad = new BDAd(context, placeId, BDAd.REWARD, new BDAd.Listener() {
            @Override
            public void onAdLoaded() {
                if (onLoaded()) {
                    listener.onLoad();
                }
            }

            @Override
            public void onAdFailed(int code, String message) {
                onFailed(code, message);
            }

            @Override
            public void onAdShow() {
                reportShow();
                listener.onShow();
            }

            @Override
            public void onVideoStart() {
                listener.onVideoStart();
                // With verify on, the server reward report goes out one second after the video
                // starts, on its own thread. It does not wait for the reward callback.
                if (verifyEnabled && userId != null && !userId.equals("")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException e) {
                            }
                            reportReward();
                        }
                    }).start();
                }
            }

            @Override
            public void onVideoEnd() {
                listener.onVideoEnd();
            }

            @Override
            public void onReward() {
                // With verify off, the report waits for the SDK's reward callback instead; so
                // exactly one of these paths reports for a non-empty userId.
                if (!verifyEnabled && userId != null && !userId.equals("")) {
                    reportReward();
                }
                // The app always gets the reward callback, with a hash of the slot id and the sign
                // key, whatever the verify mode.
                listener.onReward(AdUtils.hash(slotId + AdConfig.getSignKey()));
            }

            @Override
            public void onAdClick() {
                listener.onClick();
            }

            @Override
            public void onAdClose() {
                listener.onClose();
            }
        });
        ad.load();
    }

    public void loadFullScreen(Activity activity, String slotId, String placeId, String appId,
                               final CJFullListener listener, AdLoadCallback callback) {
        start(activity, appId, slotId, placeId, "fullScreen", callback);
        ad = new BDAd(activity, placeId, BDAd.FULL_SCREEN, new BDAd.Listener() {
            @Override
            public void onAdLoaded() {
                if (onLoaded()) {
                    listener.onLoad();
                }
            }

            @Override
            public void onAdFailed(int code, String message) {
                onFailed(code, message);
            }

            @Override
            public void onAdShow() {
                reportShow();
                listener.onShow();
            }

            @Override
            public void onVideoStart() {
                listener.onVideoStart();
            }

            @Override
            public void onVideoEnd() {
                listener.onVideoEnd();
            }

            @Override
            public void onAdClick() {
                listener.onClick();
            }

            @Override
            public void onAdClose() {
                listener.onClose();
            }
        });
        ad.load();
    }

    public void loadNativeExpress(Activity activity, String appId, String slotId, String placeId,
                                  final CJNativeExpressListener listener, AdLoadCallback callback) {
        start(activity, appId, slotId, placeId, "nativeExpress", callback);
        ad = new BDAd(activity, placeId, BDAd.EXPRESS, new BDAd.Listener() {
            @Override
            public void onAdLoaded() {
                // The native express listener has no load callback; the fill is only reported
                // through the AdLoadCallback. The app gets the view with show, click and close.
                onLoaded();
            }

            @Override
            public void onAdFailed(int code, String message) {
                onFailed(code, message);
            }

            @Override
            public void onAdShow() {
                reportShow();
                listener.onShow(getFeedView());
            }

            @Override
            public void onAdClick() {
                listener.onClick(getFeedView());
            }

            @Override
            public void onAdClose() {
                listener.onClose(getFeedView());
            }
        });
        ad.load();
    }

    private void start(Context context, String appId, String slotId, String placeId, String adScene,
                       AdLoadCallback callback) {
        this.context = context;
        this.appId = appId;
        this.slotId = slotId;
        this.placeId = placeId;
        this.adScene = adScene;
        loadListener = callback;
        // Reset so a reused instance can load again; the timeout is replaced, not added, so only
        // one timeout is ever pending.
        loaded = false;
        AdLog.info(adScene + "-load" + (bidding ? "-bidding" : ""), "bd-" + placeId);
        timeoutHandler.removeCallbacks(timeout);
        // Fixed at 1500 ms. If nothing answers by then, the timeout reports an error and claims
        // the load.
        timeoutHandler.postDelayed(timeout, 1500);
        HttpUtil.reportRequest("bd", placeId, slotId);
    }

    /** Takes a fill: checks a bid against the floor, applies the discount, reports and answers. */
    private boolean onLoaded() {
        // Later fills after the load was answered or destroyed return false, so the caller does
        // not call onLoad twice.
        if (loaded) {
            return false;
        }
        loaded = true;
        if (bidding) {
            // A bid below the floor is refused: the load fails even though the ad filled, and the
            // app's listener never hears onLoad.
            if (ad.getECPM() < bidFloor) {
                HttpUtil.reportError("bd", placeId, slotId, "bidding-eCpm<后台设定");
                AdLog.error(adScene, "bd-" + placeId + "-bidding-eCpm<后台设定");
                loadListener.onError("bd", placeId);
                return false;
            }
            // Bidding uses the ad's own eCPM as the price from here on.
            bidFloor = ad.getECPM();
        }
        // Example: bid eCPM 800 with discount 500 gives (9500 / 10000) × 800 = 760. Without
        // bidding, floor 1000 and discount 2000 give 800. The cast truncates toward zero.
        bidFloor = (int) ((10000 - bidDiscount) / 10000.0 * bidFloor);
        HttpUtil.reportLoad("bd", bidFloor, bidDiscount, placeId, slotId);
        loadListener.onSuccess("bd", placeId, bidFloor);
        return true;
    }

    private void onFailed(int code, String message) {
        // Same first-answer rule as onLoaded: a failure after a fill or a timeout is dropped.
        if (loaded) {
            return;
        }
        loaded = true;
        HttpUtil.reportError("bd", placeId, slotId, code);
        AdLog.error(adScene, "bd-" + placeId + "-" + code + "---" + message);
        loadListener.onError("bd", placeId);
    }

    private void reportShow() {
        // Reports the price that onLoaded computed, or the configured floor if the ad never went
        // through onLoaded.
        HttpUtil.reportShow(context, appId, "bd", placeId, bidFloor, bidDiscount, userId, slotId);
    }

    /** The server reward report, signed as KsRewardVerifyTask signs it. */
    private void reportReward() {
        // Seconds, not milliseconds. The sign hashes appId, slotId, timestamp, userId and the sign
        // key concatenated in that order.
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = AdUtils.hash(appId + (slotId + timestamp + userId + AdConfig.getSignKey()));
        new HttpUtil().reportReward(context, timestamp, appId, userId, extraData, slotId, sign);
    }

    // ---------- Show methods ----------

    public void attachSplashView(ViewGroup container) {
        if (ad != null) {
            ad.show(container);
        }
    }

    public void showInterstitialAd(Activity activity) {
        if (ad != null) {
            ad.show(activity);
        }
    }

    public void showRewardAd(Activity activity) {
        if (ad != null) {
            ad.show(activity);
        }
    }

    public void showFullScreenAd(Activity activity) {
        if (ad != null) {
            ad.show(activity);
        }
    }

    public View getFeedView() {
        // Null before a load or after destroy.
        return ad == null ? null : ad.getView();
    }

    // ---------- Bidding result and cleanup ----------

    public void reportBidWin(int price) {
        // Bid results are only sent for a placement loaded in bidding mode; otherwise only nothing
        // happens.
        if (bidding) {
            if (ad != null) {
                ad.biddingSuccess(price);
            }
            AdLog.info("bidding-result-success", "bd-" + placeId);
        }
    }

    /** Baidu losers are told no price. */
    public void reportBidLoss() {
        if (bidding) {
            if (ad != null) {
                ad.biddingFail();
            }
            AdLog.info("bidding-result-fail", "bd-" + placeId);
        }
    }

    public void destroy() {
        // Marking the load answered keeps a pending timeout or late SDK callback from reporting;
        // clearing ad turns the show methods into no-ops.
        loaded = true;
        ad = null;
    }
}

/*
 * Loads and shows one WindAd at a time and reports every step. Each load method calls start to
 * reset state and arm a 1.5 s main-thread timeout, then builds a WindAd whose listener sends load
 * success to onLoaded and failure to onFailed. The timeout, onLoaded and onFailed share the loaded
 * flag, so whichever runs first answers loadListener and the others return. onLoaded leaves the
 * discounted price in bidFloor, which reportShow later sends. Builder setters belong before a load
 * call, and show methods after onLoad.
 */
package cj.mobile.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import cj.mobile.listener.CJFullListener;
import cj.mobile.listener.CJInterstitialListener;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpUtil;

import com.sigmob.windad.WindAd;
import com.sigmob.windad.WindAds;

/**
 * The Sigmob ("sig") adapter: splash, interstitial, reward video and full-screen video, driven
 * the way KsFullAd drives its network. One instance serves one placement.
 */
public class SigFullAd {
    public Context context;
    public String appId;
    /**
     * A null or empty userId turns off both reward report paths in loadReward.
     */
    public String userId;
    public String extraData;
    public String placeId;
    public String adScene;
    public String slotId;
    /**
     * Each load call replaces it, and destroy clears it, after which show methods and bid notices
     * do nothing.
     */
    public WindAd ad;
    /**
     * True once the current load has an answer (fill, error or timeout), or after destroy. It
     * stops a second answer.
     */
    public boolean loaded;
    /**
     * True reports one second after video start. False reports on the reward callback.
     */
    public boolean verifyEnabled;
    public boolean bidding;
    /**
     * Starts as the configured floor. onLoaded overwrites it with the discounted price that
     * onSuccess and reportShow use.
     */
    public int bidFloor;
    /**
     * Given in ten-thousandths, so 500 removes 5%.
     */
    public int bidDiscount;

    public AdLoadCallback loadListener;

    /**
     * Bound to the main looper, so the timeout runs on the main thread whichever thread called the
     * load method.
     */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper());

    public final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // A fill, an error or destroy already ended this load.
            if (loaded) {
                return;
            }
            loaded = true;
            AdLog.error(adScene, "sig-" + placeId + "----timeOut");
            HttpUtil.reportError("sig", placeId, slotId, "timeOut");
            // loadListener is called without a guard, so every load needs a non-null callback.
            loadListener.onError("sig", placeId);
        }
    };

    // ---------- Builder methods ----------

    public SigFullAd setUserInfo(String userId, String extraData) {
        // Read only at show and reward time, so it can be set any time before the ad plays.
        this.userId = userId;
        this.extraData = extraData;
        return this;
    }

    public SigFullAd setVerifyEnabled(boolean enabled) {
        this.verifyEnabled = enabled;
        return this;
    }

    public SigFullAd setBidding(boolean bidding) {
        this.bidding = bidding;
        return this;
    }

    public SigFullAd setBidDiscount(int discount) {
        this.bidDiscount = discount;
        return this;
    }

    public SigFullAd setBidFloor(int floor) {
        this.bidFloor = floor;
        return this;
    }

    public void initSdk(Context context, String appId, String appKey) {
        // These ids go to the SDK. The appId given to a load method is kept separately for reports
        // and signing.
        WindAds.init(context, appId, appKey);
    }

    // ---------- Load methods ----------

    public void loadSplash(Context context, String appId, String slotId, String placeId,
                           final CJSplashListener listener, AdLoadCallback callback) {
        // start runs before the WindAd exists, so loaded is cleared and the timeout is armed
        // before any callback can arrive.
        start(context, appId, slotId, placeId, "splash", callback);
        ad = new WindAd(context, placeId, WindAd.SPLASH, new WindAd.Listener() {
            @Override
            public void onAdLoadSuccess() {
                if (onLoaded()) {
                    // onLoad runs only when onLoaded accepted the fill, not after a timeout, an
                    // error or a rejected bid.
                    listener.onLoad();
                }
            }

            @Override
            public void onAdLoadError(int code, String message) {
                onFailed(code, message);
            }

            @Override
            public void onAdShow() {
                reportShow();
                listener.onShow();
            }

            @Override
            public void onAdClicked() {
                listener.onClick();
            }

            @Override
            public void onAdClosed() {
                listener.onClose();
            }
        });
        ad.load();
    }

    /**
     * Parameters come in the order slotId, placeId, appId, which differs from loadSplash, where
     * appId comes second.
     */
    public void loadInterstitial(Context context, String slotId, String placeId, String appId,
                                 final CJInterstitialListener listener, AdLoadCallback callback) {
        start(context, appId, slotId, placeId, "interstitial", callback);
        ad = new WindAd(context, placeId, WindAd.INTERSTITIAL, new WindAd.Listener() {
            @Override
            public void onAdLoadSuccess() {
                if (onLoaded()) {
                    listener.onLoad();
                }
            }

            @Override
            public void onAdLoadError(int code, String message) {
                onFailed(code, message);
            }

            @Override
            public void onAdShow() {
                reportShow();
                listener.onShow();
            }

            @Override
            public void onAdClicked() {
                listener.onClick();
            }

            @Override
            public void onAdClosed() {
                listener.onClose();
            }
        });
        ad.load();
    }

    public void loadReward(Context context, String slotId, String placeId, String appId,
                           final CJRewardListener listener, AdLoadCallback callback) {
        start(context, appId, slotId, placeId, "reward", callback);
        ad = new WindAd(context, placeId, WindAd.REWARD, new WindAd.Listener() {
            @Override
            public void onAdLoadSuccess() {
                if (onLoaded()) {
                    listener.onLoad();
                }
            }

            @Override
            public void onAdLoadError(int code, String message) {
                onFailed(code, message);
            }

            @Override
            public void onAdShow() {
                reportShow();
                listener.onShow();
            }

            @Override
            public void onVideoPlayStart() {
                listener.onVideoStart();
                // Verify mode reports on a new thread one second after each video start, before
                // the SDK grants the reward.
                if (verifyEnabled && userId != null && !userId.equals("")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException e) {
                            }
                            // Runs even if the sleep was interrupted.
                            reportReward();
                        }
                    }).start();
                }
            }

            @Override
            public void onVideoPlayEnd() {
                listener.onVideoEnd();
            }

            @Override
            public void onReward() {
                // Client mode reports on the callback thread with no delay. Verify mode already
                // reported at video start.
                if (!verifyEnabled && userId != null && !userId.equals("")) {
                    reportReward();
                }
                // The host gets this token whatever the mode or userId. It depends only on slotId
                // and the sign key.
                listener.onReward(AdUtils.hash(slotId + AdConfig.getSignKey()));
            }

            @Override
            public void onAdClicked() {
                listener.onClick();
            }

            @Override
            public void onAdClosed() {
                listener.onClose();
            }
        });
        ad.load();
    }

    public void loadFullScreen(Activity activity, String slotId, String placeId, String appId,
                               final CJFullListener listener, AdLoadCallback callback) {
        // The Activity becomes the stored context that reportShow and reportReward use.
        start(activity, appId, slotId, placeId, "fullScreen", callback);
        ad = new WindAd(activity, placeId, WindAd.FULL_SCREEN, new WindAd.Listener() {
            @Override
            public void onAdLoadSuccess() {
                if (onLoaded()) {
                    listener.onLoad();
                }
            }

            @Override
            public void onAdLoadError(int code, String message) {
                onFailed(code, message);
            }

            @Override
            public void onAdShow() {
                reportShow();
                listener.onShow();
            }

            @Override
            public void onVideoPlayStart() {
                listener.onVideoStart();
            }

            @Override
            public void onVideoPlayEnd() {
                listener.onVideoEnd();
            }

            @Override
            public void onAdClicked() {
                listener.onClick();
            }

            @Override
            public void onAdClosed() {
                listener.onClose();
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
        // Cleared on every load so the same instance can load again.
        loaded = false;
        AdLog.info(adScene + "-load" + (bidding ? "-bidding" : ""), "sig-" + placeId);
        // Removing first leaves at most one timeout pending when loads repeat.
        timeoutHandler.removeCallbacks(timeout);
        // 1500 ms. A fill that arrives later finds loaded set and is dropped.
        timeoutHandler.postDelayed(timeout, 1500);
        HttpUtil.reportRequest("sig", placeId, slotId);
    }

    /** Takes a fill: checks a bid against the floor, applies the discount, reports and answers. */
    private boolean onLoaded() {
        // Drops a late fill after a timeout, an error or destroy.
        if (loaded) {
            return false;
        }
        // Set before the bid check, so a rejected bid still ends this load.
        loaded = true;
        if (bidding) {
            // For example, with a floor of 300, an eCPM of 280 is rejected, while 300 passes and
            // becomes the price.
            if (ad.getEcpm() < bidFloor) {
                HttpUtil.reportError("sig", placeId, slotId, "bidding-eCpm<后台设定");
                AdLog.error(adScene, "sig-" + placeId + "-bidding-eCpm<后台设定");
                loadListener.onError("sig", placeId);
                return false;
            }
            bidFloor = ad.getEcpm();
        }
        // For example, a price of 600 with bidDiscount 500 gives 9500/10000.0 × 600 = 570. The int
        // cast drops any fraction.
        bidFloor = (int) ((10000 - bidDiscount) / 10000.0 * bidFloor);
        HttpUtil.reportLoad("sig", bidFloor, bidDiscount, placeId, slotId);
        loadListener.onSuccess("sig", placeId, bidFloor);
        return true;
    }

    private void onFailed(int code, String message) {
        if (loaded) {
            return;
        }
        loaded = true;
        // The numeric code goes to the report. The message only goes to the log.
        HttpUtil.reportError("sig", placeId, slotId, code);
        AdLog.error(adScene, "sig-" + placeId + "-" + code + "---" + message);
        loadListener.onError("sig", placeId);
    }

    private void reportShow() {
        // appId takes the position that scene takes in GdtRewardVideoListener's reportShow call.
        HttpUtil.reportShow(context, appId, "sig", placeId, bidFloor, bidDiscount, userId, slotId);
    }

    /** The server reward report, signed as KsRewardVerifyTask signs it. */
    private void reportReward() {
        // Seconds, the same value that is signed and sent.
        long timestamp = System.currentTimeMillis() / 1000;
        // The parentheses do not change the input, because every part joins as a String, the same
        // as in KsRewardVerifyTask.
        String sign = AdUtils.hash(appId + (slotId + timestamp + userId + AdConfig.getSignKey()));
        new HttpUtil().reportReward(context, timestamp, appId, userId, extraData, slotId, sign);
    }

    // ---------- Show methods ----------

    public void attachSplashView(ViewGroup container) {
        // If the ad was never loaded or was destroyed, this does nothing.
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

    // ---------- Bidding result and cleanup ----------

    public void reportBidWin(int price) {
        // The notice needs a bidding load and a live ad. The log line is written even when ad is
        // null.
        if (bidding) {
            if (ad != null) {
                ad.sendWinNotice(price);
            }
            AdLog.info("bidding-result-success", "sig-" + placeId);
        }
    }

    public void reportBidLoss(int price, String winner) {
        if (bidding) {
            if (ad != null) {
                ad.sendLossNotice(price, winner);
            }
            AdLog.info("bidding-result-fail", "sig-" + placeId);
        }
    }

    public void destroy() {
        // Setting loaded makes a pending timeout or late SDK callback return without answering.
        loaded = true;
        ad = null;
    }
}

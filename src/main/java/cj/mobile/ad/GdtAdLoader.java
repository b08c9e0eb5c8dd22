/*
 * Wraps the GDT ad SDK so that one loader holds one ad at a time. Each load method stores the
 * placement and slot ids, the ad kind and the host's AdLoadCallback in shared fields, reports the
 * request and builds the SDK ad object with a listener. When the ad can be built, the method first
 * marks the placement unsettled in requestStatus. The first outcome settles the placement: an SDK
 * reply, an error or, for most kinds, the 1500 ms timeout message. Later outcomes for that
 * placement are ignored. On success the eCPM is checked against the bidding floor, discounted and
 * passed to onSuccess. Show, destroy and bidding-notification methods then act on the ad object
 * the last load stored, chosen by adKind.
 */
package cj.mobile.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.AdPlatformType;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpUtil;
import cj.mobile.download.DownloadConfirmHolder;
import cj.mobile.listener.CJBannerListener;
import cj.mobile.listener.CJFullListener;
import cj.mobile.listener.CJInterstitialListener;
import cj.mobile.listener.CJNativeExpressListener;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.listener.CJVideoFlowListener;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GdtAdLoader {

    /**
     * Id sent to reports alongside the placement but never given to an SDK ad constructor. Each
     * load overwrites it.
     */
    public String slotId;
    /**
     * Id each load hands to the SDK ad constructor and uses as its requestStatus key. In
     * loadSplash this is the posId argument; in every other load it is appId.
     */
    public String placementId;

    public AdLoadCallback loadCallback;
    public String userId;
    public String extraData;
    /**
     * AdPlatformType constant set by the last load. sendBiddingWin and sendBiddingLoss use it to
     * pick which stored ad object to notify.
     */
    public int adKind;
    /**
     * Compared directly with SDK eCPM values. With bidding on, it is the floor the ad's eCPM must
     * reach before a load. After a successful load it holds the discounted price passed to
     * onSuccess and to show reports. Each successful load overwrites it, so a second load reuses
     * the discounted value as its floor unless setExpectCostPriceValue runs again.
     */
    public int expectCostPrice;
    public boolean biddingEnabled;
    /**
     * Set to true by the timeout handler and by a video-flow onNoAD. sendBiddingLoss turns true
     * into lossReason 2 and false into 1.
     */
    public boolean biddingFailed;
    /**
     * Discount out of 10000: a load keeps (10000 - discountRate)/10000 of the price, so 500 keeps
     * 95 percent and 0 keeps all of it.
     */
    public int discountRate;
    public UnifiedBannerView bannerView;

    public UnifiedInterstitialAD interstitialAd;
    public UnifiedInterstitialAD fullScreenAd;
    public SplashAD splashAd;
    public RewardVideoAD rewardVideoAd;
    public boolean isServerVerify;
    public String adTypeName;
    public NativeUnifiedADData unifiedAdData;
    private List<String> slotList = new ArrayList<>();
    public NativeExpressADView expressAdView;
    public View inflatedView;
    /**
     * Maps placement id to settled. Each load that builds an ad puts false. The first load reply,
     * error or timeout puts true. Those callbacks check it first and return if it is true, so one
     * request gives the host at most one onSuccess or onError.
     */
    public Map<String, Boolean> requestStatus = new HashMap<>();
    // Reports a timeout for a placement that has not answered yet
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String placementId= (String) msg.obj;
            // The timeout message is not removed after a load or a failure, so this check is
            // what turns a late timeout into a no-op. The next load removes it.
            if (requestStatus.get(placementId)) return;
            // Example: a banner load at 0 ms queues this for 1500 ms. If onADReceive arrives at
            // 800 ms, the flag is already true and this run returns. If nothing has arrived, the
            // placement is settled here as an error, and a reply at 2000 ms is dropped by its own
            // check.
            biddingFailed = true;
            requestStatus.put(placementId, true);
            AdLog.error(adTypeName, "gdt-" + placementId + "----timeOut");
            HttpUtil.reportError("gdt", placementId, slotId, "timeOut");
            if (loadCallback != null) loadCallback.onError("gdt", placementId);
        }
    };

    /**
     * initWithoutStart registers the app id first, then start runs with a listener that only logs
     * success and ignores a start failure. The version line after start is logged at once,
     * whatever start's outcome.
     */
    public void initSdk(final Context context, final String appId) {
        GDTAdSdk.initWithoutStart(context, appId);
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                AdLog.info("init-gdt", "success-version-" + SDKStatus.getIntegrationSDKVersion());
            }

            @Override
            public void onStartFailed(Exception e) {

            }
        });

        AdLog.info("init-gdt", "version-" + SDKStatus.getIntegrationSDKVersion());
    }

    /**
     * Unlike the other loads, no timeout message is queued here. The request settles only through
     * NativeVideoFlowListener's onADLoaded or onNoAD, which also store unifiedAdData and
     * inflatedView on this loader.
     */
    public void loadVideoFlow(final Activity activity, final String appId, final String posId, String scene, CJVideoFlowListener listener, AdLoadCallback callback) {
        this.placementId = appId;
        AdLog.info(biddingEnabled ? "videoFlow-load" + "-bidding" : "videoFlow-load", "gdt-" + appId);

        GdtAdLoader.this.loadCallback = callback;

        this.slotId = posId;
        this.adKind = AdPlatformType.VIDEO_FLOW;
        this.adTypeName = "videoFlow";
        requestStatus.put(appId, false);
        HttpUtil.reportRequest("gdt", appId, posId);
        NativeUnifiedAD adManager = new NativeUnifiedAD(activity, appId, new NativeVideoFlowListener(this, appId, posId, callback, activity, listener, scene));
        adManager.setMaxVideoDuration(60);
        adManager.setMinVideoDuration(15);
        // Asks for a single ad; the listener uses only the first item of the returned list.
        adManager.loadData(1);
    }

    public void loadSplash(final Context context, final String scene, final String posId, String appId, final CJSplashListener listener, final AdLoadCallback callback) {
        HttpUtil.reportRequest("gdt", posId, appId);
        this.loadCallback = callback;
        // Here posId is the placement given to SplashAD and appId is the report slot, the reverse
        // of the parameter roles in the other loads.
        this.slotId = appId;
        this.placementId = posId;
        this.adKind = AdPlatformType.SPLASH;
        this.adTypeName = "splash";
        AdLog.info(biddingEnabled ? "splash-load" + "-bidding" : "splash-load", "gdt-" + posId);
        requestStatus.put(posId, false);
        Message message = new Message();
        message.obj=posId;
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(message, 1500);
        splashAd = new SplashAD(context, posId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                listener.onClose();
            }

            @Override
            public void onNoAD(AdError adError) {
                if (requestStatus.get(posId)) return;
                requestStatus.put(posId, true);
                HttpUtil.reportError("gdt", posId, appId, adError.getErrorCode());
                AdLog.error(adTypeName, "gdt-" + posId + "-" + adError.getErrorCode() + "---" + adError.getErrorMsg());
                if (callback != null) {
                    callback.onError("gdt", posId);
                }
            }

            @Override
            public void onADPresent() {
                // The plain appId here is the slot id parameter. The price reported is the already
                // discounted expectCostPrice.
                HttpUtil.reportShow(context, scene, "gdt", posId, expectCostPrice, discountRate, userId, appId);
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADLoaded(long l) {
                if (requestStatus.get(posId)) return;
                requestStatus.put(posId, true);
                // splashAd can be null here if destroySplashAd ran before the SDK replied; that
                // case is settled as an error.
                if (splashAd == null) {
                    HttpUtil.reportError("gdt", posId, appId, "splashAD=null");
                    AdLog.error(adTypeName, "gdt-" + posId + "-splashAD=null");
                    if (callback != null) {
                        callback.onError("gdt", posId);
                    }
                    return;
                }
                // With bidding on, an eCPM below the preset floor is turned into an error;
                // otherwise the eCPM replaces the floor as the price. Example: with floor 1000, an
                // eCPM of 900 gives onError and an eCPM of 1200 makes the price 1200.
                if (biddingEnabled) {
                    int price = splashAd.getECPM();
                    if (price < expectCostPrice) {
                        HttpUtil.reportError("gdt", posId, appId, "bidding-eCpm<后台设定");
                        AdLog.error(adTypeName, "gdt-" + posId + "-" + splashAd.getECPM() + "-bidding-eCpm<后台设定");
                        if (callback != null) {
                            callback.onError("gdt", posId);
                        }
                        return;
                    } else {
                        expectCostPrice = splashAd.getECPM();
                    }
                }
                // The int cast truncates. With discountRate 500 and price 1200 this gives 0.95 ×
                // 1200 = 1140; with price 1999 it gives 1899.05, stored as 1899. Without bidding,
                // the preset value itself is discounted.
                expectCostPrice = (int) ((10000 - discountRate) / 10000.00 * expectCostPrice);
                HttpUtil.reportLoad("gdt", expectCostPrice, discountRate, posId, appId);
                splashAd.setDownloadConfirmListener(DownloadConfirmHolder.listener);
                if (callback != null) {
                    callback.onSuccess("gdt", posId, expectCostPrice);
                }
                if (listener != null) {
                    // Splash is the only kind here that also calls the host listener's onLoad once
                    // the callback has been told.
                    listener.onLoad();
                }
            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onADTick(long l) {

            }
        }, 1500);
        // The constructor's last argument passes the same 1500 ms to the SDK as its fetch timeout.
        // fetchAdOnly loads without displaying; showSplash draws the ad later into a container.
        splashAd.fetchAdOnly();
    }

    /**
     * Does nothing unless a splash is loaded and not dropped by destroySplashAd.
     */
    public void showSplash(ViewGroup viewGroup) {
        if (splashAd != null) {
            splashAd.showAd(viewGroup);
        }
    }

    public void reportCodeVersion() {
        AdLog.info("code-gdt", "version-" + SDKStatus.getIntegrationSDKVersion());
    }

    public void loadInterstitial(final Context context, final String appId, final String posId, final String scene, CJInterstitialListener listener, AdLoadCallback callback) {
        this.placementId = appId;
        this.loadCallback = callback;
        this.slotId = posId;
        this.adKind = AdPlatformType.INTERSTITIAL;
        this.adTypeName = "interstitial";

        AdLog.info(biddingEnabled ? "interstitial-load" + "-bidding" : "interstitial-load", "gdt-" + appId);

        // The SDK interstitial is built with an Activity. Any other context is reported as an
        // error at once, without touching requestStatus or queueing a timeout.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            requestStatus.put(appId, false);
            Message message = new Message();
            message.obj = appId;
            timeoutHandler.removeMessages(0);
            timeoutHandler.sendMessageDelayed(message, 1500);
            HttpUtil.reportRequest("gdt", appId, posId);
            interstitialAd = new UnifiedInterstitialAD(activity, appId, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    if (requestStatus.get(appId)) return;
                    requestStatus.put(appId, true);
                    // Same floor check as the splash load: a lower eCPM ends in onError, a higher
                    // one becomes the price.
                    if (biddingEnabled) {
                        int price = interstitialAd.getECPM();
                        if (price < expectCostPrice) {
                            HttpUtil.reportError("gdt", appId, posId, "bidding-eCpm<后台设定");
                            AdLog.error(adTypeName, "gdt-" + appId + "-" + interstitialAd.getECPM() + "-bidding-eCpm<后台设定");
                            callback.onError("gdt", appId);
                            return;
                        } else {
                            expectCostPrice = interstitialAd.getECPM();
                        }
                    }
                    // Same discount as the splash load, e.g. discountRate 2000 and eCPM 1500 give
                    // 0.8 × 1500 = 1200.
                    expectCostPrice = (int) ((10000 - discountRate) / 10000.00 * expectCostPrice);
                    HttpUtil.reportLoad("gdt", expectCostPrice, discountRate, appId, posId);
                    if (interstitialAd != null) {
                        interstitialAd.setDownloadConfirmListener(DownloadConfirmHolder.listener);
                    }
                    if (callback != null) {
                        callback.onSuccess("gdt", appId, expectCostPrice);
                    }
                }

                @Override
                public void onVideoCached() {

                }

                @Override
                public void onNoAD(AdError adError) {
                    if (requestStatus.get(appId)) return;
                    requestStatus.put(appId, true);
                    HttpUtil.reportError("gdt", appId, posId, adError.getErrorCode());
                    AdLog.error(adTypeName, "gdt-" + appId + "-" + adError.getErrorCode() + "---" + adError.getErrorMsg());
                    if (callback != null) {
                        callback.onError("gdt", appId);
                    }
                }

                @Override
                public void onADOpened() {
                    // Show reports are not gated by requestStatus. They carry the discounted price
                    // stored at load time.
                    HttpUtil.reportShow(context, scene, "gdt", appId, expectCostPrice, discountRate, userId, posId);
                    if (listener != null) {
                        listener.onShow();
                    }
                }

                @Override
                public void onADExposure() {

                }

                @Override
                public void onADClicked() {
                    if (listener != null) {
                        listener.onClick();
                    }
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADClosed() {
                    if (listener != null) {
                        listener.onClose();
                    }
                }

                @Override
                public void onRenderSuccess() {


                }

                @Override
                public void onRenderFail() {

                }
            });

            interstitialAd.loadAD();
        } else {
            HttpUtil.reportError("gdt", appId, posId, "context不属于Activity");
            AdLog.error(adTypeName, "gdt-" + appId + "-context不属于Activity");
            if (callback != null) {
                callback.onError("gdt", appId);
            }
        }
    }

    public void loadReward(final Context context, final String appId, String scene, final String posId, CJRewardListener listener, AdLoadCallback callback) {
        this.placementId = appId;
        AdLog.info(biddingEnabled ? "reward-load" + "-bidding" : "reward-load", "gdt-" + appId);
        this.loadCallback = callback;
        this.slotId = posId;
        this.adKind = AdPlatformType.REWARD;
        this.adTypeName = "reward";
        requestStatus.put(appId, false);
        HttpUtil.reportRequest("gdt", appId, posId);
        // GdtRewardVideoListener reads rewardVideoAd, expectCostPrice, discountRate and the
        // requestStatus map back from this loader.
        rewardVideoAd = new RewardVideoAD(context, appId, new GdtRewardVideoListener(this, appId, posId, callback, listener, context, scene));
        // Unlike the other kinds, the download-confirm listener is attached before loading rather
        // than after a successful reply.
        rewardVideoAd.setDownloadConfirmListener(DownloadConfirmHolder.listener);
        Message message = new Message();
        message.obj = appId;
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(message, 1500);
        rewardVideoAd.loadAD();
    }

    public void showReward(Activity context) {
        if (rewardVideoAd != null) {
            rewardVideoAd.showAD();
        }
    }

    /**
     * Only drops the reference; no SDK destroy call is made. Later bidding notifications find null
     * and skip the reward ad.
     */
    public void destroyRewardAd() {
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
    }

    /**
     * appId is the placement given to UnifiedBannerView; posId is the report slot.
     */
    public void loadBanner(final Activity activity, final String scene, final String posId, final String appId, final CJBannerListener listener, final AdLoadCallback callback) {
        HttpUtil.reportRequest("gdt", appId, posId);
        this.loadCallback = callback;
        this.slotId = posId;
        this.placementId = appId;
        this.adKind = AdPlatformType.BANNER;
        this.adTypeName = "banner";
        AdLog.info(biddingEnabled ? "banner-load" + "-bidding" : "banner-load", "gdt-" + appId);
        requestStatus.put(appId, false);
        Message message = new Message();
        message.obj = appId;
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(message, 1500);
        bannerView = new UnifiedBannerView(activity, appId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                if (requestStatus.get(appId)) return;
                requestStatus.put(appId, true);
                HttpUtil.reportError("gdt", appId, posId, adError.getErrorCode());
                AdLog.error(adTypeName, "gdt-" + appId + "-" + adError.getErrorCode() + "---" + adError.getErrorMsg());
                if (callback != null) {
                    callback.onError("gdt", appId);
                }
            }

            @Override
            public void onADReceive() {
                if (requestStatus.get(appId)) return;
                requestStatus.put(appId, true);
                // bannerView can be null here if this loader dropped it before the SDK replied;
                // that case is settled as an error.
                if (bannerView == null) {
                    HttpUtil.reportError("gdt", appId, posId, "splashAD=null");
                    AdLog.error(adTypeName, "gdt-" + appId + "-splashAD=null");
                    if (callback != null) {
                        callback.onError("gdt", appId);
                    }
                    return;
                }
                if (biddingEnabled) {
                    int price = bannerView.getECPM();
                    if (price < expectCostPrice) {
                        HttpUtil.reportError("gdt", appId, posId, "bidding-eCpm<后台设定");
                        AdLog.error(adTypeName, "gdt-" + appId + "-" + bannerView.getECPM() + "-bidding-eCpm<后台设定");
                        if (callback != null) {
                            callback.onError("gdt", appId);
                        }
                        return;
                    } else {
                        expectCostPrice = bannerView.getECPM();
                    }
                }
                // Same floor check and discount as the splash load.
                expectCostPrice = (int) ((10000 - discountRate) / 10000.00 * expectCostPrice);
                HttpUtil.reportLoad("gdt", expectCostPrice, discountRate, appId, posId);
                bannerView.setDownloadConfirmListener(DownloadConfirmHolder.listener);
                if (callback != null) {
                    callback.onSuccess("gdt", appId, expectCostPrice);
                }
            }

            @Override
            public void onADExposure() {
                // For banners the show is reported on exposure, not on an open callback as for
                // interstitials.
                HttpUtil.reportShow(activity, scene, "gdt", appId, expectCostPrice, discountRate, userId, posId);
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onADClosed() {
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onADLeftApplication() {

            }
        });
        bannerView.loadAD();
        bannerView.setRefresh(0);
    }

    /**
     * The same banner view cannot sit in two containers. Adding it while it still has a parent
     * makes addView throw IllegalStateException.
     */
    public void addBannerTo(ViewGroup viewGroup) {
        if (bannerView != null) {
            viewGroup.addView(bannerView);
        }
    }

    /**
     * Calls the SDK destroy but keeps the field set, unlike destroyInterstitial, which also nulls
     * it.
     */
    public void destroyBanner() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    public void destroyInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    public void destroyFullScreenAd() {
        if (fullScreenAd != null) {
            fullScreenAd.destroy();
            fullScreenAd = null;
        }
    }

    public void destroySplashAd() {
        if (splashAd != null) {
            splashAd = null;
        }
    }

    /**
     * Does nothing unless biddingEnabled. The map carries this loader's discounted expectCostPrice
     * and the given highest losing price, and it goes to the ad object matching adKind.
     * FULL_SCREEN and NATIVE_EXPRESS match no branch, so for them only the log line runs.
     */
    public void sendBiddingWin(int price) {
        if (biddingEnabled) {
            Map extraInfo = new HashMap();
            extraInfo.put("expectCostPrice", expectCostPrice);
            extraInfo.put("highestLossPrice", price);
            if (adKind == AdPlatformType.REWARD) {
                if (rewardVideoAd != null) {
                    rewardVideoAd.sendWinNotification(extraInfo);
                }
            } else if (adKind == AdPlatformType.BANNER) {
                if (bannerView != null) {
                    bannerView.sendWinNotification(extraInfo);
                }
            } else if (adKind == AdPlatformType.INTERSTITIAL) {
                if (interstitialAd != null) {
                    interstitialAd.sendWinNotification(extraInfo);
                }
            } else if (adKind == AdPlatformType.VIDEO_FLOW) {
                if (unifiedAdData != null) {
                    unifiedAdData.sendWinNotification(extraInfo);
                }
            } else if (adKind == AdPlatformType.SPLASH) {
                if (splashAd != null) {
                    splashAd.sendWinNotification(extraInfo);
                }
            }
            AdLog.info("bidding-result-success", "gdt-" + placementId);
        }
    }

    public void sendBiddingLoss(int price, boolean success, String resName) {
        if (biddingEnabled) {
            Map extraInfo = new HashMap();
            // Unlike sendBiddingWin, the price passed in fills expectCostPrice here.
            extraInfo.put("expectCostPrice", price);
            extraInfo.put("lossReason", biddingFailed ? 2 : 1);
            // Example: resName "gdt" with success true gives adnId "4", with success false gives
            // "1", and any other resName gives "2".
            if (resName.equals("gdt")) {
                extraInfo.put("adnId", success ? "4" : "1");
            } else {
                extraInfo.put("adnId", "2");
            }
            // Same adKind dispatch as sendBiddingWin, with the same two kinds falling through to
            // the log line only.
            if (adKind == AdPlatformType.REWARD) {
                if (rewardVideoAd != null) {
                    rewardVideoAd.sendLossNotification(extraInfo);
                }
            } else if (adKind == AdPlatformType.BANNER) {
                if (bannerView != null) {
                    bannerView.sendLossNotification(extraInfo);
                }
            } else if (adKind == AdPlatformType.INTERSTITIAL) {
                if (interstitialAd != null) {
                    interstitialAd.sendLossNotification(extraInfo);
                }
            } else if (adKind == AdPlatformType.VIDEO_FLOW) {
                if (unifiedAdData != null) {
                    unifiedAdData.sendLossNotification(extraInfo);
                }
            } else if (adKind == AdPlatformType.SPLASH) {
                if (splashAd != null) {
                    splashAd.sendLossNotification(extraInfo);
                }
            }
            AdLog.info("bidding-result-fail", "gdt-" + placementId);
        }
    }

    /**
     * Display is deferred to ShowInterstitialTask on AdConfig.executor, so this returns before the ad is shown.
     */
    public void showInterstitial(final Activity activity) {
        if (interstitialAd != null) {
            AdConfig.executor.execute(new ShowInterstitialTask(activity));
        }
    }

    /**
     * Runs on AdConfig.executor and sleeps 100 ms there. It then posts the show to the UI thread
     * only if the activity still exists and is not destroyed. The field is checked again on the UI
     * thread because destroyInterstitial can null it during the delay.
     */
    class ShowInterstitialTask implements Runnable {
        private Activity activity;

        public ShowInterstitialTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(100);
                if (activity != null && !activity.isDestroyed()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (interstitialAd != null) {
                                interstitialAd.show(activity);
                            }
                        }
                    });
                }
            } catch (InterruptedException e) {
                // An interrupted sleep skips the show entirely; only the stack trace is printed
                // and the host is not told.
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the ad stored by loadFullScreen, which is separate from the interstitial field.
     */
    public void showFullScreenAd(Activity activity) {
        if (fullScreenAd != null) {
            fullScreenAd.showFullScreenAD(activity);
        }
    }

    /**
     * Destroys the rendered express view but keeps the field, so getExpressAdView still returns
     * it.
     */
    public void destroyExpressAd() {
        if (expressAdView != null) {
            expressAdView.destroy();
        }
    }

    /**
     * true passes 1 and false passes 0 to a static SDK setting, so it is not scoped to this
     * loader.
     */
    public void setPersonalized(boolean off) {
        GlobalSetting.setPersonalizedState(off ? 1 : 0);
    }

    public View getInflatedView() {
        return inflatedView;
    }

    /**
     * Releases the video-flow ad: only drops the references, as for splash ads.
     */
    public void destroy() {
        unifiedAdData = null;
        inflatedView = null;
    }

    /**
     * Also a static SDK setting rather than per-loader state.
     */
    public void setCollectInstallStatus(boolean collect) {
        GlobalSetting.setEnableCollectAppInstallStatus(collect);
    }

    /**
     * The host's user id and extra data, read in show and reward reports.
     */
    public GdtAdLoader setUserInfo(String userId, String extraData) {
        this.userId = userId;
        this.extraData = extraData;
        return GdtAdLoader.this;
    }

    /**
     * The setters return this so they can be chained before a load. biddingEnabled is read again
     * when the SDK replies, not only when the load starts.
     */
    public GdtAdLoader setBiddingEnabled(boolean biddingEnabled) {
        this.biddingEnabled = biddingEnabled;
        return GdtAdLoader.this;
    }

    /**
     * Sets the floor when bidding is on, or the fixed price when it is off. Each successful load
     * replaces it with the discounted result.
     */
    public GdtAdLoader setExpectCostPriceValue(int expectCostPrice) {
        this.expectCostPrice = expectCostPrice;
        return GdtAdLoader.this;
    }

    public GdtAdLoader setDiscountRate(int discountRate) {
        this.discountRate = discountRate;
        return GdtAdLoader.this;
    }

    public GdtAdLoader setServerVerify(boolean isServerVerify) {
        this.isServerVerify = isServerVerify;
        return GdtAdLoader.this;
    }

    /**
     * Its slotId and placementId fields shadow the loader's. Each callback therefore reports the
     * ids of the request it was made for, even after a later load overwrote the loader's fields.
     * requestStatus, expectCostPrice and discountRate are still the loader's shared ones.
     */
    private class NativeExpressListener implements NativeExpressAD.NativeExpressADListener {
        private final Activity activity;
        private final String scene;
        private final String slotId;
        private final String placementId;
        private final CJNativeExpressListener nativeExpressCJListener;
        private final AdLoadCallback loadCallback;

        NativeExpressListener(Activity activity, String scene, String slotId, String placementId, CJNativeExpressListener listener, AdLoadCallback callback) {
            this.activity = activity;
            this.scene = scene;
            this.slotId = slotId;
            this.placementId = placementId;
            this.nativeExpressCJListener = listener;
            this.loadCallback = callback;
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            if (requestStatus.get(placementId)) return;
            if (adList == null || adList.size() == 0) {
                AdLog.error(adTypeName, "gdt---list.size()=0");
                requestStatus.put(placementId, true);
                loadCallback.onError("gdt", placementId);
                return;
            }
            adList.get(0).render();
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            if (requestStatus.get(placementId)) return;
            requestStatus.put(placementId, true);
            HttpUtil.reportError("gdt", placementId, slotId, "renderFail");
            AdLog.error("NativeExpress", "gdt-" + placementId + "---renderFail");
            loadCallback.onError("gdt", placementId);
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
            if (requestStatus.get(placementId)) return;
            requestStatus.put(placementId, true);
            expressAdView = adView;
            // Same floor check as the other kinds, applied to the rendered view's eCPM.
            if (biddingEnabled) {
                int price = expressAdView.getECPM();
                if (price < expectCostPrice) {
                    HttpUtil.reportError("gdt", placementId, slotId, "bidding-eCpm<后台设定");
                    AdLog.error(adTypeName, "gdt-" + placementId + "-bidding-eCpm<后台设定");
                    if (loadCallback != null) loadCallback.onError("gdt", placementId);
                    return;
                } else {
                    expectCostPrice = expressAdView.getECPM();
                }
            }
            expressAdView.setTag("0");
            // Same discount as the splash load, e.g. discountRate 0 leaves a 1500 eCPM at 1500.
            expectCostPrice = (int) ((10000 - discountRate) / 10000.00 * expectCostPrice);
            HttpUtil.reportLoad("gdt", expectCostPrice, discountRate, placementId, slotId);
            if (loadCallback != null) {
                loadCallback.onSuccess("gdt", placementId, expectCostPrice);
            }
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            HttpUtil.reportShow(activity, scene, "gdt", placementId, expectCostPrice, discountRate, userId, slotId);
            nativeExpressCJListener.onShow(adView);
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            nativeExpressCJListener.onClick(adView);
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            // The host is told first and the view is destroyed right after, so the host must not
            // keep using that view once onClose returns.
            nativeExpressCJListener.onClose(adView);
            adView.destroy();
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {

        }

        @Override
        public void onNoAD(AdError adError) {
            if (requestStatus.get(placementId)) return;
            requestStatus.put(placementId, true);
            HttpUtil.reportError("gdt", placementId, slotId, adError.getErrorCode());
            AdLog.error("NativeExpress", "gdt-" + placementId + adError.getErrorCode() + "---" + adError.getErrorMsg());
            loadCallback.onError("gdt", placementId);
        }
    }

    /**
     * width and height are in dp and are converted to pixels. A zero in either is passed to ADSize
     * as -2 instead of a pixel size.
     */
    public void loadNativeExpress(Activity activity, final String scene, final String posId, int width, int height, int count, final String appId, CJNativeExpressListener listener, final AdLoadCallback callback) {
        this.placementId = appId;
        AdLog.info(biddingEnabled ? "nativeExpress-load" + "-bidding" : "nativeExpress-load", "gdt-" + appId);
        GdtAdLoader.this.loadCallback = callback;
        this.slotId = posId;
        this.adKind = AdPlatformType.NATIVE_EXPRESS;
        this.adTypeName = "nativeExpress";
        requestStatus.put(appId, false);
        Message message = new Message();
        message.obj = appId;
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(message, 1500);
        int adWidth = AdUtils.dp2px(activity, width);
        int adHeight = AdUtils.dp2px(activity, height);
        if (width == 0) adWidth = -2;
        if (height == 0) adHeight = -2;
        HttpUtil.reportRequest("gdt", appId, posId);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(adWidth, adHeight), appId, new NativeExpressListener(activity, scene, posId, appId, listener, callback));
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        // Asks for one ad; the listener renders only the first one it gets.
        nativeExpressAD.loadAD(1);
    }

    public View getExpressAdView() {
        return expressAdView;
    }

    /**
     * 插屏全屏视频
     */
    public void loadFullScreen(final Activity activity, final String posId, final String appId, final String scene, CJFullListener listener, final AdLoadCallback callback) {
        this.placementId = appId;
        this.loadCallback = callback;
        this.slotId = posId;
        this.adKind = AdPlatformType.FULL_SCREEN;
        this.adTypeName = "fullScreen";
        AdLog.info(biddingEnabled ? "fullScreen-load" + "-bidding" : "fullScreen-load", "gdt-" + appId);
        requestStatus.put(appId, false);
        Message message = new Message();
        message.obj = appId;
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(message, 1500);
        HttpUtil.reportRequest("gdt", appId, posId);
        // Uses the same SDK class as loadInterstitial but stores the ad in fullScreenAd and loads
        // it with loadFullScreenAD, so an interstitial and a full-screen ad can be held at once.
        // Bidding floor and discount work as in the splash load.
        fullScreenAd = new UnifiedInterstitialAD(activity, appId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                if (requestStatus.get(appId)) return;
                requestStatus.put(appId, true);
                if (biddingEnabled) {
                    int price = fullScreenAd.getECPM();
                    if (price < expectCostPrice) {
                        HttpUtil.reportError("gdt", appId, posId, "bidding-eCpm<后台设定");
                        AdLog.error(adTypeName, "gdt-" + appId + "-" + fullScreenAd.getECPM() + "-bidding-eCpm<后台设定");
                        callback.onError("gdt", appId);
                        return;
                    } else {
                        expectCostPrice = fullScreenAd.getECPM();
                    }
                }
                expectCostPrice = (int) ((10000 - discountRate) / 10000.00 * expectCostPrice);
                HttpUtil.reportLoad("gdt", expectCostPrice, discountRate, appId, posId);
                if (fullScreenAd != null) {
                    fullScreenAd.setDownloadConfirmListener(DownloadConfirmHolder.listener);
                }
                if (callback != null) {
                    callback.onSuccess("gdt", appId, expectCostPrice);
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                if (requestStatus.get(appId)) return;
                requestStatus.put(appId, true);
                HttpUtil.reportError("gdt", appId, posId, adError.getErrorCode());
                if (callback != null) {
                    callback.onError("gdt", appId);
                }
                AdLog.error(adTypeName, "gdt" + adError.getErrorCode() + "---" + adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                HttpUtil.reportShow(activity, scene, "gdt", appId, expectCostPrice, discountRate, userId, posId);
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }
        });
        // Only video completion is forwarded, as the host's onVideoEnd; the other video events are
        // ignored. The listener and an unmuted video option are set before loadFullScreenAD is
        // called.
        UnifiedInterstitialMediaListener mediaListener = new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoInit() {

            }

            @Override
            public void onVideoLoading() {

            }

            @Override
            public void onVideoReady(long l) {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onVideoEnd();
                }
            }

            @Override
            public void onVideoError(AdError adError) {

            }


            @Override
            public void onVideoPageOpen() {
            }

            @Override
            public void onVideoPageClose() {
            }
        };
        fullScreenAd.setMediaListener(mediaListener);
        fullScreenAd.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());
        fullScreenAd.loadFullScreenAD();
    }
}

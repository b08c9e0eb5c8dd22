/*
 * Wraps the ad SDK loaders behind one object per placement. A load method takes a code id and
 * listeners, posts a timeout, builds an AdSlot and passes a result listener to TTAdNative. Result
 * callbacks apply the price deduction, report to HttpUtil, keep the ad in a field, and notify both
 * the AdLoadCallback and the format's CJ listener. Show, attach, clear and destroy methods then
 * act on those fields. Interaction listeners bound after a load report shows with slotId,
 * bidPrice, priceDeduction and userId as they stand at show time, and the static accessors give
 * the reward and video flow listener classes the same state.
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

import cj.mobile.listener.CJBannerListener;
import cj.mobile.listener.CJFullListener;
import cj.mobile.listener.CJInterstitialListener;
import cj.mobile.listener.CJNativeExpressListener;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.listener.CJVideoFlowListener;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for one ad SDK covering splash, reward, interstitial, native express, banner, full
 * screen and video flow ads. Each load follows one pattern: mark the slot unfinished in
 * requestStates, replace any earlier load's timeout with a 1500 ms one, then let whichever comes
 * first, the SDK result or the timeout, report to the AdLoadCallback. Later arrivals find the flag
 * true and return. slotId, loadCallback, requestTag, adType and bidPrice are per instance, so a
 * new load on the same adapter replaces them.
 */
public class CsjAdAdapter {
    /**
     * Code id of the latest load. Show reports read it when an ad appears, so a newer load changes
     * what an older ad reports.
     */
    public String slotId;
    /**
     * Format tag of the latest load, used as the log tag by the timeout handler and some error
     * logs.
     */
    public String adType;
    /**
     * Deduction in ten-thousandths of the bid: 2000 keeps 8000/10000 of bidPrice when an ad loads.
     */
    public int priceDeduction;
    public String userId;
    public String extraData;
    /**
     * Read by CsjRewardListener to choose between the show-time reward report and the verify-time
     * one.
     */
    public boolean clientRewardMode;
    /**
     * Set with withBidPrice before a load. Each successful load overwrites it with the deducted
     * price, so a second load without a new withBidPrice scales it again: 500 with deduction 2000
     * gives 400, then 320.
     */
    public int bidPrice;
    /**
     * Ads kept by the last successful load of each format. The show, attach, clear and destroy
     * methods act on these fields and do nothing while they are null.
     */
    public CSJSplashAd splashAd;
    public TTNativeExpressAd bannerAd;
    public TTNativeExpressAd nativeExpressAd;
    public TTFullScreenVideoAd fullScreenVideoAd;
    public TTFullScreenVideoAd interstitialAd;
    public TTRewardVideoAd rewardVideoAd;
    public TTNativeExpressAd videoFlowAd;
    /**
     * Set only when the banner finishes rendering, so attachBannerView adds nothing before that.
     */
    public View bannerView;
    /**
     * Native express view, taken right after render() is called on the ad.
     */
    public View expressView;
    /**
     * Written by VideoFlowLoadListener through setVideoFlowView and passed to every video flow
     * event.
     */
    public View videoFlowView;
    // true once a request for the slot has finished (loaded, failed or timed out)
    public Map<String, Boolean> requestStates = new HashMap<>();
    /**
     * Media name of the latest load, sent with the timeout's error report.
     */
    public String requestTag;
    /**
     * Callback of the latest load. The timeout and the splash callbacks read this field rather
     * than a parameter, so a result for an earlier splash load reaches the newest callback.
     */
    public AdLoadCallback loadCallback;
    // reports a timeout for a slot whose request has not finished in time
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The message carries the slot id it was posted for. removeMessages(0) in each load
            // matches it because a new Message has what set to 0.
            String slotId=(String)msg.obj;
            // A result that arrived first has already set the flag, so a late timeout does
            // nothing. The same check in each SDK callback drops a result that arrives after the
            // timeout.
            if (requestStates.get(slotId)) {
                return;
            }
            // Set before reporting so that a later result is ignored. Example: the timeout fires
            // at 1500 ms, and an SDK error at 1800 ms finds true and returns.
            requestStates.put(slotId, true);
            AdLog.error(adType, "csj-" + slotId + "----timeOut");
            HttpUtil.reportError("csj", slotId, requestTag, "timeOut");
            // adType, requestTag and loadCallback are read now, so they belong to whichever load
            // ran last on this adapter.
            loadCallback.onError("csj", slotId);
        }
    };

    /**
     * These static accessors let CsjRewardListener and the video flow classes read and write this
     * adapter's state. Each setter returns the value it stores.
     */
    public static Map<String, Boolean> getRequestStates(CsjAdAdapter adapter) {
        return adapter.requestStates;
    }

    public static String getSlotId(CsjAdAdapter adapter) {
        return adapter.slotId;
    }

    public static int getBidPrice(CsjAdAdapter adapter) {
        return adapter.bidPrice;
    }

    public static int setBidPrice(CsjAdAdapter adapter, int price) {
        adapter.bidPrice = price;
        return price;
    }

    public static int getPriceDeduction(CsjAdAdapter adapter) {
        return adapter.priceDeduction;
    }

    public static String getUserId(CsjAdAdapter adapter) {
        return adapter.userId;
    }

    public static String getExtraData(CsjAdAdapter adapter) {
        return adapter.extraData;
    }

    public static boolean isClientRewardMode(CsjAdAdapter adapter) {
        return adapter.clientRewardMode;
    }

    public static TTNativeExpressAd getVideoFlowAd(CsjAdAdapter adapter) {
        return adapter.videoFlowAd;
    }

    public static TTNativeExpressAd setVideoFlowAd(CsjAdAdapter adapter, TTNativeExpressAd ad) {
        adapter.videoFlowAd = ad;
        return ad;
    }

    public static View getVideoFlowView(CsjAdAdapter adapter) {
        return adapter.videoFlowView;
    }

    public static View setVideoFlowView(CsjAdAdapter adapter, View view) {
        adapter.videoFlowView = view;
        return view;
    }

    /**
     * Chainable setters for use before a load. Their values persist across loads until they are
     * set again.
     */
    public CsjAdAdapter withPriceDeduction(int deduction) {
        priceDeduction = deduction;
        return this;
    }

    /**
     * userId must be non-empty for CsjRewardListener to report a reward. It is also sent with
     * every show report.
     */
    public CsjAdAdapter withUserInfo(String userId, String extraData) {
        this.userId = userId;
        this.extraData = extraData;
        return this;
    }

    public CsjAdAdapter withClientRewardMode(boolean enabled) {
        clientRewardMode = enabled;
        return this;
    }

    public CsjAdAdapter withBidPrice(int price) {
        bidPrice = price;
        return this;
    }


    //sdk初始化
    public void initSdk(Context context, String mediaId) {
        // Stored so updateAdConfig can rebuild the same config before every load. Loads made
        // before initSdk build a config from whatever csjAppId already holds.
        AdConfig.csjAppId = mediaId;

        //初始化sdk配置
        TTAdConfig config = buildAdConfig(mediaId);
        //初始化sdk
        TTAdSdk.init(context, config);
        // The outcome of start is ignored, and the version is logged right after it either way.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
        //检测sdk版本号
        AdLog.info("init-csj", "version-" + TTAdSdk.getAdManager().getSDKVersion());
    }

    /**
     * Shared by initSdk and updateAdConfig so both build identical configs. alist reads
     * AdConfig.disableAppList each time it is called, not once at build time.
     */
    public final TTAdConfig buildAdConfig(String mediaId) {
        return new TTAdConfig.Builder()
                .appId(mediaId)
                //是否允许sdk展示通知栏提示
                .allowShowNotify(true)
                //是否开启聚合功能
                .useMediation(true)
                .useTextureView(false)
                .supportMultiProcess(false)
                .customController(new TTCustomController() {
                    @Override
                    public boolean alist() {
                        return !AdConfig.disableAppList;
                    }
                })
                .build();
    }


    public void logSdkVersion() {
        AdLog.info("code-csj", "version-" + TTAdSdk.getAdManager().getSDKVersion());
    }

    /**
     * Rebuilds the config from AdConfig.csjAppId, which initSdk sets. Called at the start of each
     * load.
     */
    public void updateAdConfig() {
        //配置广告参数
        TTAdConfig config = buildAdConfig(AdConfig.csjAppId);
        TTAdSdk.updateAdConfig(config);
    }


    /**
     * Success is reported from onSplashRenderSuccess, not onSplashLoadSuccess, so the 1500 ms
     * timeout covers both loading and rendering. width and height go to setImageAcceptedSize
     * without the dp conversion that banner and native express apply.
     */
    public void loadSplashAd(final Context context, final String mediaId, final String mediaName, final String codeId,final int width,final int height,final CJSplashListener cjSplashListener, final AdLoadCallback adLoadCallback) {
        slotId=codeId;
        loadCallback=adLoadCallback;
        requestTag=mediaName;
        adType="splash";
        // Resets the flag for this slot. Every callback checks it, and the first one to find it
        // false sets it and reports.
        requestStates.put(slotId, false);
        Message msg = new Message();
        msg.obj=slotId;
        // This message is not removed when a result arrives. The handler relies on the flag to
        // ignore it, and the next load removes it so it cannot fail that load early.
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(msg, 1500);
        // Here the config update runs after the timeout is posted, so its time counts against the
        // 1500 ms.
        updateAdConfig();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();
        AdLog.info("splash-load", "csj-"+codeId);
        HttpUtil.reportRequest("csj", codeId, mediaName);
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(context);
        adNativeLoader.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {

            }


            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // Load failure and render failure are handled the same way: set the flag, report
                // the SDK code, call onError, then log.
                if (requestStates.get(codeId)) {
                    return;
                }
                requestStates.put(codeId, true);
                HttpUtil.reportError("csj", codeId, mediaName, csjAdError.getCode());
                if (loadCallback != null) {
                    loadCallback.onError("csj", codeId);
                }
                AdLog.error("splash", "csj-" + codeId + "-" + csjAdError.getCode() + "---" + csjAdError.getMsg());
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                if (requestStates.get(codeId)) {
                    return;
                }
                requestStates.put(codeId, true);
                // A null ad still ends the request, because the flag is already true. It is
                // reported as an error tagged "ad=null".
                if(csjSplashAd==null){
                    HttpUtil.reportError("csj", codeId, mediaName, "ad=null");
                    AdLog.error("splash", "csjad=null" + "---");
                    if (loadCallback != null) {
                        loadCallback.onError("csj", codeId);
                    }
                    return;
                }
                // Integer truncation: bidPrice 333 with deduction 1500 gives 333 * 0.85 = 283.05,
                // stored as 283. This reduced value is what reportLoad and onSuccess receive.
                bidPrice = (int) ((bidPrice * ((10000 - priceDeduction) / 10000.0)));
                HttpUtil.reportLoad("csj", bidPrice, priceDeduction, codeId, mediaName);
                // Kept so attachSplashView can add its view. The splash listener is bound after
                // onSuccess, and the CJ listener hears onLoad last.
                splashAd = csjSplashAd;
                loadCallback.onSuccess("csj", codeId, bidPrice);
                bindSplashListener(context,csjSplashAd, mediaName, mediaId, cjSplashListener);
                if (cjSplashListener != null) {
                    cjSplashListener.onLoad();
                }

            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd,CSJAdError csjAdError) {
                if (requestStates.get(codeId)) {
                    return;
                }
                requestStates.put(codeId, true);
                HttpUtil.reportError("csj", codeId, mediaName, csjAdError.getCode());
                if (loadCallback != null) {
                    loadCallback.onError("csj", codeId);
                }
                AdLog.error("splash", "csj-" + codeId + "-" + csjAdError.getCode() + "---" + csjAdError.getMsg());
            }



        }, 1000);
    }

    /**
     * Forwards show, click and close to the CJ listener. Only the show is reported, and closeType
     * is not passed on.
     */
    public final void bindSplashListener(final Context context,CSJSplashAd csjSplashAd, final String mediaName, final String mediaId, final CJSplashListener cjSplashListener) {
        csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                // slotId, bidPrice, priceDeduction and userId are read from the fields when the ad
                // shows, not when it loaded.
                HttpUtil.reportShow(context,mediaId,"csj", slotId, bidPrice, priceDeduction, userId,  mediaName);
                if (cjSplashListener != null) {
                    cjSplashListener.onShow();
                }
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                if (cjSplashListener != null) {
                    cjSplashListener.onClick();
                }
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {

                if (cjSplashListener != null) {
                    cjSplashListener.onClose();
                }
            }
        });
    }



    /**
     * Unlike splash, the config update here comes before the timeout is posted. The reward
     * listener is bound before the ad is stored, so showRewardAd never sees the ad without its
     * listener.
     */
    public void loadRewardAd(final Context context, final String codeId, final String mediaId, final String mediaName, final CJRewardListener cjRewardListener, final AdLoadCallback adLoadCallback) {
        updateAdConfig();
        AdLog.info("reward-load", "csj-" + codeId);
        slotId=codeId;
        loadCallback=adLoadCallback;
        requestTag=mediaName;
        adType="reward";
        requestStates.put(slotId, false);
        Message msg = new Message();
        msg.obj=slotId;
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(msg, 1500);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(AdUtils.dp2px(context, AdConfig.rewardWidth), AdUtils.dp2px(context, AdConfig.rewardHeight))
                .setOrientation(1)
                .build();
        HttpUtil.reportRequest("csj", codeId, mediaName);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        adNative.loadRewardVideoAd(adSlot,  new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                // Uses the adLoadCallback parameter rather than the field, so results go to the
                // callback this load was given.
                if (requestStates.get(codeId)) {
                    return;
                }
                requestStates.put(codeId, true);
                HttpUtil.reportError("csj", codeId, mediaName, errorCode);
                AdLog.error("reward", "csj-" + codeId + "-" + errorCode + "---" + message);
                if (adLoadCallback != null) {
                    adLoadCallback.onError("csj", codeId);
                }
            }
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (requestStates.get(codeId)) {
                    return;
                }
                requestStates.put(codeId, true);
                bidPrice = (int) ((bidPrice * ((10000 - priceDeduction) / 10000.0)));
                HttpUtil.reportLoad("csj", bidPrice, priceDeduction, codeId, mediaName);
                bindRewardListener(context, mediaId, mediaName, ad, cjRewardListener);
                rewardVideoAd = ad;
                if (adLoadCallback != null) {
                    adLoadCallback.onSuccess("csj", codeId, bidPrice);
                }
                if (cjRewardListener != null) {
                    cjRewardListener.onLoad();
                }
            }

            // Both cached callbacks are empty: success is reported on load, not when caching
            // finishes.
            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
            }
        });
    }



    /**
     * CsjRewardListener holds this adapter and reads its fields when each event happens.
     */
    public final void bindRewardListener(final Context context, final String mediaId, final String mediaName, TTRewardVideoAd ttRewardVideoAd, final CJRewardListener cjRewardListener) {
        //设置广告互动监听回调
        ttRewardVideoAd.setRewardAdInteractionListener(new CsjRewardListener(this, context, mediaId, mediaName, cjRewardListener));

    }


    /**
     * Shows the stored ad on the given activity. The reference stays until clearRewardAd is
     * called.
     */
    public void showRewardAd(Activity activity) {
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd(activity);
        }
    }

    /**
     * Only drops the reference; no SDK destroy call is made.
     */
    public void clearRewardAd() {
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
    }


    /**
     * Uses the SDK's full screen video loader with TTAdLoadType.LOAD but stores the result in
     * interstitialAd, so the interstitial and full screen paths keep separate ads. adLoadCallback
     * and interstitialListener are dereferenced without null checks, so both must be non-null.
     */
    public void loadInterstitialAd(final Context context, final String mediaId, final String mediaName, final String codeId, final CJInterstitialListener interstitialListener, final AdLoadCallback adLoadCallback) {
        updateAdConfig();
        slotId=codeId;
        loadCallback=adLoadCallback;
        requestTag=mediaName;
        adType="interstitial";
        slotId=codeId;
        requestStates.put(slotId, false);
        Message msg = new Message();
        msg.obj=slotId;
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(msg, 1500);
        //配置广告参数
        updateAdConfig();
        AdLog.info("interstitial-load", "csj-" + codeId);
        HttpUtil.reportRequest("csj", codeId, mediaName);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();


        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (requestStates.get(codeId)) {
                    return;
                }
                requestStates.put(codeId, true);
                // The callback hears of the error before it is logged and reported.
                adLoadCallback.onError("csj", codeId);
                AdLog.error("Interstitial", "csj-" + codeId + "-" + code + "---" + message);
                HttpUtil.reportError("csj", codeId, mediaName, code);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                if (requestStates.get(codeId)) {
                    return;
                }
                requestStates.put(codeId, true);
                // Stored before the listener is bound and before onSuccess, so showInterstitialAd
                // works as soon as the caller hears of success.
                interstitialAd = ttFullScreenVideoAd;
                bidPrice = (int) ((bidPrice * ((10000 - priceDeduction) / 10000.0)));
                HttpUtil.reportLoad("csj", bidPrice, priceDeduction, codeId, mediaName);
                bindInterstitialListener(context, mediaId, mediaName, ttFullScreenVideoAd, interstitialListener, adLoadCallback);
                adLoadCallback.onSuccess("csj", codeId, bidPrice);
                interstitialListener.onLoad();
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd p0) {

            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });

    }


    /**
     * Reports the show; clicks and closes go straight to the CJ listener; video completion and
     * skip are ignored.
     */
    public final void bindInterstitialListener(final Context context, final String mediaId, final String mediaName, TTFullScreenVideoAd ad, final CJInterstitialListener interstitialListener, final AdLoadCallback adLoadCallback) {
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                HttpUtil.reportShow(context,mediaId,"csj", slotId, bidPrice, priceDeduction, userId,  mediaName);
                interstitialListener.onShow();
            }

            @Override
            public void onAdVideoBarClick() {
                interstitialListener.onClick();
            }

            @Override
            public void onAdClose() {

                interstitialListener.onClose();
            }


            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onSkippedVideo() {
            }

        });
    }

    public void showInterstitialAd(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.showFullScreenVideoAd(activity);
        }
    }

    /**
     * Only drops the reference; the ad is not destroyed.
     */
    public void clearInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    /**
     * Success is reported as soon as the ad loads and render() has been called. Render failures
     * are only logged by bindNativeExpressInteraction and never reach adLoadCallback.
     */
    public void loadNativeExpressAd(final Activity activity, final String mediaName, final String mediaId,final int width, final int height, int type, final String codeId, final CJNativeExpressListener cjNativeExpressListener, final AdLoadCallback adLoadCallback) {
        updateAdConfig();
        AdLog.info("reward-load", "csj-" + codeId);
        slotId=codeId;
        loadCallback=adLoadCallback;
        requestTag=mediaName;
        adType="nativeExpress";
        requestStates.put(slotId, false);
        Message msg = new Message();
        msg.obj=slotId;
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(msg, 1500);
        slotId = codeId;
        // width and height are in dp and converted to px for the express size, while the image
        // size is fixed at 640 by 320.
        int widthInPixel = AdUtils.dp2px(activity, width);
        int heightInPixel = AdUtils.dp2px(activity, height);
        final TTAdNative.NativeExpressAdListener listener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (requestStates.get(codeId)) {
                    return;
                }
                requestStates.put(codeId, true);
                HttpUtil.reportError("csj", codeId, mediaName, code);
                AdLog.error(adType, "csj" + code + "---" + message);
                adLoadCallback.onError("csj", codeId);
            }


            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (requestStates.get(codeId)) {
                    return;
                }
                requestStates.put(codeId, true);
                // A null or empty list is logged and passed to onError, with no HTTP error report.
                if (list == null || list.size() == 0) {
                    AdLog.error(adType, "csj" + "---" + "list.size()=0");
                    adLoadCallback.onError("csj", codeId);
                    return;
                }
                bidPrice = (int) ((bidPrice * ((10000 - priceDeduction) / 10000.0)));
                HttpUtil.reportLoad("csj", bidPrice, priceDeduction, codeId, mediaName);
                // Only the first ad is used, which matches setAdCount(1).
                TTNativeExpressAd ad = list.get(0);
                bindNativeExpressInteraction(activity, mediaName, mediaId, ad, cjNativeExpressListener);
                ad.render();
                // The view is tagged "0" and kept for getExpressView, and the ad is kept for
                // destroyNativeExpressAd.
                ad.getExpressAdView().setTag("0");
                expressView = ad.getExpressAdView();
                nativeExpressAd = ad;
                adLoadCallback.onSuccess("csj", codeId, bidPrice);
            }
        };
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(widthInPixel, heightInPixel)
                .setImageAcceptedSize(640, 320)
                .setAdCount(1)
                .build();

        HttpUtil.reportRequest("csj", codeId, mediaName);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadNativeExpressAd(adSlot, listener);

    }


    /**
     * Choosing a dislike option calls onClose with the ad's view. Unlike the banner dislike, the
     * view is not removed from its parent here.
     */
    public final void bindNativeExpressDislike(final Activity activity, final String mediaName, final String mediaId, final TTNativeExpressAd ad, final CJNativeExpressListener cjNativeExpressListener) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int i, String s, boolean b) {
                cjNativeExpressListener.onClose(ad.getExpressAdView());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Passes click and show views to the listener, reports each show with the adapter's current
     * fields, logs render failures, then binds the dislike callback.
     */
    public final void bindNativeExpressInteraction(final Activity activity, final String mediaName, final String mediaId, final TTNativeExpressAd ad, final CJNativeExpressListener cjNativeExpressListener) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                cjNativeExpressListener.onClick(view);
            }

            @Override
            public void onAdShow(View view, int i) {
                HttpUtil.reportShow(activity,mediaId,"csj", slotId, bidPrice, priceDeduction, userId,  mediaName);
                cjNativeExpressListener.onShow(view);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                AdLog.error("NativeExpress", "csj" + code + "---" + msg);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
            }
        });
        bindNativeExpressDislike(activity, mediaName, mediaId, ad, cjNativeExpressListener);
    }


    public View getExpressView() {
        return expressView;
    }


    /**
     * After destroy, the field and expressView still hold their references.
     */
    public void destroyNativeExpressAd() {
        if (nativeExpressAd != null) {
            nativeExpressAd.destroy();
        }
    }

    /**
     * Success is not reported from the load callback but from onRenderSuccess, and a render
     * failure from onRenderFail. The flag is set on load, so the timeout stops applying once the
     * SDK answers, even before rendering ends.
     */
    public void loadBannerAd(Activity activity,final String mediaId, final String mediaName,final String codeId,final int width,final int height,final CJBannerListener cjBannerListener, final AdLoadCallback adLoadCallback) {
        // width and height are converted from dp to px, and the slot uses the PRELOAD load type.
        updateAdConfig();
        slotId=codeId;
        loadCallback=adLoadCallback;
        requestTag=mediaName;
        adType="banner";
        requestStates.put(slotId, false);
        Message msg = new Message();
        msg.obj=slotId;
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(msg, 1500);

        int widthInPixel=AdUtils.dp2px(activity,width);
        int heightInPixel=AdUtils.dp2px(activity,height);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(widthInPixel, heightInPixel)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        HttpUtil.reportRequest("csj", codeId, mediaName);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (requestStates.get(codeId)) {
                    return;
                }
                requestStates.put(codeId, true);
                HttpUtil.reportError("csj", codeId, mediaName, code);
                AdLog.error("banner", "csj" + code + "---" + message);
                adLoadCallback.onError("csj", codeId);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (requestStates.get(codeId)) {
                    return;
                }
                requestStates.put(codeId, true);
                if (list == null || list.size() == 0) {
                    AdLog.error("banner", "csj" + "---" + "list.size()=0");
                    adLoadCallback.onError("csj", codeId);
                    return;
                }
                // The deduction is applied at load time, but onSuccess runs only after rendering
                // succeeds.
                bidPrice = (int) ((bidPrice * ((10000 - priceDeduction) / 10000.0)));
                HttpUtil.reportLoad("csj", bidPrice, priceDeduction, codeId, mediaName);
                // Listeners are bound before render() so that the render outcome decides between
                // success and error.
                bindBannerListener(activity, list.get(0), mediaName, mediaId, cjBannerListener, adLoadCallback);
                list.get(0).render();
            }
        });
    }

    /**
     * Replaces the container's children with the rendered banner. It does nothing until
     * onRenderSuccess has set bannerView.
     */
    public void attachBannerView(final ViewGroup container) {
        if (bannerView != null) {
            container.removeAllViews();
            container.addView(bannerView);
        }
    }

    public final void bindBannerListener(final Activity activity, final TTNativeExpressAd ttNativeExpressAd, final String mediaName, final String mediaId, final CJBannerListener cjBannerListener, final AdLoadCallback adLoadCallback) {
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {

                cjBannerListener.onClick();

            }

            @Override
            public void onAdShow(View view, int i) {
                HttpUtil.reportShow(activity,mediaId,"csj", slotId, bidPrice, priceDeduction, userId,  mediaName);

                cjBannerListener.onShow();

            }

            // The flag is already true from the load, so after a load this is the only error path;
            // the report carries the render code.
            @Override
            public void onRenderFail(View view, String msg, int code) {
                HttpUtil.reportError("csj", slotId, mediaName, code);
                adLoadCallback.onError("csj", slotId);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                // bannerAd and bannerView are set only here, so a failed render leaves the earlier
                // values in place.
                bannerAd = ttNativeExpressAd;
                bannerView = view;
                adLoadCallback.onSuccess("csj", slotId, bidPrice);

            }
        });
        bindBannerDislike(activity, ttNativeExpressAd, cjBannerListener);
    }

    public final void bindBannerDislike(final Activity activity, final TTNativeExpressAd ad, final CJBannerListener cjBannerListener) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int i, String s, boolean b) {
                // Runs on the UI thread: the view is removed first, then the listener hears
                // onClose, and the ad is destroyed last.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // bannerView is read when the user picks an option, so a successful render
                        // must have set it. The parent check covers a banner that was never
                        // attached.
                        if (bannerView.getParent() != null) {
                            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                        }
                        cjBannerListener.onClose();
                        ad.destroy();
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Same flow as the interstitial load, but the ad is kept in fullScreenVideoAd and video
     * completion reaches onVideoEnd. adLoadCallback and cjFullListener must be non-null.
     */
    public void loadFullScreenAd(Activity activity,final String codeId,final String mediaId, final String mediaName,final CJFullListener cjFullListener, final AdLoadCallback adLoadCallback) {
        slotId = codeId;
        slotId=codeId;
        loadCallback=adLoadCallback;
        requestTag=mediaName;
        adType="fullScreen";
        requestStates.put(slotId, false);
        Message msg = new Message();
        msg.obj=slotId;
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(msg, 1500);
        //配置广告参数
        updateAdConfig();
        AdLog.info(adType+"-load", "csj-" + codeId);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        HttpUtil.reportRequest("csj", codeId, mediaName);
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (requestStates.get(codeId)) {
                    return;
                }
                requestStates.put(codeId, true);
                HttpUtil.reportError("csj", codeId, mediaName, code);
                AdLog.error(adType, "csj" + code + "---" + message);
                adLoadCallback.onError("csj", codeId);
            }


            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            @Override
            public void onFullScreenVideoCached() {


            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                if (requestStates.get(codeId)) {
                    return;
                }
                requestStates.put(codeId, true);
                bidPrice = (int) ((bidPrice * ((10000 - priceDeduction) / 10000.0)));
                HttpUtil.reportLoad("csj", bidPrice, priceDeduction, codeId, mediaName);
                // Stored first so bindFullScreenListener binds the same object that
                // showFullScreenAd will later show.
                fullScreenVideoAd = ttFullScreenVideoAd;
                bindFullScreenListener(activity, mediaName, mediaId, fullScreenVideoAd, cjFullListener);
                adLoadCallback.onSuccess("csj", codeId, bidPrice);
                cjFullListener.onLoad();
            }
        });

    }

    /**
     * The parameter named media is the first media id in the report.
     */
    public final void bindFullScreenListener(final Activity activity, final String mediaName, final String media,TTFullScreenVideoAd ad, final CJFullListener cjFullListener) {
        // Reports the show; clicks, closes and completion go to the CJ listener; skip is ignored.
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {

                HttpUtil.reportShow(activity,media,"csj", slotId, bidPrice, priceDeduction, userId,  mediaName);
                cjFullListener.onShow();

            }

            @Override
            public void onAdVideoBarClick() {

                cjFullListener.onClick();

            }

            @Override
            public void onAdClose() {

                cjFullListener.onClose();

            }

            @Override
            public void onVideoComplete() {
                cjFullListener.onVideoEnd();
            }

            @Override
            public void onSkippedVideo() {

            }
        });
    }

    public void showFullScreenAd(Activity activity) {
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.showFullScreenVideoAd(activity);
        }
    }


    /**
     * Result handling lives in VideoFlowLoadListener, which gets this adapter, the code id and the
     * listeners, and writes the ad and view back through the static setters.
     */
    public void loadVideoFlowAd(final Activity activity, final String codeId, final String mediaName,final String mediaId, final int width, final int height,final CJVideoFlowListener cjVideoFlowListener, final AdLoadCallback adLoadCallback) {
        updateAdConfig();
        slotId=codeId;
        loadCallback=adLoadCallback;
        requestTag=mediaName;
        adType="videoFlow";
        requestStates.put(slotId, false);
        Message msg = new Message();
        msg.obj=slotId;
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(msg, 1500);
        int widthInPixel=AdUtils.dp2px(activity,width);
        int heightInPixel=AdUtils.dp2px(activity,height);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(widthInPixel, heightInPixel)
                .setAdCount(1)
                .build();
        HttpUtil.reportRequest("csj", codeId, mediaName);
        // Uses the draw feed express loader for one ad at the converted px size.
        TTAdSdk.getAdManager().createAdNative(activity).loadExpressDrawFeedAd(adSlot, new VideoFlowLoadListener(this, codeId, mediaName, adLoadCallback, cjVideoFlowListener, activity, mediaId));

    }

    /**
     * Destroys only the video flow ad; the other formats have their own destroy or clear methods.
     */
    public void destroy() {
        if (videoFlowAd != null) {
            videoFlowAd.destroy();
        }
    }

    public void clearSplashAd() {
        if (splashAd != null) {
            splashAd = null;
        }
    }

    /**
     * Clears the container first so that only the splash view remains in it.
     */
    public void attachSplashView(final ViewGroup container) {
        if (splashAd != null) {
            container.removeAllViews();
            container.addView(splashAd.getSplashView());
        }
    }

    /**
     * Only drops the reference; the ad is not destroyed.
     */
    public void clearFullScreenAd() {
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd = null;
        }
    }


    public void destroyBannerAd() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    public View currentVideoFlowView() {
        return videoFlowView;
    }


}

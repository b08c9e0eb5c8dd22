/*
 * Drives KsAdSDK-backed ad loads for one slot at a time. Each load method initialises the SDK,
 * records the slot, scene and ad type, marks the placeId unsettled in loadedFlags, arms a 1500 ms
 * main-thread timeout and hands a per-format loader to the SDK's load manager. Loaders, the
 * timeout handler and the inline feed callbacks all settle a request by setting its flag to true,
 * so the first outcome wins. Successful loads write the ad, view and discounted bidFloor back into
 * the public fields here, which the show, attach and bid-report methods then read, so those must
 * come after a load.
 */
package cj.mobile.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cj.mobile.listener.CJFullListener;
import cj.mobile.listener.CJInterstitialListener;
import cj.mobile.listener.CJNativeExpressListener;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.listener.CJVideoContentListener;
import cj.mobile.listener.CJVideoFlowListener;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsFullAd {
    /**
     * When non-empty, initSdk uses this in place of the key passed by the load methods.
     */
    public String appId;
    /**
     * Sent with every show report; reward verification and the server reward report run only when
     * it is non-empty.
     */
    public String userId;
    public String extraData;
    /**
     * Each load method sets this to an AdPlatformType value. The bid reports choose which stored
     * ad to notify from it, and both draw and feed loads use NATIVE.
     */
    public int adType;
    /**
     * Holds the placeId of the latest load; bindFeedAd's show report and the bid-result logs read
     * this field, not a per-request copy.
     */
    public String placeId;
    /**
     * Log tag and scene name, replaced by each load; the full-screen and splash loaders log under
     * it.
     */
    public String adScene;
    public String slotId;
    /**
     * True only when the activity requested exactly SCREEN_ORIENTATION_LANDSCAPE; sensor or
     * reverse landscape count as false.
     */
    public boolean landscape;
    /**
     * Passed unchanged to reportAdExposureFailed on a lost bid. Errors and timeouts set it to 0,
     * and a reward load sets it to 2.
     */
    public int exposureFailedStatus;
    public KsRewardVideoAd rewardAd;
    public KsFullScreenVideoAd fullScreenAd;
    public KsInterstitialAd interstitialAd;
    public KsFeedAd feedAd;
    public KsSplashScreenAd splashAd;
    public KsDrawAd drawAd;
    /**
     * The feed, splash and draw loaders fill in these views; attachSplashView and the getters read
     * them.
     */
    public View feedView;
    public View splashView;
    public View drawView;
    /**
     * When true, a KsRewardVerifyTask starts at reward video start, and the direct reward report
     * in onRewardVerify is skipped.
     */
    public boolean verifyEnabled;
    public boolean bidding;
    /**
     * Holds the configured floor before a load and the discounted price after a successful one. In
     * bidding mode an ad below it is rejected.
     */
    public int bidFloor;
    /**
     * The discount is in ten-thousandths of the price: 0 keeps the full value and 10000 makes it
     * zero.
     */
    public int bidDiscount;

    /**
     * The callback of the latest load; only the timeout handler reads it, since the loaders keep
     * their own reference.
     */
    public cj.mobile.util.AdLoadCallback loadListener;

    /**
     * Maps placeId to settled: false when a load starts, true once an error, ad or timeout has
     * been handled. Every reader unboxes the value, so a placeId never put here would throw
     * NullPointerException.
     */
    public Map<String, Boolean> loadedFlags = new HashMap<>();

    /**
     * Runs on the main looper. Each load posts a message with what 0 and the placeId as obj,
     * delayed 1500 ms.
     */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String pid = (String) msg.obj;
            // An answer from the SDK has already settled this placeId, so the timeout does
            // nothing.
            if (loadedFlags.get(pid)) {
                return;
            }
            exposureFailedStatus = 0;
            loadedFlags.put(pid, true);
            cj.mobile.util.AdLog.error(adScene, "ks-" + pid + "----timeOut");
            cj.mobile.util.HttpUtil.reportError("ks", pid, slotId, "timeOut");
            // Uses the latest load's callback; it belongs to the same request because each load
            // cancels earlier pending timeouts first.
            loadListener.onError("ks", pid);
        }
    };

    // ---------- Builder methods ----------

    public KsFullAd setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public KsFullAd setUserInfo(String userId, String extraData) {
        this.userId = userId;
        this.extraData = extraData;
        return this;
    }

    public KsFullAd setVerifyEnabled(boolean enabled) {
        this.verifyEnabled = enabled;
        return this;
    }

    public KsFullAd setBidDiscount(int discount) {
        this.bidDiscount = discount;
        return this;
    }

    // ---------- Cleanup ----------

    public void releaseRewardAd() {
        // Only the reference is dropped; nothing is called on the ad itself.
        if (rewardAd != null) {
            rewardAd = null;
        }
    }

    public void releaseFullScreenAd() {
        if (fullScreenAd != null) {
            fullScreenAd = null;
        }
    }

    public void releaseInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    public void releaseSplashAd() {
        if (splashView != null) {
            splashView = null;
        }
    }

    // ---------- Show methods ----------

    public void showRewardAd(Activity activity) {
        // Orientation is read at show time and passed to the player config; with no loaded ad the
        // call does nothing.
        landscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (rewardAd != null) {
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                    .showLandscape(landscape)
                    .build();
            rewardAd.showRewardVideoAd(activity, config);
        }
    }

    public void showFullScreenAd(Activity activity) {
        if (fullScreenAd != null) {
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().build();
            fullScreenAd.showFullScreenVideoAd(activity, config);
        }
    }

    public void showInterstitialAd(Activity activity) {
        if (interstitialAd != null) {
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                    .videoSoundEnable(true)
                    .build();
            interstitialAd.showInterstitialAd(activity, config);
        }
    }

    public void attachSplashView(ViewGroup container) {
        // The container is emptied first so the splash view is its only child; with no loaded
        // splash the container is left untouched.
        if (splashView != null) {
            container.removeAllViews();
            container.addView(splashView);
        }
    }

    public View getFeedView() {
        return feedView;
    }

    public View getDrawView() {
        return drawView;
    }

    public void destroy() {
        // Only the draw ad and its view are cleared; other stored ads remain.
        if (drawAd != null) {
            drawAd = null;
            drawView = null;
        }
    }

    // ---------- Load methods ----------

    public void loadVideoContent(Activity activity, String placeId, CJVideoContentListener listener) {
        // Unlike the ad loads, this sets up no timeout or loadedFlags entry, and the page's
        // fragment goes to the listener without waiting for a network result.
        initSdk(activity, cj.mobile.util.AdConfig.ksAppId);
        this.placeId = placeId;
        // placeId must be a decimal long, otherwise Long.valueOf throws NumberFormatException.
        KsScene scene = new KsScene.Builder(Long.valueOf(placeId)).build();
        KsContentPage page = KsAdSDK.getLoadManager().loadContentPage(scene);
        page.setAddSubEnable(true);
        page.setPageListener(new KsContentPage.PageListener() {
            @Override
            public void onPageEnter(KsContentPage.ContentItem item) {
            }

            @Override
            public void onPageLeave(KsContentPage.ContentItem item) {
            }

            @Override
            public void onPagePause(KsContentPage.ContentItem item) {
            }

            @Override
            public void onPageResume(KsContentPage.ContentItem item) {
                // make sure the SDK is initialised again when the page comes back
                initSdk(activity, cj.mobile.util.AdConfig.ksAppId);
            }
        });
        page.setVideoListener(new KsContentPage.VideoListener() {
            @Override
            public void onVideoPlayError(KsContentPage.ContentItem item, int what, int extra) {
            }

            @Override
            public void onVideoPlayStart(KsContentPage.ContentItem item) {
                // The SDK is initialised again at each video start, as it is on page resume.
                initSdk(activity, cj.mobile.util.AdConfig.ksAppId);
                listener.startVideo(item);
            }

            @Override
            public void onVideoPlayCompleted(KsContentPage.ContentItem item) {
                listener.endVideo(item);
            }

            @Override
            public void onVideoPlayPaused(KsContentPage.ContentItem item) {
                listener.pauseVideo(item);
            }

            @Override
            public void onVideoPlayResume(KsContentPage.ContentItem item) {
                listener.resumeVideo(item);
            }
        });
        // The fragment is delivered as soon as the page is built.
        listener.onLoad(page.getFragment());
    }

    public void loadSplash(Context context, String appId, String slotId, String placeId,
                           CJSplashListener listener, cj.mobile.util.AdLoadCallback callback) {
        // Every ad load follows the same order: init, record state, mark placeId unsettled, re-arm
        // the timeout, then request. The flag is written before the request so the loader and
        // timeout always find the key.
        initSdk(context, cj.mobile.util.AdConfig.ksAppId);
        loadListener = callback;
        this.slotId = slotId;
        this.adType = cj.mobile.util.AdPlatformType.SPLASH;
        this.placeId = placeId;
        this.adScene = "splash";
        cj.mobile.util.AdLog.info(adScene + "-load" + (bidding ? "-bidding" : ""), "ks-" + placeId);
        loadedFlags.put(placeId, false);
        Message msg = new Message();
        msg.obj = placeId;
        // removeMessages(0) drops any pending timeout from an earlier load, since those messages
        // also carry what 0.
        timeoutHandler.removeMessages(0);
        // If nothing settles placeId within 1500 ms, timeoutHandler reports it as failed.
        timeoutHandler.sendMessageDelayed(msg, 1500);
        KsScene scene = new KsScene.Builder(Long.valueOf(placeId)).build();
        cj.mobile.util.HttpUtil.reportRequest("ks", placeId, slotId);
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new SplashAdLoader(this, placeId, slotId, callback, context, listener, appId));
    }

    public void loadInterstitial(Context context, String appId, String slotId, String placeId,
                                 CJInterstitialListener listener, cj.mobile.util.AdLoadCallback callback) {
        initSdk(context, cj.mobile.util.AdConfig.ksAppId);
        loadListener = callback;
        this.slotId = slotId;
        this.adType = cj.mobile.util.AdPlatformType.INTERSTITIAL;
        this.placeId = placeId;
        this.adScene = "interstitial";
        cj.mobile.util.AdLog.info(adScene + "-load" + (bidding ? "-bidding" : ""), "ks-" + placeId);
        loadedFlags.put(placeId, false);
        Message msg = new Message();
        msg.obj = placeId;
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(msg, 1500);
        // adNum(1) asks for a single ad; the loader only uses the first either way.
        KsScene scene = new KsScene.Builder(Long.valueOf(placeId)).adNum(1).build();
        cj.mobile.util.HttpUtil.reportRequest("ks", placeId, slotId);
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new InterstitialAdLoader(this, placeId, slotId, callback, listener, context, appId));
    }

    /**
     * Here the parameters come in the order slotId, placeId, appId, unlike splash and
     * interstitial, so call sites must match.
     */
    public void loadReward(Context context, String slotId, String placeId, String appId,
                           CJRewardListener listener, cj.mobile.util.AdLoadCallback callback) {
        initSdk(context, cj.mobile.util.AdConfig.ksAppId);
        loadListener = callback;
        this.placeId = placeId;
        this.slotId = slotId;
        this.adType = cj.mobile.util.AdPlatformType.REWARD;
        this.adScene = "reward";
        cj.mobile.util.AdLog.info(adScene + "-load" + (bidding ? "-bidding" : ""), "ks-" + placeId);
        loadedFlags.put(placeId, false);
        KsScene scene = new KsScene.Builder(Long.valueOf(placeId)).build();
        cj.mobile.util.HttpUtil.reportRequest("ks", placeId, slotId);
        Message msg = new Message();
        msg.obj = placeId;
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(msg, 1500);
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new RewardAdLoader(this, placeId, slotId, callback, listener, context, appId));
    }

    /**
     * Takes an Activity because the requested orientation is read from it.
     */
    public void loadFullScreen(Activity activity, String slotId, String placeId, String appId,
                               CJFullListener listener, cj.mobile.util.AdLoadCallback callback) {
        initSdk(activity, cj.mobile.util.AdConfig.ksAppId);
        landscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        loadListener = callback;
        this.slotId = slotId;
        this.adType = cj.mobile.util.AdPlatformType.FULL_SCREEN;
        this.placeId = placeId;
        this.adScene = "fullScreen";
        cj.mobile.util.AdLog.info(adScene + "-load" + (bidding ? "-bidding" : ""), "ks-" + placeId);
        loadedFlags.put(placeId, false);
        Message msg = new Message();
        msg.obj = placeId;
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(msg, 1500);
        KsScene scene = new KsScene.Builder(Long.valueOf(placeId)).build();
        cj.mobile.util.HttpUtil.reportRequest("ks", placeId, slotId);
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new FullScreenAdLoader(this, placeId, slotId, callback, listener, activity, appId));
    }

    public void loadNativeExpress(Activity activity, String appId, String slotId, String placeId,
                                  int width, int height, int count, CJNativeExpressListener listener,
                                  cj.mobile.util.AdLoadCallback callback) {
        initSdk(activity, cj.mobile.util.AdConfig.ksAppId);
        loadListener = callback;
        this.placeId = placeId;
        this.slotId = slotId;
        this.adType = cj.mobile.util.AdPlatformType.NATIVE;
        this.adScene = "nativeExpress";
        cj.mobile.util.AdLog.info(adScene + "-load" + (bidding ? "-bidding" : ""), "ks-" + placeId);
        loadedFlags.put(placeId, false);
        cj.mobile.util.HttpUtil.reportRequest("ks", placeId, slotId);
        Message msg = new Message();
        msg.obj = placeId;
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(msg, 1500);
        KsScene.Builder builder = new KsScene.Builder(Long.valueOf(placeId));
        // Width and height of 0 leave the scene builder's defaults in place.
        if (width != 0) {
            builder.width(width);
        }
        if (height != 0) {
            builder.height(height);
        }
        KsScene scene = builder.adNum(1).build();
        // Feed results are settled inline with the same loadedFlags guard the separate loader
        // classes use.
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (loadedFlags.get(placeId)) {
                    return;
                }
                loadedFlags.put(placeId, true);
                cj.mobile.util.HttpUtil.reportError("ks", placeId, slotId, code);
                cj.mobile.util.AdLog.error(adScene, "ks" + code + "---" + msg);
                callback.onError("ks", placeId);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                if (loadedFlags.get(placeId)) {
                    return;
                }
                loadedFlags.put(placeId, true);
                if (list == null) {
                    cj.mobile.util.AdLog.error(adScene, "ks---list.size()=0");
                    callback.onError("ks", placeId);
                    return;
                }
                if (list.size() == 0) {
                    cj.mobile.util.AdLog.error(adScene, "ks---list.size()=0");
                    callback.onError("ks", placeId);
                    return;
                }
                // The first feed ad is kept on the instance even when the bid check below rejects
                // it.
                feedAd = list.get(0);
                if (bidding) {
                    // A rejected feed ad calls callback.onError only when callback is non-null;
                    // the flag is already true either way.
                    if (feedAd.getECPM() < bidFloor) {
                        cj.mobile.util.HttpUtil.reportError("ks", placeId, slotId, "bidding-eCpm<后台设定");
                        cj.mobile.util.AdLog.error("reward", "ks-" + placeId + "-bidding-eCpm<后台设定");
                        if (callback != null) {
                            callback.onError("ks", placeId);
                        }
                        return;
                    } else {
                        bidFloor = feedAd.getECPM();
                    }
                }
                // Example: eCPM 1200 with bidDiscount 2500 gives (7500/10000.0)*1200 = 900.
                bidFloor = (int) ((10000 - bidDiscount) / 10000.0 * bidFloor);
                cj.mobile.util.HttpUtil.reportLoad("ks", bidFloor, bidDiscount, placeId, slotId);
                // The view is created and bound to its listener before success is announced, so
                // getFeedView returns it by the time the callback runs.
                feedView = feedAd.getFeedView(activity);
                feedView.setTag("0");
                bindFeedAd(activity, slotId, appId, feedView, feedAd, listener);
                callback.onSuccess("ks", placeId, bidFloor);
            }
        });
    }

    /**
     * In this signature placeId comes before slotId; results go to DrawAdLoader.
     */
    public void loadVideoFlow(Activity activity, String placeId, String slotId, String appId,
                              CJVideoFlowListener listener, cj.mobile.util.AdLoadCallback callback) {
        initSdk(activity, cj.mobile.util.AdConfig.ksAppId);
        loadListener = callback;
        this.placeId = placeId;
        this.slotId = slotId;
        this.adType = cj.mobile.util.AdPlatformType.NATIVE;
        this.adScene = "videoFlow";
        cj.mobile.util.AdLog.info("videoFlow" + "-load" + (bidding ? "-bidding" : ""), "ks-" + placeId);
        loadedFlags.put(placeId, false);
        cj.mobile.util.HttpUtil.reportRequest("ks", placeId, slotId);
        Message msg = new Message();
        msg.obj = placeId;
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(msg, 1500);
        KsScene scene = new KsScene.Builder(Long.valueOf(placeId)).adNum(1).build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new DrawAdLoader(this, placeId, slotId, callback, listener, activity, appId));
    }

    /**
     * Routes the feed ad's click, show and dislike events to the CJNativeExpressListener together
     * with the bound view. The show report reads placeId, bidFloor and bidDiscount from this
     * instance when the show happens, so a later load changes what is reported.
     */
    public final void bindFeedAd(final Activity activity, final String slotId, final String appId,
                                 final View view, KsFeedAd feedAd, final CJNativeExpressListener listener) {
        feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                listener.onClick(view);
            }

            @Override
            public void onAdShow() {
                cj.mobile.util.HttpUtil.reportShow(activity, appId, "ks", placeId, bidFloor, bidDiscount, userId, slotId);
                listener.onShow(view);
            }

            @Override
            public void onDislikeClicked() {
                // A dislike is delivered as a close.
                listener.onClose(view);
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }
        });
    }

    // ---------- SDK init ----------

    public void initSdk(Context context, String sdkKey) {
        // An appId set through setAppId takes precedence over the sdkKey passed in, which every
        // load passes as AdConfig.ksAppId.
        if (appId != null && !appId.equals("")) {
            // init and start run on every load and on content-page events; no already-initialised
            // check is made here.
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(appId)
                    .showNotification(true)
                    .customController(new KsCustomController() {
                        @Override
                        public boolean canReadLocation() {
                            // Each permission callback reads AdConfig.privacyRestricted when the
                            // SDK asks, not when init runs.
                            return !cj.mobile.util.AdConfig.privacyRestricted;
                        }

                        @Override
                        public boolean canUseMacAddress() {
                            return !cj.mobile.util.AdConfig.privacyRestricted;
                        }

                        @Override
                        public boolean canUseNetworkState() {
                            return !cj.mobile.util.AdConfig.privacyRestricted;
                        }

                        @Override
                        public boolean canUseStoragePermission() {
                            return !cj.mobile.util.AdConfig.privacyRestricted;
                        }

                        @Override
                        public boolean canUsePhoneState() {
                            return !cj.mobile.util.AdConfig.privacyRestricted;
                        }

                        @Override
                        public boolean canReadInstalledPackages() {
                            return !cj.mobile.util.AdConfig.privacyRestricted;
                        }
                    })
                    .build());
            KsAdSDK.start();
        } else {
            boolean result = KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(sdkKey)
                    .showNotification(true)
                    .customController(new KsCustomController() {
                        @Override
                        public boolean canReadLocation() {
                            return !cj.mobile.util.AdConfig.privacyRestricted;
                        }

                        @Override
                        public boolean canUseMacAddress() {
                            return !cj.mobile.util.AdConfig.privacyRestricted;
                        }

                        @Override
                        public boolean canUseNetworkState() {
                            return !cj.mobile.util.AdConfig.privacyRestricted;
                        }

                        @Override
                        public boolean canUseStoragePermission() {
                            return !cj.mobile.util.AdConfig.privacyRestricted;
                        }

                        @Override
                        public boolean canUsePhoneState() {
                            return !cj.mobile.util.AdConfig.privacyRestricted;
                        }

                        @Override
                        public boolean canReadInstalledPackages() {
                            return !cj.mobile.util.AdConfig.privacyRestricted;
                        }
                    })
                    .build());
            KsAdSDK.start();
            // The version and init result are logged only when AdConfig.ksAppId is still empty at
            // this point.
            if (cj.mobile.util.AdConfig.ksAppId.equals("")) {
                cj.mobile.util.AdLog.info("init-ks", "version-" + KsAdSDK.getSDKVersion() + result);
            }
            // The key used for init is written back into AdConfig.ksAppId.
            cj.mobile.util.AdConfig.ksAppId = sdkKey;
        }
    }

    /**
     * Must be set before a load, since the loaders and both bid reports read it.
     */
    public KsFullAd setBidding(boolean bidding) {
        this.bidding = bidding;
        return this;
    }

    /**
     * Sets the floor the next bidding load compares against; a successful load overwrites it.
     */
    public KsFullAd setBidFloor(int floor) {
        this.bidFloor = floor;
        return this;
    }

    /**
     * Passes the stored discounted bidFloor and the price to the ad chosen by adType, and does
     * nothing unless bidding is on. Only reward, splash and draw ads are notified; interstitial,
     * full-screen and feed results are only logged.
     */
    public void reportBidWin(int price) {
        if (bidding) {
            if (adType == cj.mobile.util.AdPlatformType.REWARD) {
                if (rewardAd != null && bidding) {
                    rewardAd.setBidEcpm(bidFloor, price);
                }
            } else if (adType == cj.mobile.util.AdPlatformType.SPLASH) {
                if (splashAd != null && bidding) {
                    splashAd.setBidEcpm(bidFloor, price);
                }
            } else if (adType == cj.mobile.util.AdPlatformType.NATIVE) {
                if (drawAd != null && bidding) {
                    drawAd.setBidEcpm(bidFloor, price);
                }
            }
            cj.mobile.util.AdLog.info("bidding-result-success", "ks-" + placeId);
        }
    }

    public void reportBidLoss(int price, String winner) {
        if (bidding) {
            // winEcpm carries the winning price. A winner of "ks" sets adnType 1; any other winner
            // sets adnType 2 plus a name mapped from its short code, and unknown codes map to
            // "other".
            AdExposureFailedReason reason = new AdExposureFailedReason();
            reason.winEcpm = price;
            if (winner.equals("ks")) {
                reason.adnType = 1;
            } else {
                reason.adnType = 2;
                switch (winner) {
                    case "bd":
                        reason.adnName = "baidu";
                        break;
                    case "csj":
                        reason.adnName = "chuanshanjia";
                        break;
                    case "gdt":
                        reason.adnName = "guangdiantong";
                        break;
                    default:
                        reason.adnName = "other";
                        break;
                }
            }
            // As in reportBidWin, only reward, splash and draw ads receive the report, with
            // exposureFailedStatus passed as stored.
            if (adType == cj.mobile.util.AdPlatformType.REWARD) {
                if (rewardAd != null) {
                    rewardAd.reportAdExposureFailed(exposureFailedStatus, reason);
                }
            } else if (adType == cj.mobile.util.AdPlatformType.SPLASH) {
                if (splashAd != null) {
                    splashAd.reportAdExposureFailed(exposureFailedStatus, reason);
                }
            } else if (adType == cj.mobile.util.AdPlatformType.NATIVE) {
                if (drawAd != null) {
                    drawAd.reportAdExposureFailed(exposureFailedStatus, reason);
                }
            }
            cj.mobile.util.AdLog.info("bidding-result-fail", "ks-" + placeId);
        }
    }

    // ---------- Personal recommend ----------

    public void setPersonalRecommend(boolean off) {
        // The argument means off, so it is inverted for the SDK: passing true disables personal
        // recommendation.
        KsAdSDK.setPersonalRecommend(!off);
    }

    public void logSdkVersion() {
        cj.mobile.util.AdLog.info("code-ks", "version-" + KsAdSDK.getSDKVersion());
    }
}

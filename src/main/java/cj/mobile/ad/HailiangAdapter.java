/*
 * Loads, shows and reports ads from one ad SDK for three slot kinds (interstitial, reward video
 * and splash), and reports bidding results back to that SDK. Each load method stores the slot ids,
 * listener and callback in fields, marks the slot unresolved in loadStates, starts a 1500 ms
 * timeout and then asks the SDK for an ad. Whichever comes first (the SDK's loaded or failed
 * callback, the timeout, or a missing request object) marks the slot resolved and answers the
 * AdLoadCallback, and the later ones then return early. The matching show method uses the ad
 * object kept from the last successful load. The bid price and discount are set before loading
 * through the chained with... methods.
 */
package cj.mobile.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cj.mobile.listener.CJInterstitialListener;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.HttpUtil;

import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;
import com.hailiang.advlib.core.IMultiAdRequest;
import com.hailiang.advlib.core.QMConfig;
import com.hailiang.advlib.core.QMCustomControl;

import java.util.HashMap;
import java.util.Map;

public class HailiangAdapter {
    public CJSplashListener splashListener;
    public CJInterstitialListener interstitialListener;
    public CJRewardListener rewardListener;
    /**
     * Keyed by slot id; false while a load is pending and true once any outcome has been handled,
     * so only the first outcome reaches the callback.
     */
    public Map<String, Boolean> loadStates = new HashMap<>();
    public String appId;
    public String posId;
    public String channelId;
    /**
     * On entry to a load this is the configured price, and in bidding mode the floor; a successful
     * load overwrites it with the discounted price that is reported and passed to onSuccess.
     */
    public int ecpm;
    public boolean bidding;
    /**
     * Discount in ten-thousandths of the price; 500 means 5 percent.
     */
    public int discount;
    /**
     * Holds the ad from the most recent successful load, including one later turned down for
     * bidding below the floor; all show, destroy and bid-report calls act on it.
     */
    public IMultiAdObject adObject;
    public AdLoadCallback loadCallback;
    public String adType;
    /**
     * Status passed to the SDK in lossNotice: "101" while a request is out, "100" when the bid
     * fell below the floor and "104" after a timeout.
     */
    public String statusCode;
    public String userId;
    public String extraData;
    public boolean serverVerify;

    // Fails a slot that has not answered before the delayed message arrives
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper 1500 ms after a load; the next load removes one still pending.
        // If the slot has already resolved, this returns without acting.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The slot id travels in the message, so the timeout fails the slot it was started for
            // even if posId has changed since.
            String posId = (String) msg.obj;
            if (loadStates.get(posId)) {
                return;
            }
            // Marking the slot resolved first makes a late SDK answer for it return without
            // calling the callback a second time.
            loadStates.put(posId, true);
            statusCode = "104";
            AdLog.error(adType, "qm-" + posId + "----timeOut");
            HttpUtil.reportError("qm", posId, channelId, "timeOut");
            loadCallback.onError("qm", posId);
        }
    };

    /**
     * The SDK pulls device identifiers through these callbacks when it needs them rather than
     * receiving them once at init.
     */
    public void initSdk(final Context context) {
        AiClkAdManager.getInstance().init(new QMConfig.Builder().customControl(new QMCustomControl() {
            @Override
            public String getDevImei() {
                return AdConfig.getImei(context);
            }

            @Override
            public String getOaid() {
                return AdConfig.getOaid(context);
            }

            @Override
            public boolean isCanUseAppList() {
                // The app list may be read by the SDK only while AdConfig.disableAppList is false.
                return !AdConfig.disableAppList;
            }

        }).build(context));
        AdLog.info("init-qm", "version-" + AiClkAdManager.getSdkVersion());
    }


    public void reportSdkVersion() {
        AdLog.info("code-qm", "version-" + AiClkAdManager.getSdkVersion());
    }

    /**
     * Sets the price used when the SDK returns no price of its own, and the floor a bid must reach
     * in bidding mode.
     */
    public HailiangAdapter withEcpm(int ecpm) {
        this.ecpm = ecpm;
        return this;
    }

    public HailiangAdapter withDiscount(int discount) {
        this.discount = discount;
        return this;
    }

    public HailiangAdapter withBidding(boolean bidding) {
        this.bidding = bidding;
        return this;
    }


    /**
     * An empty or null user id turns off the reward server report in RewardVideoListener.
     */
    public HailiangAdapter setUserInfo(String userId, String extraData) {
        this.userId = userId;
        this.extraData = extraData;
        return this;
    }

    public HailiangAdapter withServerVerify(boolean serverVerify) {
        this.serverVerify = serverVerify;
        return this;
    }

    public void destroyAd() {

        if (adObject != null) {
            adObject.destroy();
        }
    }

    /**
     * Tells the SDK it won, passing the price it had to beat; this does nothing unless bidding is
     * on and an ad was loaded.
     */
    public void reportBidWin(int loseEcpm) {
        if (!bidding) {
            return;
        }
        if (adObject != null) {
            // Undo the discount before passing the price to the SDK
            adObject.winNotice((int) (loseEcpm / ((10000.0 - discount) / 10000.0)));
            AdLog.info("bidding-result-success", "qm-" + posId);
        }
    }

    /**
     * Tells the SDK it lost, with the winner's price restored the same way as in reportBidWin and
     * the current statusCode as the reason.
     */
    public void reportBidLoss(int winEcpm, String winner) {
        if (!bidding) {
            return;
        }
        if (adObject != null) {
            // Map the winning network's code to the name the SDK expects
            String report = "";
            switch (winner) {
                case "gdt":
                    report = "gdt";
                    break;
                case "qm":
                    report = "hailiang";
                    break;
                case "csj":
                    report = "toutiao";
                    break;
                case "bd":
                    report = "baidu";
                    break;
                case "sig":
                    report = "sigmob";
                    break;
                case "ks":
                    report = "kuaishou";
                    break;
                default:
                    // Any winner code not listed, including the empty string, is reported as
                    // "other"; a null winner makes the switch throw.
                    report = "other";
                    break;
            }

            adObject.lossNotice((int) (winEcpm / ((10000.0 - discount) / 10000.0)), this.statusCode, report);
            AdLog.info("bidding-result-fail", "qm-" + posId);
        }
    }

    /**
     * The load order matters: the slot is marked unresolved and the timeout started before the
     * request goes out, so every outcome path finds the state it checks.
     */
    public void loadInterstitial(final Context context, final String appId, final String posId, final String channelId, final CJInterstitialListener listener, final AdLoadCallback callback) {
        this.posId = posId;
        this.interstitialListener = listener;
        this.loadCallback = callback;
        this.appId = appId;
        this.channelId = channelId;
        this.adType = "interstitial";
        String logTag = this.adType + "-load";
        if (bidding) {
            logTag = logTag + "-bidding";
        }
        AdLog.info(logTag, "qm-" + posId);
        // Must be set before the request, since each callback reads this entry to decide whether
        // it is the first outcome.
        loadStates.put(posId, false);
        Message message = new Message();
        message.obj = posId;
        // A new Message has what equal to 0, so this drops the timeout of an earlier load that is
        // still waiting before a new one is queued.
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(message, 1500);
        HttpUtil.reportRequest("qm", posId, channelId);
        this.statusCode = "101";
        IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
        // adType(2) is the SDK slot type used for interstitials; reward and splash loads pass 4
        // and 6.
        AdRequestParam param = new AdRequestParam.Builder().adslotID(posId).adType(2)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        if (loadStates.get(posId)) {
                            return;
                        }
                        loadStates.put(posId, true);
                        // The ad is kept even if the bid check below rejects it.
                        HailiangAdapter.this.adObject = adObject;
                        if (bidding) {
                            // A price of 0 or less from the SDK is ignored and the configured ecpm
                            // is kept.
                            if (HailiangAdapter.this.adObject.getECPM() > 0) {
                                int bidEcpm = HailiangAdapter.this.adObject.getECPM();

                                // A bid under the configured floor is failed with status "100";
                                // for example a floor of 800 with an SDK price of 600 fails, while
                                // 900 passes and replaces ecpm.
                                if (bidEcpm < ecpm) {
                                    statusCode = "100";
                                    HttpUtil.reportError("qm", posId, channelId, "bidding-eCpm<后台设定");
                                    AdLog.error(adType, "qm-" + posId + "-bidding-eCpm<后台设定");
                                    callback.onError("qm", posId);
                                    return;
                                }
                                ecpm = bidEcpm;
                            }
                        }
                        // Apply the discount, given in ten-thousandths
                        ecpm = (int) (ecpm * ((10000 - discount) / 10000.0));

                        HttpUtil.reportLoad("qm", ecpm, discount, posId, channelId);
                        callback.onSuccess("qm", posId, ecpm);
                        // For interstitials the listener's onLoad follows the success callback;
                        // the reward load calls only the callback.
                        listener.onLoad();
                    }

                    @Override
                    public void onAdFailed(String message) {
                        if (loadStates.get(posId)) {
                            return;
                        }
                        loadStates.put(posId, true);
                        HttpUtil.reportError("qm", posId, channelId, message);
                        AdLog.error("interstitial", "qm-" + posId + "-" + message);
                        callback.onError("qm", posId);
                    }
                }).build();
        // Without a request object nothing will ever answer, so the slot is marked resolved here
        // to keep the pending timeout from reporting a second failure.
        if (multiAdRequest != null) {
            multiAdRequest.invokeADV(param);
        } else {
            loadStates.put(posId, true);
            HttpUtil.reportError("qm", posId, channelId, "IMultiAdRequest=null");
            AdLog.error(adType, "qm-" + posId + "-IMultiAdRequest=null");
            callback.onError("qm", posId);
        }

    }

    /**
     * Shows nothing if no ad has loaded; a show is reported only when the SDK says the ad was
     * exposed, using the price and ids stored by the last load.
     */
    public void showInterstitial(final Activity activity) {
        if (adObject != null) {
            adObject.showInteractionAd(activity, new AdRequestParam.ADInteractionListener() {
                @Override
                public void onADExposed() {
                    HttpUtil.reportShow(activity, appId, "qm", posId, ecpm, discount, userId, channelId);
                    if (interstitialListener != null) {
                        interstitialListener.onShow();
                    }
                }

                @Override
                public void onAdFailed(String s) {

                }

                @Override
                public void onAdClose(Bundle bundle) {
                    if (interstitialListener != null) {
                        interstitialListener.onClose();
                    }
                }

                @Override
                public void onAdClick() {
                    if (interstitialListener != null) {
                        interstitialListener.onClick();
                    }
                }
            });
        }
    }

    /**
     * Takes posId before appId, unlike the interstitial and splash loads, so callers must pass
     * them in this order.
     */
    public void loadReward(final Context context, final String posId, final String appId, final String channelId, final CJRewardListener listener, final AdLoadCallback callback) {
        this.appId = appId;
        this.posId = posId;
        this.channelId = channelId;
        this.rewardListener = listener;
        loadCallback = callback;
        adType = "reward";
        String logTag = adType + "-load";
        if (bidding) {
            logTag = logTag + "-bidding";
        }
        AdLog.info(logTag, "qm-" + posId);
        // Set before the timeout is started, so a timeout overwrites it with "104".
        statusCode = "101";
        loadStates.put(posId, false);
        Message message = new Message();
        message.obj = posId;
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(message, 1500);
        HttpUtil.reportRequest("qm", posId, channelId);

        IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
        AdRequestParam param = new AdRequestParam.Builder().adslotID(posId).adType(4)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        // Same first-outcome guard as for interstitials; the timeout and the
                        // missing-request path set the same entry.
                        if (loadStates.get(posId)) {
                            return;
                        }
                        loadStates.put(posId, true);
                        HailiangAdapter.this.adObject = adObject;
                        if (bidding) {
                            if (HailiangAdapter.this.adObject.getECPM() > 0) {
                                int bidEcpm = HailiangAdapter.this.adObject.getECPM();

                                if (bidEcpm < ecpm) {
                                    statusCode = "100";
                                    HttpUtil.reportError("qm", posId, channelId, "bidding-eCpm<后台设定");
                                    AdLog.error(adType, "qm-" + posId + "-bidding-eCpm<后台设定");
                                    if (callback != null) {
                                        callback.onError("qm", posId);
                                    }
                                    return;
                                }

                                ecpm = bidEcpm;
                            }
                        }
                        // Same discount step as the interstitial load: the stored ecpm becomes the
                        // net price shown and reported.
                        ecpm = (int) (ecpm * ((10000 - discount) / 10000.0));
                        HttpUtil.reportLoad("qm", ecpm, discount, posId, channelId);
                        // The callback is null-checked on this path, but the missing-request path
                        // below calls it directly.
                        if (callback != null) {
                            callback.onSuccess("qm", posId, ecpm);
                        }

                    }

                    @Override
                    public void onAdFailed(String message) {
                        if (loadStates.get(posId)) {
                            return;
                        }
                        loadStates.put(posId, true);
                        HttpUtil.reportError("qm", posId, channelId, message);
                        AdLog.error(adType, "qm-" + posId + "-" + message);
                        if (callback != null) {
                            callback.onError("qm", posId);
                        }
                    }
                }).build();

        if (multiAdRequest != null) {
            multiAdRequest.invokeADV(param);
        } else {
            loadStates.put(posId, true);
            HttpUtil.reportError("qm", posId, channelId, "IMultiAdRequest=null");
            AdLog.error(adType, "qm-" + posId + "-IMultiAdRequest=null");
            callback.onError("qm", posId);
        }

    }

    /**
     * The listener is built per show and reads the adapter's fields when each event fires.
     */
    public void showRewardVideo(final Activity activity) {
        if (adObject != null) {
            adObject.showRewardVideo(activity, new RewardVideoListener(this, activity));
        }
    }

    /**
     * Splash loads follow the same sequence as the other slot kinds, and also call the splash
     * listener's onLoad after a success.
     */
    public void loadSplash(final Context context, final String appId, final String posId, final String channelId, final CJSplashListener listener, final AdLoadCallback callback) {
        splashListener = listener;
        loadCallback = callback;
        this.appId = appId;
        this.posId = posId;
        this.channelId = channelId;
        adType = "splash";
        String logTag = adType + "-load";
        if (bidding) {
            logTag = logTag + "-bidding";
        }
        AdLog.info(logTag, "qm-" + posId);
        loadStates.put(posId, false);
        Message message = new Message();
        message.obj = posId;
        // Here the status is set after the message is built but still before the timeout is
        // queued.
        statusCode = "101";
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(message, 1500);
        HttpUtil.reportRequest("qm", posId, channelId);

        IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
        AdRequestParam param = new AdRequestParam.Builder().adslotID(posId).adType(6)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        if (loadStates.get(posId)) {
                            return;
                        }
                        loadStates.put(posId, true);
                        HailiangAdapter.this.adObject = adObject;
                        if (bidding) {
                            if (HailiangAdapter.this.adObject.getECPM() > 0) {
                                int bidEcpm = HailiangAdapter.this.adObject.getECPM();

                                if (bidEcpm < ecpm) {
                                    statusCode = "100";
                                    HttpUtil.reportError("qm", posId, channelId, "bidding-eCpm<后台设定");
                                    AdLog.error(adType, "qm-" + posId + "-bidding-eCpm<后台设定");
                                    callback.onError("qm", posId);
                                    return;
                                }
                                // The SDK's price replaces the floor and is then discounted below.
                                ecpm = bidEcpm;
                            }
                        }
                        ecpm = (int) (ecpm * ((10000 - discount) / 10000.0));
                        HttpUtil.reportLoad("qm", ecpm, discount, posId, channelId);
                        if (callback != null) {
                            callback.onSuccess("qm", posId, ecpm);
                        }
                        if (listener != null) {
                            listener.onLoad();
                        }

                    }

                    @Override
                    public void onAdFailed(String message) {
                        if (loadStates.get(posId)) {
                            return;
                        }
                        loadStates.put(posId, true);
                        HttpUtil.reportError("qm", posId, channelId, message);
                        AdLog.error(adType, "qm-" + posId + "-" + message);
                        if (callback != null) {
                            callback.onError("qm", posId);
                        }
                    }
                }).build();

        if (multiAdRequest != null) {
            multiAdRequest.invokeADV(param);
        } else {
            loadStates.put(posId, true);
            HttpUtil.reportError("qm", posId, channelId, "IMultiAdRequest=null");
            AdLog.error(adType, "qm-" + posId + "-IMultiAdRequest=null");
            callback.onError("qm", posId);
        }

    }

    /**
     * Both the countdown ending and the user skipping are reported to the listener as onClose.
     */
    public void showSplash(final ViewGroup container) {
        if (adObject != null) {
            adObject.showSplashView(container, new IMultiAdObject.SplashEventListener() {
                @Override
                public void onObTimeOver() {
                    if (splashListener != null) {
                        splashListener.onClose();
                    }
                }

                @Override
                public void onObShow() {
                    // The show report takes its Context from the container the splash is shown in.
                    HttpUtil.reportShow(container.getContext(), appId, "qm", posId, ecpm, discount, userId, channelId);
                    if (splashListener != null) {
                        splashListener.onShow();
                    }
                }

                @Override
                public void onObSkip() {
                    if (splashListener != null) {
                        splashListener.onClose();
                    }
                }

                @Override
                public void onObClicked() {
                    if (splashListener != null) {
                        splashListener.onClick();
                    }
                }
            });
        }
    }

    /**
     * The argument means personalization is off, so true turns the SDK's personal recommendation
     * off and false turns it on.
     */
    public void setPersonalized(boolean off) {
        AiClkAdManager.getInstance().setPersonalRecommend(off ? false : true);
    }

}

package cj.mobile.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import cj.mobile.listener.CJInterstitialListener;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.listener.CJSplashListener;

import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.HttpUtil;

import cj.mobile.reward.RewardVideoLoader;
import cj.mobile.splash.SplashAdLoader;
import cj.mobile.splash.SplashListener;
import cj.mobile.view.AdListener2;
import cj.mobile.view.SplashAd2;

/**
 * Wraps one loader per ad format and forwards its events to the caller's listener and to the
 * reporting calls. Each load replaces the previous loader of that format.
 */
public class AdController {


    public SplashAd2 interstitialAd;
    public RewardVideoLoader rewardAd;
    public SplashAdLoader splashAd;
    /**
     * When true, the reward report is sent about one second after the ad shows. When false, it is
     * sent on the reward callback. Either way it is sent only when posId is non-empty.
     */
    public boolean reportAfterShow;
    /**
     * Passed to the reward loader as its duration, so it must be set before loadRewardAd.
     */
    public int adLevel;

    public String posId;
    public String appKey;

    public AdController setAdLevel(int adLevel) {
        this.adLevel = adLevel;
        return this;
    }


    public AdController setIds(String posId, String appKey) {
        this.posId = posId;
        this.appKey = appKey;
        return this;
    }

    public AdController setReportAfterShow(boolean reportAfterShow) {
        this.reportAfterShow = reportAfterShow;
        return this;
    }

    /**
     * Both listener and callback are called here without a null check, so both must be non-null.
     * The splash and reward paths do check.
     */
    public void loadInterstitial(final Context context, final String adKey, final String slotId, final CJInterstitialListener listener, final AdLoadCallback callback) {
        interstitialAd = new SplashAd2();
        HttpUtil.reportRequest("sup", "sup", adKey);
        interstitialAd.loadAd(context, slotId, adKey, new AdListener2() {
            @Override
            public void onError(String msg, final String msg2) {
                HttpUtil.reportError("sup", "sup", adKey, msg);
                AdLog.error("interstitial", "sup" + msg + "---" + msg2);
                callback.onError("sup", "sup");
            }

            @Override
            public void onLoad() {
                HttpUtil.reportLoad("sup", 0, 0, "sup", adKey);
                callback.onSuccess("sup", "sup", 0);
                listener.onLoad();
            }

            @Override
            public void onShow() {
                // posId is read when the ad shows, not when it loaded, so a setIds call in between
                // changes what this reports.
                HttpUtil.reportShow(context, slotId, "sup", "sup", 0, 0, posId, adKey);
                listener.onShow();
            }

            @Override
            public void onClick() {
                listener.onClick();
            }

            @Override
            public void onClose() {
                listener.onClose();
            }
        });

    }


    public void loadSplash(final Context context, final String slotId, final String adKey, final CJSplashListener listener, final AdLoadCallback callback) {

        splashAd = new SplashAdLoader();
        HttpUtil.reportRequest("sup", "sup", adKey);
        splashAd.loadAd(context, slotId, adKey, new SplashListener() {
            @Override
            public void onLoad() {
                if (callback != null) {
                    callback.onSuccess("sup", "" , 0);
                }
                HttpUtil.reportLoad("sup", 0, 0, "sup", adKey);
                if (listener != null) {
                    listener.onLoad();
                }
            }

            @Override
            public void onError(String msg1, String msg2) {
                HttpUtil.reportError("sup", "sup", adKey, msg2);
                AdLog.error("Splash", "sup" + msg1 + "---" + msg2);
                if (callback != null) {
                    callback.onError("sup", "");
                }
            }

            @Override
            public void onShow() {
                HttpUtil.reportShow(context, slotId, "sup", "sup", 0, 0, posId, adKey);
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }


    public void loadRewardAd(final Context context, final String slotId, final String adKey, final CJRewardListener listener, final AdLoadCallback callback) {
        HttpUtil.reportRequest("sup", "sup", adKey);
        rewardAd = new RewardVideoLoader();
        rewardAd.setDuration(adLevel);
        rewardAd.loadAd(context, slotId, adKey, new RewardForwardListener(this, context, slotId, adKey, listener, callback
        ));
    }


    /**
     * Each show method does nothing until the matching load has created its loader.
     */
    public void showSplash(ViewGroup viewGroup) {
        if (splashAd != null) {
            splashAd.attachToGroup(viewGroup);
        }
    }

    public void showRewardAd(Activity activity) {
        if (rewardAd != null) {
            rewardAd.startVideo(activity);
        }
    }

    public void showInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }
}

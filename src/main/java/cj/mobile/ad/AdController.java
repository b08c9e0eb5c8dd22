/*
 * Wraps three ad formats behind one object: interstitial, splash and rewarded video. Chained
 * setters set user info, report timing and a level before loading. Each load method reports the
 * request, puts a fresh loader in the matching public field and registers a listener. That
 * listener reports load, error and show events through HttpUtil, then forwards them to the
 * caller's listener and load callback. The show methods act on whatever loader the latest load
 * stored, so a load must come before its show.
 */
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

public class AdController {


    public SplashAd2 interstitialAd;
    public RewardVideoLoader rewardAd;
    public SplashAdLoader splashAd;
    /**
     * When true, the reward report is sent about one second after the ad shows. When false, it is
     * sent on the reward callback. Either way it is sent only when userId is non-empty.
     */
    public boolean reportAfterShow;
    /**
     * Passed to the reward loader's setDuration when loadRewardAd runs, so changing it afterwards
     * does not affect a load already started.
     */
    public int adLevel;

    /**
     * userId and extend travel with the reward report, and a null or empty userId suppresses that
     * report. Show reports still pass userId as it stands.
     */
    public String userId;
    public String extend;

    /**
     * Each setter returns this so calls can be chained before a load.
     */
    public AdController setAdLevel(int adLevel) {
        this.adLevel = adLevel;
        return this;
    }


    public AdController setUserInfo(String userId, String extend) {
        this.userId = userId;
        this.extend = extend;
        return this;
    }

    public AdController setReportAfterShow(boolean reportAfterShow) {
        this.reportAfterShow = reportAfterShow;
        return this;
    }

    /**
     * Each call replaces interstitialAd, so a show after two loads uses the second one. Unlike the
     * splash path, listener and callback are called without a null check here, so both must be
     * non-null.
     */
    public void loadInterstitial(final Context context, final String requestId, final String slotId, final CJInterstitialListener listener, final AdLoadCallback callback) {
        interstitialAd = new SplashAd2();
        HttpUtil.reportRequest("sup", "sup", requestId);
        interstitialAd.loadAd(context, slotId, requestId, new AdListener2() {
            @Override
            public void onError(String code, final String message) {
                HttpUtil.reportError("sup", "sup", requestId, code);
                AdLog.error("interstitial", "sup" + code + "---" + message);
                callback.onError("sup", "sup");
            }

            @Override
            public void onLoad() {
                // The load is reported before the callback and the listener hear of it.
                HttpUtil.reportLoad("sup", 0, 0, "sup", requestId);
                callback.onSuccess("sup", "sup", 0);
                listener.onLoad();
            }

            @Override
            public void onShow() {
                // userId is read when the ad shows, not when it loaded, so a setUserInfo call in between
                // changes what this reports.
                HttpUtil.reportShow(context, slotId, "sup", "sup", 0, 0, userId, requestId);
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


    public void loadSplash(final Context context, final String slotId, final String requestId, final CJSplashListener listener, final AdLoadCallback callback) {

        // The new loader replaces any earlier splash, which showSplash can then no longer reach.
        splashAd = new SplashAdLoader();
        HttpUtil.reportRequest("sup", "sup", requestId);
        splashAd.loadAd(context, slotId, requestId, new SplashListener() {
            @Override
            public void onLoad() {
                // Splash callbacks tolerate a null callback or listener. Errors reach only the
                // callback, never the listener.
                if (callback != null) {
                    callback.onSuccess("sup", "" , 0);
                }
                HttpUtil.reportLoad("sup", 0, 0, "sup", requestId);
                if (listener != null) {
                    listener.onLoad();
                }
            }

            @Override
            public void onError(String code, String message) {
                HttpUtil.reportError("sup", "sup", requestId, message);
                AdLog.error("Splash", "sup" + code + "---" + message);
                if (callback != null) {
                    callback.onError("sup", "");
                }
            }

            @Override
            public void onShow() {
                HttpUtil.reportShow(context, slotId, "sup", "sup", 0, 0, userId, requestId);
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


    public void loadRewardAd(final Context context, final String slotId, final String requestId, final CJRewardListener listener, final AdLoadCallback callback) {
        HttpUtil.reportRequest("sup", "sup", requestId);
        rewardAd = new RewardVideoLoader();
        // adLevel is read at this point, so setAdLevel must run before loadRewardAd to affect this
        // loader.
        rewardAd.setDuration(adLevel);
        // The forward listener keeps a reference to this controller rather than copies of its
        // settings, so later setter calls change what its reports send.
        rewardAd.loadAd(context, slotId, requestId, new RewardForwardListener(this, context, slotId, requestId, listener, callback
        ));
    }


    /**
     * Does nothing when no splash has been loaded; otherwise attaches the loader's view to the
     * given group.
     */
    public void showSplash(ViewGroup viewGroup) {
        if (splashAd != null) {
            splashAd.attachToGroup(viewGroup);
        }
    }

    /**
     * Does nothing until loadRewardAd has created a loader; shows whatever the latest load
     * produced.
     */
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

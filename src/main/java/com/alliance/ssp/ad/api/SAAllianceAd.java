package com.alliance.ssp.ad.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.alliance.ssp.ad.api.banner.SABannerAdLoadListener;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.alliance.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.alliance.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.alliance.ssp.ad.api.splash.SASplashAdLoadListener;

import java.lang.ref.WeakReference;

import app.interstitial.InterstitialAdImpl;
import banner.BannerAdImpl2;
import core.AdLoadContext;

/**
 * An activity's ads. Each load makes its format's loader, which requests the ad at once and answers
 * the listener on the main thread; the show methods show what the latest load of that format got.
 */
public class SAAllianceAd {
    /** Ad type codes sent with each request. */
    static final int SPLASH = 1, INTERSTITIAL = 2, NATIVE_FEED = 3, BANNER = 4, EXPRESS_FEED = 5, REWARD_VIDEO = 6;
    /** Error code for a format this build cannot load yet. */
    public static final int FORMAT_NOT_AVAILABLE = 100020;

    private final WeakReference<Activity> activityRef;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdLoadContext interstitialContext;

    SAAllianceAd(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /** The banner comes to onBannerAdLoad; SABannerAd.bindContainer shows it. */
    public void loadSABannerAd(SAAllianceAdParams params, SABannerAdLoadListener listener) {
        new BannerAdImpl2(activityRef, null, params, listener, new AdLoadContext(BANNER));
    }

    /** The ad comes to onInterstitialAdLoad, its material to onResourceLoad; showInterstitial shows it. */
    public void loadSAInterstitialAd(SAAllianceAdParams params, SAInterstitialAdLoadListener listener) {
        interstitialContext = new AdLoadContext(INTERSTITIAL);
        new InterstitialAdImpl(activityRef, params, listener, interstitialContext);
    }

    /** Shows the latest loaded interstitial in a dialog over the activity. */
    public void showInterstitial(Activity activity) {
        if (interstitialContext != null && interstitialContext.loader != null) {
            interstitialContext.loader.attachActivity(activity);
        }
    }

    public void loadSAExpressFeedAd(SAAllianceAdParams params, ViewGroup container, SAExpressFeedAdLoadListener listener) {
        // TODO(issue F): create the express feed loader (t) once it is in the build.
        notAvailable(listener, "express feed");
    }

    /** timeout: milliseconds the load may take before onTimeOut. */
    public void loadSASplashAd(SAAllianceAdParams params, ViewGroup container, int timeout, SASplashAdLoadListener listener) {
        // TODO(issue F): create the splash loader (ads.splash) once it is in the build.
        notAvailable(listener, "splash");
    }

    public void showSplash(ViewGroup container) {
        // TODO(issue F): show the latest loaded splash in the container.
    }

    public void loadSARewardAd(SAAllianceAdParams params, SARewardVideoAdLoadListener listener) {
        // TODO(issue F): create RewardVideoAdImpl once it is in the build.
        notAvailable(listener, "reward video");
    }

    public void showRewardAd(Activity activity) {
        // TODO(issue F): show the latest loaded reward video.
    }

    public void loadSANativeFeedAd(SAAllianceAdParams params, SANativeFeedAdLoadListener listener) {
        // TODO(issue F): create NativeFeedAdImpl once it is in the build.
        notAvailable(listener, "native feed");
    }

    private void notAvailable(final SAAllianceAdLoadListener listener, final String format) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(FORMAT_NOT_AVAILABLE, "format not available: " + format);
            }
        });
    }
}

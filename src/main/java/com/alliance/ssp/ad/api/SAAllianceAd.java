/*
 * Each load method builds a fresh AdLoadContext with the format's type code. It hands that
 * context, with a weak reference to the activity, to the format's loader, which starts its request
 * when constructed. Interstitial, splash and reward keep their context in a field because their
 * show methods later reach the loader through it. Banner, express feed and native feed pass theirs
 * away and deliver the ad only through the listener. A new load replaces the stored field, so a
 * show always targets the latest load.
 */
package com.alliance.ssp.ad.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.alliance.ssp.ad.api.banner.SABannerAdLoadListener;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.alliance.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.alliance.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.alliance.ssp.ad.api.splash.SASplashAdLoadListener;

import java.lang.ref.WeakReference;

import ads.nativefeed.NativeFeedAdImpl;
import ads.reward.video.RewardVideoAdImpl;
import ads.splash.SplashAdController;
import ads.splash.SplashAdLoader;
import app.interstitial.InterstitialAdImpl;
import banner.BannerAdImpl2;
import core.AdLoadContext;
import t.ExpressFeedAdImpl;

/**
 * An activity's ads. Each load makes its format's loader, which requests the ad at once and answers
 * the listener on the main thread; the show methods show what the latest load of that format got.
 */
public class SAAllianceAd {
    /** Ad type codes sent with each request. */
    static final int SPLASH = 1, INTERSTITIAL = 2, NATIVE_FEED = 3, BANNER = 4, EXPRESS_FEED = 5, REWARD_VIDEO = 6;

    /**
     * Weak, so an ad object kept past its activity does not keep the activity alive. Loaders get
     * this reference, not the activity itself.
     */
    private final WeakReference<Activity> activityRef;
    private AdLoadContext interstitialContext;
    private AdLoadContext splashContext;
    private AdLoadContext rewardContext;

    /**
     * Package-private: apps get instances from SAAllianceAdManager.createSAAllianceAd.
     */
    SAAllianceAd(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /** The banner comes to onBannerAdLoad; SABannerAd.bindContainer shows it. */
    public void loadSABannerAd(SAAllianceAdParams params, SABannerAdLoadListener listener) {
        new BannerAdImpl2(activityRef, null, params, listener, new AdLoadContext(BANNER));
    }

    /** The ad comes to onInterstitialAdLoad, its material to onResourceLoad; showInterstitial shows it. */
    public void loadSAInterstitialAd(SAAllianceAdParams params, SAInterstitialAdLoadListener listener) {
        // Kept so showInterstitial can reach this load's loader; the context of any earlier load
        // is dropped.
        interstitialContext = new AdLoadContext(INTERSTITIAL);
        new InterstitialAdImpl(activityRef, params, listener, interstitialContext);
    }

    /** Shows the latest loaded interstitial in a dialog over the activity. */
    public void showInterstitial(Activity activity) {
        // Silently does nothing before any load, or while the context's loader is still null.
        if (interstitialContext != null && interstitialContext.loader != null) {
            interstitialContext.loader.attachActivity(activity);
        }
    }

    /**
     * The ad comes to onExpressFeedAdLoad, its material to onResourceLoad; render() hands its view
     * to onRenderSuccess. The container is not used: the app places the view.
     */
    public void loadSAExpressFeedAd(SAAllianceAdParams params, ViewGroup container, SAExpressFeedAdLoadListener listener) {
        new ExpressFeedAdImpl(activityRef, params, listener, new AdLoadContext(EXPRESS_FEED));
    }

    /**
     * timeout: milliseconds the load may take before onTimeOut. The ad comes to onSplashAdLoad once
     * its image is loaded; showSplash shows it.
     */
    public void loadSASplashAd(SAAllianceAdParams params, ViewGroup container, int timeout, SASplashAdLoadListener listener) {
        splashContext = new AdLoadContext(SPLASH);
        new SplashAdController(activityRef, container, timeout, params, listener, splashContext);
    }

    /** Shows the latest loaded splash in the container (null: the container given to the load). */
    public void showSplash(ViewGroup container) {
        if (splashContext != null && splashContext.loader != null) {
            ((SplashAdLoader) splashContext.loader).showIn(container);
        }
    }

    /** The ad comes to onRewardVideoAdLoad, its video to onResourceLoad; showRewardAd plays it. */
    public void loadSARewardAd(SAAllianceAdParams params, SARewardVideoAdLoadListener listener) {
        rewardContext = new AdLoadContext(REWARD_VIDEO);
        new RewardVideoAdImpl(activityRef, params, listener, rewardContext);
    }

    /** Plays the latest loaded reward video in its own activity, started from this one. */
    public void showRewardAd(Activity activity) {
        if (rewardContext != null && rewardContext.loader != null) {
            // Uses the same loader call as the interstitial; the loader gets the activity to start
            // the video page from.
            rewardContext.loader.attachActivity(activity);
        }
    }

    /** The ad's data comes to onNativeFeedAdLoad. */
    public void loadSANativeFeedAd(SAAllianceAdParams params, SANativeFeedAdLoadListener listener) {
        new NativeFeedAdImpl(activityRef, params, listener, new AdLoadContext(NATIVE_FEED));
    }
}

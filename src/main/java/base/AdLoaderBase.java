/*
 * Shared base for the per-format loaders: it holds request parameters, the listener typed by
 * format, the chosen ad's data, and fields each format fills in. Formats call the load callbacks
 * here (the notify and attach methods, finishLoad, onMaterialReady, onVideoReady), which cast the
 * listener to the format's listener type. The show helpers do the timing, failure and show
 * reporting. handleClick chooses between APK download, deeplink and landing page. Every event goes
 * through track, which posts a form with app, position, ad and touch fields to EVENT_URL plus the
 * event name. A static lastShown lets reportClose report a close without holding the loader.
 */
package base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alliance.ssp.ad.activity.SAAllianceWebViewActivity;
import com.alliance.ssp.ad.api.SAAllianceAdLoadListener;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.SAAllianceNativeFeedAdData;
import com.alliance.ssp.ad.api.banner.SABannerAdLoadListener;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.alliance.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.alliance.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.alliance.ssp.ad.bean.Material;
import com.alliance.ssp.ad.bean.SAAllianceAdData;
import com.alliance.ssp.ad.download.ApkDownloader;
import com.alliance.ssp.ad.utils.ContextHelper;
import com.alliance.ssp.ad.utils.LogUtil;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import ads.nativefeed.NativeFeedAdContext;
import ads.reward.video.RewardVideoAdView;
import app.interstitial.InterstitialAd;
import banner.BannerAdHolder;
import core.AdLoadContext;
import net.HttpExecutor;

/**
 * What every format's loader shares: the request's parameters and listener, the loaded ad's data
 * and state, the load and show steps the formats call, the click action, and the ad events, which
 * are posted to the ad server's event path (one path per event name).
 */
public abstract class AdLoaderBase<L extends SAAllianceAdLoadListener> {
    /**
     * Each event name is appended to this base, so "show" goes to the show path and "click" to the
     * click path.
     */
    static final String EVENT_URL = "https://ssp.adsdk.example/ssp/event/";

    /** The ad last put on screen, whose close reportClose reports. */
    private static AdLoaderBase<?> lastShown;

    /**
     * Weak so a loader kept by the ad does not keep the activity alive; callers must handle get()
     * returning null.
     */
    public WeakReference<Activity> activityRef;
    public final SAAllianceAdParams adParams;
    protected final L listener;
    public final AdLoadContext loadContext;
    /** The ad type code the request carries. */
    public int adType;

    public SAAllianceAdData adData;
    /**
     * Fallback tag for events whose data carries no tag code; the splash replaces it with the ad's
     * own tag when it has one.
     */
    public String tagCode = "";
    /**
     * Sent on every event, unchanged, as the price field.
     */
    public String price;
    /** "user" once a user's tap clicked the ad. */
    public String clickSource = "";
    /** Where the user touched the ad (screen pixels) and when; the banner fills in its view's place at load. */
    public String touchX = "";
    public String touchY = "";
    public long touchTime;
    public String gestureParamA = "";
    public String gestureParamB = "";

    // banner: the image, and whether it is loaded and the view built
    public Bitmap contentBitmap;
    public boolean adLoaded;

    // interstitial: the image or video player, whether the material is ready, its size and place
    public Bitmap adBitmap;
    public SimpleExoPlayer mediaPlayer;
    public boolean materialReady;
    public float savedVolume = 1.0f;
    public boolean volumeSaved;
    public String adWidth = "";
    public String adHeight = "";
    public String viewX = "";
    public String viewY = "";
    public long showTime;

    // download ads: the progress handler, 0 idle / 1 downloading / 2 ready to install
    public Handler downloadHandler;
    public int downloadState;
    public boolean downloadPaused;
    public boolean downloadClicked;
    public String apkFileName = "";

    // native feed: the data the app got, its player, and where and when the ad was seen
    public SAAllianceNativeFeedAdData nativeFeedAdData;
    public SimpleExoPlayer exoPlayer;
    public boolean keepSavedVolume;
    public String adPositionX = "";
    public String adPositionY = "";
    public long exposureTime;
    /** False once the app released the ad. */
    public boolean adActive = true;

    // reward video: the screen size, whether the video is ready to show and whether it was clicked
    public String screenWidth = "";
    public String screenHeight = "";
    public boolean videoReady;
    public boolean clicked;

    protected BannerAdHolder bannerAd;
    protected InterstitialAd interstitialAd;
    private ApkDownloader download;
    /**
     * Set by startTimer and read by finishShow to time the show step.
     */
    private long showCalledAt;
    /**
     * Makes close act once even if the app calls it repeatedly.
     */
    private boolean closed;
    /**
     * Non-null once callbacks are registered; attachActivity uses it to register only once.
     */
    private Application.ActivityLifecycleCallbacks lifecycle;

    /**
     * adId and adTag are not used: every format passes "" and the position comes from adParams.
     * The ad type comes from the load context; each format registers itself there (loadContext.loader).
     */
    public AdLoaderBase(WeakReference<Activity> activityRef, String adId, String adTag, SAAllianceAdParams adParams, L listener, AdLoadContext loadContext) {
        this.activityRef = activityRef;
        this.adParams = adParams;
        this.listener = listener;
        this.loadContext = loadContext;
        // The ad type is copied from the load context at construction; later changes to the
        // context do not reach it.
        this.adType = loadContext.adType;
    }

    // ---- load

    /** The request failed: the listener gets the code and message. */
    public void onLoadError(int code, String type, String message) {
        LogUtil.error(this, "load error " + code + " " + type + " " + message);
        // The failure is tracked before the listener hears it, so the event goes out even if the
        // listener throws.
        track("load_error", String.valueOf(code), message, adData);
        listener.onError(code, message);
    }

    /**
     * The native feed ad came: it is reported filled, follows its activity's resume and stop, and
     * its data goes to the listener.
     */
    public void notifyLoadSuccess(NativeFeedAdContext ad) {
        // Wraps the ad before reporting fill, so the listener always receives this same
        // nativeFeedAdData object.
        nativeFeedAdData = new SAAllianceNativeFeedAdData(ad);
        reportFill();
        // Lifecycle tracking only starts while the activity is still alive; otherwise the feed ad
        // gets no resume or stop calls.
        if (activityRef.get() != null) {
            attachActivity(activityRef.get());
        }
        ((SANativeFeedAdLoadListener) listener).onNativeFeedAdLoad(nativeFeedAdData);
    }

    /** The reward video came: the listener gets it; its video loads next. */
    public void bindAdView(RewardVideoAdView ad) {
        ((SARewardVideoAdLoadListener) listener).onRewardVideoAdLoad(ad);
    }

    /** The banner came: the listener gets it; its image loads next. */
    public void attachHolder(BannerAdHolder holder) {
        // Kept so close can later detach the banner.
        bannerAd = holder;
        ((SABannerAdLoadListener) listener).onBannerAdLoad(holder);
    }

    /** The interstitial came: the listener gets it; its material loads next. */
    public void onAdLoaded(InterstitialAd ad) {
        // Kept so onShowFailed can tell the app's interstitial listener.
        interstitialAd = ad;
        ((SAInterstitialAdLoadListener) listener).onInterstitialAdLoad(ad);
    }

    /** The ad was filled: reported to the server. */
    public void reportFill() {
        track("fill", "", "", adData);
    }

    /** The banner's image is loaded and its view built (or not): the show may go on. */
    public void finishLoad() {
        // Set on success and on failure alike; the flag means the load step is done, not that a
        // view exists.
        adLoaded = true;
    }

    /** The interstitial's image or video is ready: the listener hears it, the show may go on. */
    public void onMaterialReady() {
        materialReady = true;
        // Checked with instanceof, so other formats that reach this method don't throw.
        if (listener instanceof SAInterstitialAdLoadListener) {
            ((SAInterstitialAdLoadListener) listener).onResourceLoad();
        }
    }

    /** The reward video is ready: the listener hears it, the show may go on. */
    public void onVideoReady() {
        videoReady = true;
        ((SARewardVideoAdLoadListener) listener).onResourceLoad();
    }

    /** The material could not be loaded; the show will time out. */
    public void reportMaterialError(String code, String message) {
        track("material_error", code, message, adData);
    }

    /** The material did not come in time for the show. */
    public void reportMaterialTimeout() {
        track("material_timeout", "", "", adData);
    }

    /** Releases the video player of an ad that will not be shown. */
    public void release() {
        // Only the interstitial's mediaPlayer is released here.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    // ---- show

    /** Banner: shown by the format in the container it binds. */
    public void bindContainer(ViewGroup container) {
    }

    /**
     * Full-screen formats (and the native feed): show over this activity. While the ad lives, the
     * activity's resume and pause reach onResume and onPause, its stop onActivityStop.
     */
    public void attachActivity(final Activity activity) {
        // The reference is updated on every call, but the callbacks below stay bound to the
        // activity passed on the first call.
        activityRef = new WeakReference<>(activity);
        // Registering a second time would deliver every lifecycle event twice.
        if (lifecycle != null) {
            return;
        }
        lifecycle = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                // Application callbacks fire for every activity in the app; comparing identity
                // keeps only the bound one.
                if (a == activity) {
                    onResume();
                }
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) {
                    onPause();
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    // Unregisters when the bound activity is destroyed, so the application stops
                    // holding this loader.
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
                if (a == activity) {
                    onActivityStop();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
    }

    public void onResume() {
        // Resume goes through this hook so subclasses can override either onResume or
        // onActivityResume.
        onActivityResume();
    }

    public void onPause() {
    }

    public void onActivityResume() {
    }

    public void onActivityStop() {
    }

    /** The app asked to show: the time is kept for the show's log line. */
    public void startTimer() {
        showCalledAt = System.currentTimeMillis();
    }

    /** The show step ended (shown or failed). */
    public void finishShow() {
        // The time elapsed since startTimer; if startTimer was never called the base is 0 and the
        // figure is the current epoch time.
        LogUtil.logFor(this, "show step took " + (System.currentTimeMillis() - showCalledAt) + " ms");
    }

    /** The ad could not be shown: reported, and the interstitial's listener hears it. */
    public void onShowFailed(String message, String code, String detail) {
        LogUtil.error(this, message + " " + code + " " + detail);
        track("show_error", code, detail, adData);
        // Only the interstitial has a listener told about this, always with code 100006 and the
        // detail text.
        if (interstitialAd != null && interstitialAd.interactionListener != null) {
            interstitialAd.interactionListener.onAdError(100006, detail);
        }
    }

    /** The ad is on screen. */
    public void reportShow(String code, String message, SAAllianceAdData data) {
        // Static and overwritten by each show, so reportClose always speaks for the most recently
        // shown ad of any format.
        lastShown = this;
        track("show", code, message, data);
    }

    /** Reports the close of the ad last shown. */
    public static void reportClose() {
        // Nothing is reported before any ad has been shown.
        if (lastShown != null) {
            lastShown.track("close", "", "", lastShown.adData);
        }
    }

    /** The full-screen ad left the screen; no show state is kept, so there is nothing to reset. */
    public static void resetShowState() {
    }

    /** Takes the banner off the screen (once). */
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (bannerAd != null) {
            // Only the banner is detached here; for other formats this only sets closed.
            bannerAd.destroy();
        }
    }

    // ---- click and download

    /**
     * The click action: a download ad (ldptype 1) downloads its APK (the deeplink); any other ad
     * opens its deeplink if an app takes it, else its landing page in the SDK's web page. False
     * when there is nothing to open.
     */
    public boolean handleClick(Material material, SAAllianceAdData data) {
        // No context means nothing can be started, so the click is neither opened nor tracked.
        Context context = ContextHelper.getContext(activityRef);
        if (context == null || material == null) {
            return false;
        }
        boolean opened;
        // For download ads the deeplink field holds the APK's URL. An empty one means there is no
        // download and the method returns false.
        if (material.getLdptype() == 1) {
            opened = !TextUtils.isEmpty(material.getDeeplink());
            if (opened) {
                // A new downloader replaces any earlier one, and progress goes to downloadHandler,
                // which may be null if the format never set it.
                download = new ApkDownloader(context, material.getDeeplink(), downloadHandler);
                download.start();
            }
        } else {
            // The deeplink wins when an installed app handles it; the landing page is tried only
            // when it does not. With an empty ldp as well, this returns false.
            opened = openDeeplink(context, material.getDeeplink()) || openLandingPage(context, material);
        }
        // Only a click that actually opened something is tracked, so failed taps are not counted.
        if (opened) {
            track("click", "", "", data);
        }
        return opened;
    }

    /**
     * Both pause and resume act on the downloader from the last download click; with none they do
     * nothing.
     */
    public void pauseDownload() {
        if (download != null) {
            download.stop();
        }
    }

    public void resumeDownload() {
        if (download != null) {
            download.start();
        }
    }

    /** Opens the installer for the downloaded APK, or for the saved one named apkFileName (restored at show). */
    public void installApk() {
        Context context = ContextHelper.getContext(activityRef);
        if (context != null) {
            // Falls back to the file named apkFileName when this loader started no download
            // itself, for example when the install is resumed on a later show.
            ApkDownloader.install(context, download != null ? download.getFile() : ApkDownloader.fileFor(context, apkFileName));
        }
    }

    private static boolean openDeeplink(Context context, String deeplink) {
        if (TextUtils.isEmpty(deeplink)) {
            return false;
        }
        // NEW_TASK is needed because the context may be the application rather than an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checked first because startActivity would throw when no app handles the deeplink's URI.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    private static boolean openLandingPage(Context context, Material material) {
        if (TextUtils.isEmpty(material.getLdp())) {
            return false;
        }
        // The web activity receives a fresh data object carrying only the material.
        SAAllianceAdData page = new SAAllianceAdData();
        page.material = material;
        Intent intent = new Intent(context, SAAllianceWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SAAllianceWebViewActivity.EXTRA_AD_DATA, page);
        context.startActivity(intent);
        return true;
    }

    // ---- events (code and message: an error's, "" for the others)

    public void reportVideoReady(String code, String message, SAAllianceAdData data) {
        track("video_ready", code, message, data);
    }

    public void reportVideoLoadTimeout(String code, String message, SAAllianceAdData data) {
        track("video_timeout", code, message, data);
    }

    public void reportVideoPlay(String code, String message, SAAllianceAdData data) {
        track("video_play", code, message, data);
    }

    public void reportVideoMidpoint() {
        track("video_mid", "", "", adData);
    }

    public void reportVideoComplete(String code, String message, SAAllianceAdData data) {
        track("video_complete", code, message, data);
    }

    /** The reward was earned. */
    public void reportReward() {
        track("reward", "", "", adData);
    }

    public void reportVideoPause(String code, String message, SAAllianceAdData data) {
        track("video_pause", code, message, data);
    }

    public void reportVideoResume(String code, String message, SAAllianceAdData data) {
        track("video_resume", code, message, data);
    }

    public void reportMute(String code, String message, SAAllianceAdData data) {
        track("mute", code, message, data);
    }

    public void reportUnmute(String code, String message, SAAllianceAdData data) {
        track("unmute", code, message, data);
    }

    public void reportDownloadClick(String code, String message, SAAllianceAdData data) {
        track("download_click", code, message, data);
    }

    /** Posts the event with the app, position, ad and touch fields to the ad server. */
    protected void track(String event, String code, String message, SAAllianceAdData data) {
        // A fresh form per event; every call sends all ten fields.
        Map<String, String> form = new HashMap<>();
        form.put("appId", SAAllianceAdSdk.getAppId());
        form.put("posId", adParams.getPosId());
        form.put("adType", String.valueOf(adType));
        // The tag code of the data passed in wins; the loader's own tagCode only fills in when
        // that data, or its tag, is null.
        form.put("tagCode", data != null && data.gettagCode() != null ? data.gettagCode() : tagCode);
        form.put("price", price);
        form.put("code", code);
        form.put("message", message);
        form.put("x", touchX);
        form.put("y", touchY);
        form.put("clickSource", clickSource);
        HttpExecutor.send(EVENT_URL + event, form);
    }
}

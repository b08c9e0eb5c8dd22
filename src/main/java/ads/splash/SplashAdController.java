/*
 * Loads one splash ad and shows it with a skippable countdown. The constructor starts a timeout
 * and the ad request together. Whichever comes first settles the load: the image arriving
 * (loadState 2, onSplashAdLoad), a failure (fail), or the timeout (onTimeOut). Every one of these
 * first checks that loadState is still 1, so only one of them acts. showIn then builds the view,
 * starts the once-a-second countdown and reports the show. end, reached by a skip tap or by the
 * countdown running out, reports the close and tells the app's interaction listener.
 */
package ads.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alliance.ssp.ad.R;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.splash.SASplashAdLoadListener;
import com.alliance.ssp.ad.bean.SAAllianceAdData;
import com.alliance.ssp.ad.bean.SAAllianceEngineData;
import com.alliance.ssp.ad.http.HttpCallback;
import com.alliance.ssp.ad.http.action.AdRequestAction;
import com.alliance.ssp.ad.utils.AppInfo;
import com.alliance.ssp.ad.utils.LogUtil;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.lang.ref.WeakReference;
import java.util.List;

import core.AdLoadContext;
import core.AdLogger;
import image.ImageLoader;
import net.HttpExecutor;

/**
 * Splash ad: requests the ad and loads its image; the ad reaches onSplashAdLoad once the image is
 * there, or onTimeOut when nothing came within the load's timeout. showIn puts it in the container
 * with a five-second countdown the user may skip, and reports show, click, skip and time-over.
 * loadState: 1 loading, 2 loaded, 0 failed or timed out.
 */
public final class SplashAdController extends SplashAdLoader {
    /**
     * The countdown starts here; each tick of the countdown runnable takes one off, so the splash
     * stays up this many seconds unless it is skipped.
     */
    static final int COUNTDOWN_SECONDS = 5;

    /**
     * Bound to the main looper, so the timeout and countdown runnables and the view updates they
     * make run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /** A video splash's player; the image splash has none. */
    SimpleExoPlayer player;
    /** True while the splash counts down on screen. */
    boolean active;
    /** A shake-to-open sensor and its listener; the image splash registers none. */
    SensorManager sensorManager;
    SensorEventListener sensorListener;

    BitmapSplashAd splashAd;
    Bitmap bitmap;
    View splashView;
    TextView skipText;
    int secondsLeft;

    /**
     * Field initializers run after the super constructor and before this body, so handler,
     * timeoutCheck and countdown already exist when the body posts them.
     */
    public SplashAdController(WeakReference<Activity> activityRef, ViewGroup container, int timeout, SAAllianceAdParams adParams, SASplashAdLoadListener adListener, AdLoadContext adLoadContext) {
        super(activityRef, "", "", container, timeout, adParams, adListener, adLoadContext);
        // Registers this loader on the load context before any request goes out.
        adLoadContext.loader = this;
        LogUtil.info(this, "LocalAdType:" + adType + " appId:" + AppInfo.getAppId() + " posId: " + adParams.getPosId());
        // Arms the load timeout before the request starts, so a request that never calls back
        // still ends in onTimeOut after timeout milliseconds.
        handler.postDelayed(timeoutCheck, timeout);
        HttpExecutor.execute(new AdRequestAction(adParams, adType, 0, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                // A null result counts as no fill. A result whose ad list is null is a server
                // error carrying the server's message. An empty list, or a null first entry, is no
                // fill again.
                SAAllianceEngineData data = (SAAllianceEngineData) result;
                try {
                    if (data == null) {
                        fail(100005, "002", "无填充");
                        return;
                    }
                    List<SAAllianceAdData> adList = data.getData();
                    if (adList == null) {
                        fail(100013, "001", data.getMessage());
                        return;
                    }
                    if (adList.isEmpty() || adList.get(0) == null) {
                        fail(100005, "002", "无填充");
                        return;
                    }
                    // A splash shows one ad: the first.
                    adData = adList.get(0);
                    // Keeps the loader's existing tagCode when the ad carries none or an empty
                    // one, so events still send a tag.
                    if (adData.gettagCode() != null && adData.gettagCode().length() > 0) {
                        tagCode = adData.gettagCode();
                    }
                    // "-1" stands for no price; the same value goes to the ad object, whose
                    // getECPM returns it.
                    price = adData.getPrice() == null ? "-1" : adData.getPrice();
                    // The fill is reported as soon as an ad is chosen, before its image loads, so
                    // a fill can be reported for an ad that later times out.
                    reportFill();
                    // The splash is only delivered once the image is in memory. A missing material
                    // or adm throws here, and the catch below turns that into a no-fill failure.
                    ImageLoader.getInstance().load(adData.getMaterial().getAdm(), new ImageLoader.LoadCallback() {
                        @Override
                        public void onLoaded(String url, Bitmap bmp) {
                            // The image can arrive after the timeout or after a failure has
                            // already moved loadState off 1; it is dropped then, so the app never
                            // gets both onTimeOut and onSplashAdLoad.
                            if (loadState != 1) {
                                return;
                            }
                            loadState = 2;
                            // Disarms the timeout now that the load has succeeded, so it cannot
                            // fire onTimeOut later.
                            handler.removeCallbacks(timeoutCheck);
                            bitmap = bmp;
                            splashAd = new BitmapSplashAd(bmp, SplashAdController.this);
                            splashAd.price = price;
                            listener.onSplashAdLoad(splashAd);
                            listener.onResourceLoad();
                        }

                        @Override
                        public void onLoadFailed(String url, Exception e) {
                            // The material error is reported before fail. fail itself does nothing
                            // once the load has already timed out.
                            reportMaterialError("1", "加载素材失败");
                            fail(100005, "001", "加载素材失败");
                        }
                    });
                } catch (Exception e) {
                    // Any exception while handling the response, for example a null material,
                    // becomes a failure with code 100005 and type "001", and is logged as well.
                    fail(100005, "001", "无填充");
                    AdLogger.getInstance().log("004", "NMSplashAdImpl 001: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Network and server failures all map to code 100005, type "001", and carry the
                // transport's message.
                fail(100005, "001", message);
            }
        }));
    }

    /** Nothing came within the load's timeout. */
    final Runnable timeoutCheck = new Runnable() {
        @Override
        public void run() {
            // Only a load still in progress times out; a load that already succeeded or failed
            // leaves this as a no-op.
            if (loadState == 1) {
                loadState = 0;
                reportMaterialTimeout();
                listener.onTimeOut();
            }
        }
    };

    /** Ticks once a second while the splash is on screen; at zero its time is over. */
    final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // Once end has cleared active, a tick that was already queued stops here and schedules
            // no further tick.
            if (!active) {
                return;
            }
            // Starting from 5, ticks at 1 s to 4 s show 4, 3, 2, 1. The tick at 5 s reaches 0 and
            // ends the splash as time over.
            secondsLeft--;
            if (secondsLeft > 0) {
                skipText.setText(skipText.getContext().getString(R.string.nmadssp_skip, secondsLeft));
                handler.postDelayed(this, 1000);
            } else {
                end(false);
            }
        }
    };

    /** The load failed: reported once, and not after the timeout. */
    void fail(int code, String type, String message) {
        // Guards against a second report: a timeout, a success or an earlier failure has already
        // moved loadState off 1.
        if (loadState != 1) {
            return;
        }
        loadState = 0;
        // Disarms the timeout so a failed load does not also report onTimeOut.
        handler.removeCallbacks(timeoutCheck);
        onLoadError(code, type, message);
    }

    /** Shows the loaded splash in the container, or in the load's container when it is null. */
    @Override
    public void showIn(ViewGroup container) {
        // The container passed here wins; the load's container is only the fallback.
        ViewGroup target = container != null ? container : this.container;
        // The timer starts before the checks, so finishShow logs a duration on the failure path as
        // well.
        startTimer();
        // A null splashAd means the load never delivered (failed, timed out, or still loading), so
        // nothing can be shown.
        if (target == null || splashAd == null) {
            onShowFailed("Show failure", "2", "container为空");
            finishShow();
            return;
        }
        splashView = LayoutInflater.from(target.getContext()).inflate(R.layout.layout_nmssp_splash, target, false);
        ImageView image = splashView.findViewById(R.id.iv_nm_splash_content);
        image.setImageBitmap(bitmap);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handleClick returns false when there is nothing to open or no context, and then
                // neither the user click source nor onAdClick is recorded.
                if (handleClick(adData.getMaterial(), adData)) {
                    clickSource = "user";
                    if (splashAd.interactionListener != null) {
                        splashAd.interactionListener.onAdClick();
                    }
                }
            }
        });
        skipText = splashView.findViewById(R.id.tv_nm_splash_skip);
        skipText.setText(target.getContext().getString(R.string.nmadssp_skip, COUNTDOWN_SECONDS));
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end(true);
            }
        });
        // Clears whatever the container held, so the splash replaces the app's content instead of
        // stacking on it.
        target.removeAllViews();
        target.addView(splashView);
        splashAd.adView = splashView;
        // active must be true before the first tick runs, or the countdown would stop at once; end
        // relies on it to act only once.
        active = true;
        secondsLeft = COUNTDOWN_SECONDS;
        // The first tick comes one second after the splash appears, matching the full count shown
        // in the skip text.
        handler.postDelayed(countdown, 1000);
        reportShow("", "", adData);
        if (splashAd.interactionListener != null) {
            splashAd.interactionListener.onAdShow();
        }
        // Logs the time taken since startTimer for the successful path.
        finishShow();
    }

    /** The user skipped, or the countdown ran out: reported once. The app takes the splash away. */
    void end(boolean skipped) {
        // Skip and time-over can both arrive, since a skip tap may race the last tick; only the
        // first one is reported.
        if (!active) {
            return;
        }
        active = false;
        // Removes a pending tick so the countdown cannot call end again or update a view that is
        // going away.
        handler.removeCallbacks(countdown);
        track("close", "", "", adData);
        if (splashAd.interactionListener != null) {
            if (skipped) {
                splashAd.interactionListener.onAdSkip();
            } else {
                splashAd.interactionListener.onAdTimeOver();
            }
        }
    }

    /** Drops the shown view and the image (the ad recycles it). */
    void cleanUp() {
        // Drops references only; the views stay in the container until the app removes them.
        splashView = null;
        skipText = null;
        bitmap = null;
    }
}

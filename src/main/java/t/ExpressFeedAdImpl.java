/*
 * The constructor sends the ad request at once. Its success callback takes the first ad, wraps it
 * in an ExpressFeedAdView that points back at this loader, announces the load and starts the image
 * fetch, and the fetched image drives buildView. buildView wires the click, close and attach
 * handlers, marks renderReady and serves a render asked for earlier through renderRequested.
 * Attach starts showCheck on the main-thread handler and resumes playback; detach cancels the
 * check and pauses. The callbacks share adView, shown and videoStarted, and cleanUp clears adView
 * so that queued show checks stop.
 */
package t;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alliance.ssp.ad.R;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
import com.alliance.ssp.ad.bean.Material;
import com.alliance.ssp.ad.bean.SAAllianceAdData;
import com.alliance.ssp.ad.bean.SAAllianceEngineData;
import com.alliance.ssp.ad.http.HttpCallback;
import com.alliance.ssp.ad.http.action.AdRequestAction;
import com.alliance.ssp.ad.utils.AppInfo;
import com.alliance.ssp.ad.utils.ContextHelper;
import com.alliance.ssp.ad.utils.LogUtil;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import ads.reward.video.ExoPlayerManager;
import core.AdLoadContext;
import core.AdLogger;
import image.ImageLoader;
import net.HttpExecutor;

/**
 * Express (template) feed ad: requests the ad, hands it to onExpressFeedAdLoad, loads its image and
 * builds its view (a video ad plays on a surface over the image, with a mute box). render() hands
 * the view to onRenderSuccess once it is built. On screen it reports show, click and close, and a
 * video ad's start and end reach the video listener.
 */
public final class ExpressFeedAdImpl extends ExpressFeedAdLoader {
    /**
     * Set only for video ads and null for an image-only ad, which is why attach, detach and the
     * mute box check it before use.
     */
    SimpleExoPlayer player;
    /** Runs the show check once the view is attached. */
    Handler handler = new Handler(Looper.getMainLooper());
    ExpressFeedAdBase expressFeedAd;
    SurfaceView surfaceView;
    CheckBox checkBox;
    /** The ad image; the second and third belong to a three-image template, which is not loaded here. */
    Bitmap firstBitmap;
    Bitmap secondBitmap;
    Bitmap thirdBitmap;
    /**
     * Read at the end of buildView: when true, render is called there, once the view is complete.
     */
    boolean renderRequested;
    /**
     * Set true in buildView only after the view is complete, and false again in cleanUp.
     */
    boolean renderReady;
    View adView;

    /**
     * Counts show checks over the loader's whole life and is never reset, so once 30 checks have
     * run, a later attach gets a single check only.
     */
    int showPolls = 0;
    /**
     * Latches after the first visible check, so show is reported at most once per loader.
     */
    boolean shown = false;
    /**
     * Latches on the first ready-and-playing state, so a resume after detach and reattach does not
     * report the start again.
     */
    boolean videoStarted = false;

    public ExpressFeedAdImpl(WeakReference<Activity> activityRef, SAAllianceAdParams adParams, SAExpressFeedAdLoadListener adListener, AdLoadContext adLoadContext) {
        super(activityRef, "", "", adParams, adListener, adLoadContext);
        adLoadContext.loader = this;
        LogUtil.info(this, "LocalAdType:" + adType + " appId:" + AppInfo.getAppId() + " posId: " + adParams.getPosId());
        HttpExecutor.execute(new AdRequestAction(adParams, adType, 0, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                SAAllianceEngineData data = (SAAllianceEngineData) result;
                // Any exception in the steps below, a null material for instance, ends in
                // onLoadError plus an AdLogger entry instead of escaping the callback.
                try {
                    if (data == null) {
                        onLoadError(100005, "002", "无填充");
                        return;
                    }
                    List<SAAllianceAdData> adList = data.getData();
                    // A null list is a separate failure from an empty one and carries the server's
                    // message instead of the no-fill text.
                    if (adList == null) {
                        onLoadError(100013, "001", data.getMessage());
                        return;
                    }
                    if (adList.isEmpty() || adList.get(0) == null) {
                        onLoadError(100005, "002", "无填充");
                        return;
                    }
                    // One loader holds one ad's view: the first.
                    adData = adList.get(0);
                    // tagCode keeps its earlier value unless the ad brings a non-empty one.
                    if (adData.gettagCode() != null && adData.gettagCode().length() > 0) {
                        tagCode = adData.gettagCode();
                    }
                    price = adData.getPrice() == null ? "-1" : adData.getPrice();
                    Material material = adData.getMaterial();
                    ExpressFeedAdView ad = new ExpressFeedAdView(null);
                    ad.impl = ExpressFeedAdImpl.this;
                    ad.price = price;
                    ad.adInteractionType = material.getLdptype();
                    try {
                        ad.adMode = Integer.parseInt(material.getTempid());
                    } catch (NumberFormatException e) {
                        // no template number: the mode stays -1
                    }
                    expressFeedAd = ad;
                    // Fill is reported and the listener gets the ad before its image is fetched,
                    // so while onExpressFeedAdLoad runs the ad's adView is still unset.
                    reportFill();
                    listener.onExpressFeedAdLoad(Collections.<SAExpressFeedAd>singletonList(ad));
                    ImageLoader.getInstance().load(material.getAdm(), new ImageLoader.LoadCallback() {
                        @Override
                        public void onLoaded(String url, Bitmap bitmap) {
                            firstBitmap = bitmap;
                            // Only a loaded image builds the view; after a failed load renderReady
                            // stays false and no view is ever made.
                            buildView();
                        }

                        @Override
                        public void onLoadFailed(String url, Exception e) {
                            reportMaterialError("1", "加载素材失败");
                            if (expressFeedAd.interactionListener != null) {
                                expressFeedAd.interactionListener.onRenderFail(100005, "加载素材失败");
                            }
                        }
                    });
                } catch (Exception e) {
                    onLoadError(100005, "001", "无填充");
                    AdLogger.getInstance().log("004", "NMExpressFeedAdImpl 001: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                onLoadError(100005, "001", message);
            }
        }));
    }

    /** Builds the ad's view from its material and image; a render asked for before now happens now. */
    void buildView() {
        Context context = ContextHelper.getContext(activityRef);
        Material material = adData.getMaterial();
        // Inflated without a parent, so the view has no layout params until the host adds it
        // somewhere.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_nmssp_express_feed, null);
        ((ImageView) view.findViewById(R.id.iv_nm_express_feed_content)).setImageBitmap(firstBitmap);
        ((TextView) view.findViewById(R.id.tv_nm_express_feed_title)).setText(material.getTitle());
        ((TextView) view.findViewById(R.id.tv_nm_express_feed_desc)).setText(material.getDesc());
        // Only a non-empty video URL adds the player, surface and mute box; otherwise player,
        // surfaceView and checkBox stay null.
        if (material.getVideourl() != null && material.getVideourl().length() > 0) {
            buildVideo(context, view, material.getVideourl());
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When handleClick returns false, no click event reaches the listener.
                if (handleClick(adData.getMaterial(), adData)) {
                    clickSource = "user";
                    if (expressFeedAd.interactionListener != null) {
                        expressFeedAd.interactionListener.onAdClick();
                    }
                }
            }
        });
        view.findViewById(R.id.iv_nm_express_feed_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only tracks and notifies; the view stays where the host put it.
                track("close", "", "", adData);
                if (expressFeedAd.interactionListener != null) {
                    expressFeedAd.interactionListener.onAdClose();
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The first show check runs 50 ms after attach, and each later one 100 ms after
                // the one before.
                handler.postDelayed(showCheck, 50);
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Detach drops any pending check, so a view removed before it was shown stops
                // polling; reattaching resumes with the same showPolls count.
                handler.removeCallbacks(showCheck);
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
            }
        });
        adView = view;
        expressFeedAd.adView = view;
        // renderReady is set and onResourceLoad fires only after every handler and adView are in
        // place, so a render started from here finds a complete view.
        renderReady = true;
        listener.onResourceLoad();
        if (renderRequested) {
            expressFeedAd.render();
        }
    }

    /** The video plays on the surface once the view is attached; the mute box switches its sound. */
    void buildVideo(Context context, View view, String videoUrl) {
        surfaceView = view.findViewById(R.id.sv_nm_express_feed_video);
        checkBox = view.findViewById(R.id.cb_nm_express_feed_mute);
        surfaceView.setVisibility(View.VISIBLE);
        checkBox.setVisibility(View.VISIBLE);
        ExoPlayerManager playerManager = new ExoPlayerManager();
        playerManager.setContext(context);
        playerManager.setUrl(videoUrl);
        player = playerManager.initPlayer();
        player.setVideoSurfaceView(surfaceView);
        player.setVolume(adParams.getMute() ? 0f : 1f);
        // The box is ticked before the listener below is attached, so setting its initial state
        // sends no mute or unmute report.
        checkBox.setChecked(adParams.getMute());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean muted) {
                // destroy releases the player before it unticks the box: a torn-down ad has no sound to switch.
                if (player == null) {
                    return;
                }
                player.setVolume(muted ? 0f : 1f);
                if (muted) {
                    reportMute("", "", adData);
                } else {
                    reportUnmute("", "", adData);
                }
            }
        });
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The start counts only once the player is ready and told to play, which here
                // happens on attach; videoStarted limits it to one report.
                if (playbackState == Player.STATE_READY && playWhenReady && !videoStarted) {
                    videoStarted = true;
                    reportVideoPlay("", "", adData);
                    if (expressFeedAd.videoListener != null) {
                        expressFeedAd.videoListener.onVideoPlayStart();
                    }
                } else if (playbackState == Player.STATE_ENDED) {
                    reportVideoComplete("", "", adData);
                    if (expressFeedAd.videoListener != null) {
                        expressFeedAd.videoListener.onVideoPlayComplete();
                    }
                }
            }
        });
    }

    /** Reports the show once the view is shown, checking every 100 ms for at most three seconds. */
    final Runnable showCheck = new Runnable() {
        @Override
        public void run() {
            // A null adView after cleanUp ends polling, and once the show is reported later runs
            // do nothing.
            if (shown || adView == null) {
                return;
            }
            if (adView.isShown()) {
                shown = true;
                reportShow("", "", adData);
                if (expressFeedAd.interactionListener != null) {
                    expressFeedAd.interactionListener.onAdShow();
                }
            } else if (++showPolls < 30) {
                handler.postDelayed(this, 100);
            }
        }
    };

    /** The view is gone: a later render() hands nothing on. */
    void cleanUp() {
        // With adView null, any show check still queued returns early.
        renderReady = false;
        adView = null;
    }
}

/*
 * Built from a loaded ad's context. For a video ad, the constructor prepares an ExoPlayer through
 * ExoPlayerManager, reports its errors as material errors and wraps it in an NMPlayerView.
 * bindAdToView stores the app's view and listener on the feed ad implementation and installs
 * attach, click and touch listeners on that view. destroy releases the player and the ad.
 */
package com.alliance.ssp.ad.api;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;

import com.alliance.ssp.ad.bean.Material;
import com.alliance.ssp.ad.utils.ContextHelper;
import com.alliance.ssp.ad.utils.GestureHandler;

import ads.nativefeed.AttachStateListener;
import ads.nativefeed.ClickListener;
import ads.nativefeed.ExoPlayerHolder;
import ads.nativefeed.GestureTouchListener;
import ads.nativefeed.NativeFeedAdContext;
import ads.nativefeed.NativeFeedAdImpl;
import ads.reward.video.ExoPlayerManager;

/**
 * A loaded self-rendered native feed ad: its title and, for a video ad, its video view
 * with the prepared player. The app builds the ad's view and hands it to bindAdToView, which
 * starts the exposure check and the video when the view is attached and reports its clicks.
 */
public class SAAllianceNativeFeedAdData {
    /**
     * Null for an image ad, or when the manager returned no player.
     */
    public NMPlayerView playerView;
    public boolean isVideoStop;
    public boolean firstPlayReport;
    public ExoPlayerHolder nmMediaPlayer;

    private final NativeFeedAdContext ad;

    public SAAllianceNativeFeedAdData(NativeFeedAdContext ad) {
        this.ad = ad;
        final NativeFeedAdImpl impl = ad.feedAd;
        if (impl.hasVideo) {
            Context context = ContextHelper.getContext(impl.activityRef);
            ExoPlayerManager manager = new ExoPlayerManager();
            manager.setContext(context);
            manager.setUrl(ad.adData.getMaterial().getVideourl());
            nmMediaPlayer = manager.initPlayerResult();
            // initPlayerResult can come back without a player; then no listener or view is made,
            // and getVideoView returns null.
            if (nmMediaPlayer.player != null) {
                nmMediaPlayer.player.addListener(new ExoPlayerHolder.PlayerEventAdapter() {
                    @Override
                    public void onNMMediaPlayerError(int playerErrorType) {
                        // The player's error type becomes the report's code, as a string.
                        impl.reportMaterialError(String.valueOf(playerErrorType), "视频播放失败");
                    }
                });
                playerView = new NMPlayerView(context, nmMediaPlayer.player);
            }
        }
    }

    public String getTitle() {
        return material().getTitle();
    }

    /** The video view of a video ad, null for an image ad. */
    public NMPlayerView getVideoView() {
        return playerView;
    }

    /** Makes adView the ad's view: its exposure and clicks reach the listener. */
    public void bindAdToView(View adView, NMNativeADEventListener listener) {
        NativeFeedAdImpl impl = ad.feedAd;
        // Stored on the feed ad so its attach and gesture listeners work with this view and
        // listener. Binding again replaces the stored view and listener.
        impl.adView = adView;
        impl.adEventListener = listener;
        adView.addOnAttachStateChangeListener(new AttachStateListener(impl));
        adView.setOnClickListener(new ClickListener(impl, material(), listener));
        // setOnTouchListener replaces any touch listener the app set on this view, just as
        // setOnClickListener does for clicks.
        adView.setOnTouchListener(new GestureTouchListener(impl, new GestureDetector(adView.getContext(), new GestureHandler(impl))));
    }

    /** Releases the video player and marks the ad released. */
    public void destroy() {
        // Guarded because image ads and failed players have no player; releaseAd runs in every
        // case.
        if (nmMediaPlayer != null && nmMediaPlayer.player != null) {
            nmMediaPlayer.player.release();
        }
        ad.feedAd.releaseAd();
    }

    private Material material() {
        return ad.adData.getMaterial();
    }
}

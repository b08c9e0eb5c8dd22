/*
 * Handles video player states while the interstitial is on screen. On STATE_ENDED it reports
 * completion once and freezes the last frame into endImage. On STATE_READY before the end, it
 * shows the back image, starts frame polling, records the content view's window position and show
 * time, and schedules the midpoint message. A playback error fails the show.
 */
package app.interstitial;

import android.graphics.Bitmap;
import android.view.TextureView;
import android.view.View;

import com.alliance.ssp.ad.utils.LogUtil;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import core.AdLogger;

final class VideoPlayerListener implements Player.EventListener {
    final InterstitialAdImpl outer;
    final View contentView;

    VideoPlayerListener(InterstitialAdImpl outer, View contentView) {
        this.outer = outer;
        this.contentView = contentView;
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        LogUtil.log("ADallianceLog", "NMRewardVideoActivity playbackState = " + playbackState + " playWhenReady = ");
        // Only READY and ENDED matter. Other states return immediately.
        if (playbackState != Player.STATE_READY) {
            if (playbackState == Player.STATE_ENDED) {
                LogUtil.log("ADallianceLog", "onPlayerStateChanged Player.STATE_ENDED");
                // endedFlag keeps completion from being reported twice if ENDED repeats.
                if (!outer.endedFlag) {
                    outer.endedFlag = true;
                    outer.reportVideoComplete("", "", outer.adData);
                }
                if (!outer.videoEnded) {
                    // The last frame is read from the TextureView (the cast assumes that surface
                    // type) and laid over the player. A null bitmap leaves endImage hidden.
                    TextureView textureView = (TextureView) outer.playerView.getVideoSurfaceView();
                    Bitmap bitmap = textureView.getBitmap();
                    if (bitmap != null) {
                        outer.endImage.setVisibility(View.VISIBLE);
                        try {
                            outer.endImage.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            AdLogger.getInstance().log("004", "NMInterstitialAdImpl 006: " + e.getMessage());
                        }
                    }
                }
                outer.videoEnded = true;
            }
            return;
        }
        // A READY that arrives after the video ended does nothing.
        if (!outer.videoEnded) {
            if (outer.backImage != null) {
                outer.backImage.setVisibility(View.VISIBLE);
                outer.frameCheckHandler.sendEmptyMessageDelayed(0, 250);
            }
            int[] loc = new int[2];
            contentView.getLocationInWindow(loc);
            // The content view's window coordinates are stored as strings in viewX and viewY,
            // together with showTime.
            outer.viewX = String.valueOf(loc[0]);
            outer.viewY = String.valueOf(loc[1]);
            outer.showTime = System.currentTimeMillis();
            LogUtil.log("myGestureListenerAdPara", outer.viewX + "   " + outer.viewY);
            SimpleExoPlayer player = outer.player;
            if (player != null) {
                long totalTime = player.getDuration();
                // Half the duration, for example 15000 ms for a 30000 ms video, posts what=1 to
                // progressHandler. Each READY posts another message, but startedFlag limits the
                // midpoint report to one.
                long progressTime = totalTime / 2L;
                outer.progressHandler.sendEmptyMessageDelayed(1, progressTime);
            }
        }
    }

    @Override
    public final void onPlayerError(ExoPlaybackException exoPlaybackException) {
        outer.onShowFailed("Show failure", "1", "素材不可用");
    }
}

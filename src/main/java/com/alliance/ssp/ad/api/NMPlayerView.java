/*
 * Wraps an ExoPlayer view in a FrameLayout for a native feed video ad. Start, pause and volume
 * calls go straight to the player, which this view holds but never releases.
 */
package com.alliance.ssp.ad.api;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * The video view of a native feed video ad: it shows the ad's player, which the feed starts and
 * pauses as the ad's view comes and goes.
 */
public class NMPlayerView extends FrameLayout {
    private final SimpleExoPlayer player;

    public NMPlayerView(Context context, SimpleExoPlayer player) {
        super(context);
        this.player = player;
        PlayerView playerView = new PlayerView(context);
        playerView.setPlayer(player);
        // The inner PlayerView fills this layout, so the app sizes the video by sizing this view.
        addView(playerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void startVideo() {
        // Only playWhenReady changes, so pausing keeps the position and startVideo resumes where
        // it stopped.
        player.setPlayWhenReady(true);
    }

    public void pauseVideo() {
        player.setPlayWhenReady(false);
    }

    public float getVolume() {
        return player.getVolume();
    }

    /** Sets the volume back as it was (no mute or unmute is reported). */
    public void setVolumeWithoutReport(float volume) {
        player.setVolume(volume);
    }
}

package ads.nativefeed;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.t_2;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public final class ExoPlayerHolder {

    /**
     * Static and public, so a write here changes the value seen by every holder.
     */
    public static int retryLimit = 2;

    public SimpleExoPlayer player;

    /**
     * Adapter that forwards every Player.EventListener callback to t_2 with this listener as the
     * first argument, so a subclass only has to implement onNMMediaPlayerError.
     */
    public static abstract class PlayerEventAdapter implements Player.EventListener {

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // The exception is forwarded first. After that only its type code reaches the
            // subclass, never the exception itself.
            t_2.e(this, error);
            onNMMediaPlayerError(error.type);
        }

        public abstract void onNMMediaPlayerError(int playerErrorType);

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            t_2.a(this, isPlaying);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            t_2.b(this, isLoading);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            t_2.c(this, playbackParameters);
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
            t_2.d(this, playbackSuppressionReason);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            t_2.f(this, playWhenReady, playbackState);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            t_2.g(this, reason);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            t_2.h(this, repeatMode);
        }

        @Override
        public void onSeekProcessed() {
            t_2.i(this);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            t_2.j(this, shuffleModeEnabled);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            t_2.k(this, timeline, reason);
        }

        /**
         * Both onTimelineChanged overloads are forwarded separately, so overriding one leaves the
         * other forwarding as before.
         */
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            t_2.l(this, timeline, manifest, reason);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            t_2.m(this, trackGroups, trackSelections);
        }
    }
}

/*
 * Holds the SimpleExoPlayer behind a feed ad's player view, which AttachStateListener copies into
 * the ad after starting video. It also holds a retry limit shared by all holders and a listener
 * adapter that narrows player errors to an int callback.
 */
package ads.nativefeed;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public final class ExoPlayerHolder {

    /**
     * Static and mutable, so one value serves every holder and a change made anywhere affects all
     * of them.
     */
    public static int retryLimit = 2;

    /**
     * Public and read directly by AttachStateListener into impl.exoPlayer right after startVideo.
     */
    public SimpleExoPlayer player;

    /**
     * Adapter that hands every Player.EventListener callback to the interface's default, so a
     * subclass only has to implement onNMMediaPlayerError.
     */
    public static abstract class PlayerEventAdapter implements Player.EventListener {

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // The exception goes to the default first. After that only its type code reaches the
            // subclass, never the exception itself.
            Player.EventListener.super.onPlayerError(error);
            onNMMediaPlayerError(error.type);
        }

        /**
         * Receives ExoPlaybackException.type, one of ExoPlayer's TYPE_SOURCE, TYPE_RENDERER or
         * TYPE_UNEXPECTED style codes, so a subclass can branch on the error kind without the
         * exception.
         */
        public abstract void onNMMediaPlayerError(int playerErrorType);

        /**
         * isPlaying is true only while the player is ready, playWhenReady is set and playback is
         * not suppressed.
         */
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Player.EventListener.super.onIsPlayingChanged(isPlaying);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Player.EventListener.super.onLoadingChanged(isLoading);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
            Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
        }

        /**
         * playbackState is one of Player.STATE_IDLE, STATE_BUFFERING, STATE_READY or STATE_ENDED.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
        }

        /**
         * reason is one of the Player.DISCONTINUITY_REASON_ values, such as a seek or a period
         * transition.
         */
        @Override
        public void onPositionDiscontinuity(int reason) {
            Player.EventListener.super.onPositionDiscontinuity(reason);
        }

        /**
         * repeatMode is one of Player.REPEAT_MODE_OFF, REPEAT_MODE_ONE or REPEAT_MODE_ALL.
         */
        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.EventListener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onSeekProcessed() {
            Player.EventListener.super.onSeekProcessed();
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, reason);
        }

        /**
         * Both onTimelineChanged overloads are handed on separately, so overriding one leaves the
         * other as before.
         */
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
        }
    }
}

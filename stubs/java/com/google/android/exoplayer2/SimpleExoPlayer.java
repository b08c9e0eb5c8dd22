/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (not the real library). It is a renderer without
 * decoding: prepare() moves it through BUFFERING to READY, setPlayWhenReady and release move its
 * state, and every change reaches the listeners in order on the main looper, as ExoPlayer calls
 * them on the application thread. Prepared media plays for durationMs of the main looper's clock
 * while playWhenReady is set, then the player is ENDED.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    /**
     * Same value as ExoPlayer's C.TIME_UNSET, which the real library keeps in class C rather than
     * here.
     */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /** How long every media item plays: the stand-in decodes nothing, so a test may set it. */
    public static long durationMs = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private MediaItem mediaItem;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1.0f;
    private boolean released;
    private long positionMs;
    private long playingSince;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            state = STATE_ENDED;
            for (Player.EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerStateChanged(playWhenReady, STATE_ENDED);
                listener.onIsPlayingChanged(false);
            }
        }
    };

    SimpleExoPlayer(Context context) {
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    /** An idle player with a media item buffers, then is ready; otherwise nothing changes. */
    public void prepare() {
        if (mediaItem == null || released || state != STATE_IDLE) {
            return;
        }
        moveTo(STATE_BUFFERING);
        moveTo(STATE_READY);
        play();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady || released) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (playWhenReady) {
            play();
        } else if (state == STATE_READY) {
            positionMs += SystemClock.uptimeMillis() - playingSince;
            handler.removeCallbacks(end);
        }
        final int current = state;
        post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayerStateChanged(playWhenReady, current);
                    listener.onIsPlayingChanged(playWhenReady && current == STATE_READY);
                }
            }
        });
    }

    /**
     * Only tells listeners: the mode is not kept, so media still ends once, where ExoPlayer would
     * loop under a repeat mode.
     */
    public void setRepeatMode(final int repeatMode) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : new ArrayList<>(listeners)) {
                    listener.onRepeatModeChanged(repeatMode);
                }
            }
        });
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    public float getVolume() {
        return volume;
    }

    /** durationMs once prepared, TIME_UNSET before. */
    public long getDuration() {
        return state == STATE_READY || state == STATE_ENDED ? durationMs : TIME_UNSET;
    }

    /**
     * Renders nothing into the surface, unlike ExoPlayer, which draws video frames there.
     */
    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    /** Stops for good: the state goes to IDLE and no listener is called any more. */
    public void release() {
        released = true;
        state = STATE_IDLE;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /** A ready player told to play runs to the end of the media from where it stands. */
    private void play() {
        if (playWhenReady && state == STATE_READY && !released) {
            playingSince = SystemClock.uptimeMillis();
            handler.postDelayed(end, durationMs - positionMs);
        }
    }

    private void moveTo(final int newState) {
        state = newState;
        final boolean play = playWhenReady;
        post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayerStateChanged(play, newState);
                }
            }
        });
    }

    private void post(Runnable event) {
        if (!released) {
            handler.post(event);
        }
    }
}

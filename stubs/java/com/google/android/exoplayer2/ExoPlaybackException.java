/*
 * Stand-in for ExoPlayer 2's ExoPlaybackException (not the real library): a playback error with
 * its type code.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_RENDERER = 1;

    public final int type;

    public ExoPlaybackException(int type, String message) {
        super(message);
        this.type = type;
    }
}

/*
 * Stand-in for ExoPlayer 2's PlaybackParameters (not the real library): the type the listener
 * receives.
 */
package com.google.android.exoplayer2;

/**
 * Unlike ExoPlayer's, carries no speed or pitch.
 */
public final class PlaybackParameters {
}

/*
 * Stand-in for ExoPlayer 2's TrackGroupArray (not the real library): the type the listener
 * receives.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}

/*
 * Stand-in for ExoPlayer 2's Timeline (not the real library): the type the listener receives.
 */
package com.google.android.exoplayer2;

public abstract class Timeline {
}

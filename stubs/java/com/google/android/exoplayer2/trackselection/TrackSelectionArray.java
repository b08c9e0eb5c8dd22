/*
 * Stand-in for ExoPlayer 2's TrackSelectionArray (not the real library): the type the listener
 * receives.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}

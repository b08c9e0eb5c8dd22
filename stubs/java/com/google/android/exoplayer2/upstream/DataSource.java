/*
 * Stand-in for ExoPlayer 2's DataSource (not the real library): only the factory type the
 * bundled ad SDK holds.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}

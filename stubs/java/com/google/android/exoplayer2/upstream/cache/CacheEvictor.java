/*
 * Stand-in for ExoPlayer 2's CacheEvictor (not the real library): the policy a cache evicts by.
 */
package com.google.android.exoplayer2.upstream.cache;

public interface CacheEvictor {
}

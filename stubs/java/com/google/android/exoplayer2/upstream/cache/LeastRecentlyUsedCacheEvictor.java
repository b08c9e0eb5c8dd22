/*
 * Stand-in for ExoPlayer 2's LeastRecentlyUsedCacheEvictor (not the real library): the eviction
 * policy, made with its size limit; the stand-in cache evicts nothing.
 */
package com.google.android.exoplayer2.upstream.cache;

public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {
    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
    }
}

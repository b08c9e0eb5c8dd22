/*
 * Stand-in for ExoPlayer 2's LeastRecentlyUsedCacheEvictor (not the real library): evicts the
 * least recently used content past a size limit.
 */
package com.google.android.exoplayer2.upstream.cache;

public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {
    public final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }
}

/*
 * Stand-in for ExoPlayer 2's SimpleCache (not the real library): a media cache in a directory,
 * which it creates, under an eviction policy.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache {
    /**
     * Unlike ExoPlayer's, a second cache on one folder is allowed.
     */
    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        cacheDir.mkdirs();
    }
}

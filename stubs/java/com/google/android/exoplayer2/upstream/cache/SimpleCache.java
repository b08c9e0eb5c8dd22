/*
 * Stand-in for ExoPlayer 2's SimpleCache (not the real library): a media cache in a directory,
 * which it creates, under an eviction policy.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache {
    public final File cacheDir;
    public final CacheEvictor evictor;

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        cacheDir.mkdirs();
    }
}

/*
 * Lazily creates one VideoCache for the process. Preloads run on the shared AdConfig executor, so
 * the caller is never blocked by a download.
 */
package cj.mobile.cache;

import android.content.Context;

import cj.mobile.util.AdConfig;

/**
 * Keeps the one video cache of the app: preload downloads a video ahead of its show, and the
 * player asks the cache for the local copy.
 */
public class VideoCacheManager {
    private static VideoCacheManager instance;

    private final VideoCache cache;

    private VideoCacheManager(Context context) {
        cache = new VideoCache(context);
    }

    public static synchronized VideoCacheManager getInstance(Context context) {
        if (instance == null) {
            // Only the first call builds the instance and later contexts are ignored. Keeping the
            // application context stops the singleton from holding an activity.
            instance = new VideoCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    public static VideoCache getCache(Context context) {
        return getInstance(context).cache;
    }

    /** Downloads the video in the background, unless it is cached already. */
    public void preload(final String url) {
        AdConfig.executor.execute(new Runnable() {
            @Override
            public void run() {
                cache.download(url);
            }
        });
    }
}

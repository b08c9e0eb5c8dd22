/*
 * Provides one process-wide SimpleCache in an "exoPlayer" directory under app storage, created on
 * first request.
 */
package ads.reward.video;

import android.content.Context;
import android.os.Environment;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public final class StoryCacheHolder {
    private static SimpleCache cache;

    public static SimpleCache getCache(Context context) {
        // Created only on the first call, capped at 512 * 1024 * 1024 = 536,870,912 bytes with
        // least-recently-used eviction; later calls return it whatever context they pass.
        if (cache == null) {
            cache = new SimpleCache(new File(getCacheDir(context), "StoryCache"),
                    new LeastRecentlyUsedCacheEvictor(512 * 1024 * 1024));
        }
        return cache;
    }

    private static File getCacheDir(Context context) {
        String cachePath;
        // Uses the app's external files directory when external storage is mounted, otherwise a
        // folder under internal files; the directory is created if absent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cachePath = File.separator + context.getExternalFilesDir("exoPlayer").getAbsolutePath();
        } else {
            cachePath = File.separator + context.getFilesDir().getAbsolutePath() + File.separator + "exoPlayer";
        }
        File file = new File(cachePath);
        if (!file.exists()){
            file.mkdirs();
        }
        return file;
    }
}

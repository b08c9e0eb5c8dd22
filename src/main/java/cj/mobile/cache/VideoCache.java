/*
 * Downloads each video once over OkHttp into a cj_video folder under the app cache dir, and tells
 * whether a local copy exists. A URL maps to its file through its hash, so getFile, getProxyUrl
 * and download all agree on the name. download writes to a .part file and renames it only once the
 * body is complete, so getProxyUrl never hands out a half-written file.
 */
package cj.mobile.cache;

import android.content.Context;

import cj.mobile.util.AdLog;
import cj.mobile.util.AdUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Videos downloaded into the app's cache dir, one file per URL (named by the URL's hash).
 */
public class VideoCache {
    private final File dir;
    private final OkHttpClient client = new OkHttpClient();

    public VideoCache(Context context) {
        dir = new File(context.getCacheDir(), "cj_video");
    }

    public File getFile(String url) {
        // AdUtils.hash gives 32 hex digits, so the file name has a fixed length and holds none of
        // the URL's characters.
        return new File(dir, AdUtils.hash(url));
    }

    /** The cached file's path when the video is cached, else the URL itself. */
    public String getProxyUrl(String url) {
        File file = getFile(url);
        return file.isFile() ? file.getAbsolutePath() : url;
    }

    /** Downloads the video into the cache; a failed download leaves nothing behind. */
    synchronized void download(String url) {
        File file = getFile(url);
        // The method is synchronized, so a second call for the same URL waits for the first. It
        // then returns here without fetching again.
        if (file.isFile()) {
            return;
        }
        File part = new File(dir, file.getName() + ".part");
        try {
            dir.mkdirs();
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot keep " + file);
            }
        } catch (Exception e) {
            part.delete();
            AdLog.error("video-cache", url + ": " + e);
        }
    }
}

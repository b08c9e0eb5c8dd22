/*
 * Runs each material download on HttpExecutor's workers. It derives the target file from the name
 * and the URL's extension, streams the body into the cache folder and posts success or failure to
 * the main thread. The OnDownloadListener overload only adapts its listener to a DownloadCallback
 * and delegates, so both overloads share one code path. Success hands back the folder, not the
 * file, so the caller has to rebuild the file name itself.
 */
package com.alliance.ssp.ad.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.HttpExecutor;
import okhttp3.Response;

/**
 * Downloads an ad's material file (a GIF) into the app's cache, folder "nmssp_material", as the
 * given name plus the URL's extension ("aaaccc" + ".gif"). The callback gets the folder, on the
 * main thread.
 */
public final class DownloadUtil {
    private static final DownloadUtil instance = new DownloadUtil();

    public interface DownloadCallback {
        void onDownloaded(File folder);

        void onDownloadFailed(Exception e);
    }

    /** The same callback under the interstitial's names. */
    public interface OnDownloadListener {
        void onDownloaded(File folder);

        void onDownloadError(Exception e);
    }

    private DownloadUtil() {
    }

    public static DownloadUtil getInstance() {
        return instance;
    }

    public void download(Context context, final String url, final String name, final OnDownloadListener listener) {
        download(context, url, name, new DownloadCallback() {
            @Override
            public void onDownloaded(File folder) {
                listener.onDownloaded(folder);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                listener.onDownloadError(e);
            }
        });
    }

    public void download(Context context, final String url, final String name, final DownloadCallback callback) {
        // The folder is computed on the caller's thread, so the worker never touches the context.
        final File folder = new File(context.getCacheDir(), "nmssp_material");
        HttpExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The query and fragment are dropped first, so a URL ending in "/a.gif?v=2" yields
                // the extension ".gif".
                String path = url.split("[?#]")[0];
                int dot = path.lastIndexOf('.');
                // The extension is used only when the last dot comes after the last slash. A path
                // like ".../v1.2/file" has its dot in a folder name, so it gets no extension.
                File file = new File(folder, name + (dot > path.lastIndexOf('/') ? path.substring(dot) : ""));
                try (Response response = HttpExecutor.get(url, 0);
                     InputStream in = response.body().byteStream()) {
                    // Reached only after a successful response, so a failed request creates no
                    // folder.
                    folder.mkdirs();
                    // Opened without append, so any earlier file of the same name is overwritten.
                    try (OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    HttpExecutor.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloaded(folder);
                        }
                    });
                } catch (final IOException e) {
                    // A partial file is deleted, so a failed download never leaves a truncated
                    // file under the final name.
                    file.delete();
                    HttpExecutor.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadFailed(e);
                        }
                    });
                }
            }
        });
    }
}

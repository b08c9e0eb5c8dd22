/*
 * Runs each image fetch on HttpExecutor's workers: it reads the whole body into memory, decodes it
 * with BitmapFactory and reports the result on the main thread. The Listener overload wraps its
 * listener in a LoadCallback and delegates, so both overloads share one code path. The worker
 * gathers the outcome into two locals and posts a single runnable, so each request ends in one
 * callback.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import net.HttpExecutor;
import okhttp3.Response;

/**
 * Loads an ad image from its URL on the executor and hands the decoded bitmap (or the failure) to
 * the callback on the main thread.
 */
public final class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public interface LoadCallback {
        void onLoaded(String url, Bitmap bitmap);

        void onLoadFailed(String url, Exception e);
    }

    /** The same callback under the interstitial's names. */
    public interface Listener {
        void onImageLoaded(String url, Bitmap bitmap);

        void onImageLoadFailed(String url, Exception e);
    }

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public void load(String url, final Listener listener) {
        load(url, new LoadCallback() {
            @Override
            public void onLoaded(String url, Bitmap bitmap) {
                listener.onImageLoaded(url, bitmap);
            }

            @Override
            public void onLoadFailed(String url, Exception e) {
                listener.onImageLoadFailed(url, e);
            }
        });
    }

    public void load(final String url, final LoadCallback callback) {
        HttpExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception failure = null;
                // Fetches from byte 0 with no Range header. try-with-resources closes the response
                // after the bytes are read.
                try (Response response = HttpExecutor.get(url, 0)) {
                    byte[] bytes = response.body().bytes();
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // decodeByteArray returns null for bytes it cannot decode, such as an HTML
                    // page sent with a 200 status. That case becomes an IOException, so it reaches
                    // onLoadFailed.
                    if (bitmap == null) {
                        failure = new IOException("not an image: " + url);
                    }
                } catch (IOException | RuntimeException e) {
                    // RuntimeExceptions are caught too, so a failure while reading or decoding
                    // still ends in onLoadFailed instead of ending the worker's task without a
                    // callback.
                    failure = e;
                }
                final Bitmap loaded = bitmap;
                // The error, not the bitmap, decides which callback runs below.
                final Exception error = failure;
                HttpExecutor.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            callback.onLoaded(url, loaded);
                        } else {
                            callback.onLoadFailed(url, error);
                        }
                    }
                });
            }
        });
    }
}

/*
 * Writes each line at debug level under one fixed tag, every time.
 */
package logging;

import android.util.Log;

/**
 * The log of the Flutter native ad view.
 */
public class NativeAdLog {

    public static void log(String msg) {
        Log.d("NativeAd", String.valueOf(msg));
    }
}

/*
 * Writes at debug level under the caller's tag every time, with no debug switch.
 */
package logging;

import android.util.Log;

/**
 * The app side's log (the reward demo and the Flutter splash view write to it).
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}

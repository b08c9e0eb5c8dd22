/*
 * Writes at debug level under a fixed tag, printing a null message as "null".
 */
package debug;

import android.util.Log;

/**
 * The app side's debug print (the Flutter splash view writes its failures to it).
 */
public class DebugLog {

    public static void print(String msg) {
        Log.d("DebugLog", String.valueOf(msg));
    }
}

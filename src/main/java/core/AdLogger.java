/*
 * A process-wide singleton that writes each entry at error level under one tag, with the code
 * before the message and a space between them.
 */
package core;

import android.util.Log;

/**
 * The SDK's error log: each entry has an error code ("004": a caught exception) and a message.
 */
public final class AdLogger {
    private static final AdLogger instance = new AdLogger();

    private AdLogger() {
    }

    public static AdLogger getInstance() {
        return instance;
    }

    public void log(String code, String message) {
        Log.e("ADallianceLog", code + " " + message);
    }
}

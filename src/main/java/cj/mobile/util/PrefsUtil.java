/*
 * Keeps the SDK's values in one app-private SharedPreferences file. It offers string and int reads
 * and writes, plus show and reward counters whose keys carry the current date.
 */
package cj.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's SharedPreferences. Missing strings read as "", missing numbers as 0. The show and
 * reward counters are kept per day, so they start again at 0 each day.
 */
public class PrefsUtil {
    private static final String NAME = "cj_mobile_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static String today(String counter) {
        // Keys are the counter name, a dash and the local date as yyyyMMdd. On a new day the key
        // has never been written, so the counter reads 0. Locale.US keeps the digits ASCII
        // whatever the device locale.
        return counter + "-" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static int getShowCount(Context context) {
        return getInt(context, today("count-show"));
    }

    public static void setShowCount(Context context, int count) {
        putInt(context, today("count-show"), count);
    }

    public static int getRewardCount(Context context) {
        return getInt(context, today("count-reward"));
    }

    public static void setRewardCount(Context context, int count) {
        putInt(context, today("count-reward"), count);
    }
}

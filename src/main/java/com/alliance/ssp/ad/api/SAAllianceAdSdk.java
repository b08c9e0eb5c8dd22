/*
 * Holds the SDK's global state in static fields. init sets the app id, the application context,
 * the debug flag and the screen size in SAAllianceAdParams, and hands an Application to
 * ContextHelper; the getters read these back. One manager instance is shared by all callers.
 */
package com.alliance.ssp.ad.api;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.alliance.ssp.ad.utils.ContextHelper;

/**
 * Entry of the bundled ad SDK. init records the app id and the screen size and starts following
 * the app's activities; getSAAllianceAdManager().createSAAllianceAd(activity) gives the object an
 * activity loads its ads through.
 */
public final class SAAllianceAdSdk {
    private static final String VERSION = "1.5.0";
    private static final SAAllianceAdManager manager = new SAAllianceAdManager();
    private static String appId = "";
    private static Context context;
    private static boolean debug;

    private SAAllianceAdSdk() {
    }

    public static void init(String appId, Context context, SAAllianceAdInitParams params) {
        SAAllianceAdSdk.appId = appId;
        // The application context is kept instead of the one passed in, so the static field never
        // holds an activity.
        SAAllianceAdSdk.context = context.getApplicationContext();
        // Null params mean debug is off.
        SAAllianceAdSdk.debug = params != null && params.isDebug();
        // The size is read only here, from the passed context, so it stays the size at init time.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        SAAllianceAdParams.Screen_Width = metrics.widthPixels;
        SAAllianceAdParams.Screen_Height = metrics.heightPixels;
        if (SAAllianceAdSdk.context instanceof Application) {
            ContextHelper.follow((Application) SAAllianceAdSdk.context);
        }
    }

    public static SAAllianceAdManager getSAAllianceAdManager() {
        return manager;
    }

    public static String getYouTuiADNSDKVersion() {
        return VERSION;
    }

    /** The app id given to init ("" before). */
    public static String getAppId() {
        return appId;
    }

    /** The application context given to init (null before). */
    public static Context getContext() {
        return context;
    }

    public static boolean isDebug() {
        return debug;
    }
}

/*
 * Reads the activity's current configuration, so the answer follows rotation; any other
 * orientation value counts as not landscape.
 */
package com.alliance.ssp.ad.utils;

import android.app.Activity;
import android.content.res.Configuration;

public final class OrientationUtil {
    private OrientationUtil() {
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

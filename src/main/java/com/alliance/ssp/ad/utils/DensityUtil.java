/*
 * Screen helpers: a screen-size test on the given context's configuration, and a px-to-dp
 * conversion that uses the system display metrics rather than a context.
 */
package com.alliance.ssp.ad.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public final class DensityUtil {
    private DensityUtil() {
    }

    /** A large or extra large screen. */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits, so both LARGE and XLARGE pass the test.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Pixels to dp on the device's screen, rounded. */
    public static int px2dp(int px) {
        // Example: 300 px at density 2.0 gives 150 dp; 301 px gives 150.5, which rounds to 151.
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}

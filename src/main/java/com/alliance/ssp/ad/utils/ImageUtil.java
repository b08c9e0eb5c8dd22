package com.alliance.ssp.ad.utils;

import android.app.Activity;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * The banner's name for GifLoader.load.
 */
public final class ImageUtil {
    private ImageUtil() {
    }

    public static void showGif(WeakReference<Activity> activityRef, ImageView view, String path, boolean loop, float scale) {
        GifLoader.load(activityRef, view, path, loop, scale);
    }
}

package com.alliance.ssp.ad.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The banner's name for ContextHelper.getContext.
 */
public final class ActivityUtil {
    private ActivityUtil() {
    }

    public static Context getContext(WeakReference<Activity> activityRef) {
        return ContextHelper.getContext(activityRef);
    }
}

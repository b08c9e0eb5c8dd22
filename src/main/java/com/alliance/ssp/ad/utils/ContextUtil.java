package com.alliance.ssp.ad.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The reward video's name for ContextHelper.getContext.
 */
public final class ContextUtil {
    private ContextUtil() {
    }

    public static Context getContext(WeakReference<Activity> activityRef) {
        return ContextHelper.getContext(activityRef);
    }
}

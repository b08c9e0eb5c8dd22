/*
 * Supplies a Context for ad work: a live activity held through a weak reference when there is one,
 * else the SDK's context. follow() registers lifecycle callbacks once per application. Those
 * callbacks keep a static weak reference to the most recently resumed activity and clear it when
 * that activity is destroyed. Weak references keep this helper from holding activities in memory.
 */
package com.alliance.ssp.ad.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alliance.ssp.ad.api.SAAllianceAdSdk;

import java.lang.ref.WeakReference;

/**
 * Contexts for the ad code: the ad's activity while it lives, else the SDK's application context;
 * and the app's top (last resumed) activity, followed from SAAllianceAdSdk.init on.
 */
public final class ContextHelper {
    /**
     * Starts empty, so getTopActivity returns null until follow has run and an activity has
     * resumed.
     */
    private static WeakReference<Activity> top = new WeakReference<>(null);
    /**
     * Remembers the application already followed, so repeated calls with the same one do not
     * register a second set of callbacks.
     */
    private static Application followed;

    private ContextHelper() {
    }

    public static Context getContext(WeakReference<Activity> activityRef) {
        Activity activity = activityRef == null ? null : activityRef.get();
        // A null reference and a collected activity both fall back to the SDK context.
        return activity != null ? activity : SAAllianceAdSdk.getContext();
    }

    public static Activity getTopActivity() {
        return top.get();
    }

    /** Starts following the app's activities (once per application). */
    public static synchronized void follow(Application application) {
        // follow is synchronized, so two concurrent calls with the same application cannot both
        // register.
        if (followed == application) {
            return;
        }
        followed = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume replaces the reference, so the most recently resumed activity is
                // reported even after it is paused.
                top = new WeakReference<>(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the current top, so destroying any
                // other activity keeps the top.
                if (top.get() == activity) {
                    top = new WeakReference<>(null);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}

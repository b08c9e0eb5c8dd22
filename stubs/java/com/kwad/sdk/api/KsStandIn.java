// Part of the stand-in for the KS ad SDK (com.kwad.sdk.api): the switches a test may set, the last
// ad's click, the main-looper post every stand-in answers through, and the view that plays an ad's
// show once it is attached to a window.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class KsStandIn {
    /** Loads of a non-empty position id (not 0) fill while this is on. */
    public static boolean fill = true;
    /** The eCPM every ad reports. */
    public static int ecpm = 0;
    /** Plays a click on the ad whose listener was set last. */
    public static Runnable lastClick;

    public static boolean fills(KsScene scene) {
        return fill && scene.posId != 0;
    }

    public static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    public static void playClick() {
        lastClick.run();
    }

    public static void reset() {
        fill = true;
        ecpm = 0;
        lastClick = null;
    }

    public static class ShowView extends FrameLayout {
        public Runnable onShow;

        public ShowView(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (onShow != null) {
                post(onShow);
            }
        }
    }
}

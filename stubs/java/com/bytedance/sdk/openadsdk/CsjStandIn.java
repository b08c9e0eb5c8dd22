// Part of the stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): the switches a test may set
// (fill, an empty express list, a failed render: the last two play SDK answers no other way
// reaches), the last ad's click, the main-looper post every stand-in answers through, and the view
// that plays an ad's show once it is attached to a window.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class CsjStandIn {
    /** Loads of a non-empty code id fill while this is on. */
    public static boolean fill = true;
    /** Express, banner and draw loads answer with an empty list while this is on. */
    public static boolean empty;
    /** Express, banner and draw ads fail to render while this is on. */
    public static boolean renderFail;
    /** Plays a click on the ad whose listener was set last. */
    public static Runnable lastClick;

    public static boolean fills(AdSlot slot) {
        return fill && slot.codeId != null && !slot.codeId.equals("");
    }

    public static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    public static void playClick() {
        lastClick.run();
    }

    public static void reset() {
        fill = true;
        empty = false;
        renderFail = false;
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

// Stand-in for com.qq.e.ads.nativ.widget.NativeAdContainer (GDT ad SDK): the frame a native ad is
// bound to; the bound ad is exposed once the frame is attached to a window.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.GdtStandIn;

public class NativeAdContainer extends FrameLayout {
    /** Set by the ad bound to this frame. */
    public Runnable onExposure;

    public NativeAdContainer(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onExposure != null) {
            GdtStandIn.post(onExposure);
        }
    }
}

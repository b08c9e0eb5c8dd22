// Stand-in for com.qq.e.ads.nativ.NativeExpressADView (GDT ad SDK): a plain view of the asked size;
// render succeeds on the main looper, and the ad is exposed once it is attached to a window.
package com.qq.e.ads.nativ;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.GdtStandIn;

public class NativeExpressADView extends FrameLayout {
    public final NativeExpressAD.NativeExpressADListener listener;

    public NativeExpressADView(NativeExpressAD ad) {
        super(ad.activity);
        this.listener = ad.listener;
        // The real SDK reads ADSize in dp, but this view takes the numbers as pixels.
        setLayoutParams(new ViewGroup.LayoutParams(ad.size.width, ad.size.height));
    }

    public void render() {
        GdtStandIn.lastClick = new Runnable() {
            @Override
            public void run() {
                listener.onADClicked(NativeExpressADView.this);
            }
        };
        GdtStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        GdtStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    public int getECPM() {
        return GdtStandIn.ecpm;
    }

    public void destroy() {
    }
}

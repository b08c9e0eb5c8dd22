// Stand-in for com.qq.e.ads.banner2.UnifiedBannerView (GDT ad SDK): a plain view; loadAD fills or
// fails on the main looper, and the banner is exposed once it is attached to a window.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.DownloadConfirmListener;
import com.qq.e.comm.GdtStandIn;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class UnifiedBannerView extends FrameLayout {
    public final String posId;
    public final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GdtStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (GdtStandIn.fills(posId)) {
                    GdtStandIn.lastClick = new Runnable() {
                        @Override
                        public void run() {
                            listener.onADClicked();
                        }
                    };
                    listener.onADReceive();
                } else {
                    listener.onNoAD(new AdError(AdError.NO_FILL, "no fill"));
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        GdtStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onADExposure();
            }
        });
    }

    /**
     * Ignored here; the real banner takes this as its auto-refresh interval in seconds, with 0
     * turning refresh off.
     */
    public void setRefresh(int seconds) {
    }

    /**
     * Every banner reports the test's GdtStandIn.ecpm, not a price from a bidding.
     */
    public int getECPM() {
        return GdtStandIn.ecpm;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void destroy() {
    }

    public void sendWinNotification(Map map) {
    }

    public void sendLossNotification(Map map) {
    }
}

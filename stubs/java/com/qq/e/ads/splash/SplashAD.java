// Stand-in for com.qq.e.ads.splash.SplashAD (GDT ad SDK): fetchAdOnly fills or fails on the main
// looper; showAd puts a plain view into the container and plays a full view.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.DownloadConfirmListener;
import com.qq.e.comm.GdtStandIn;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class SplashAD {
    public final Context context;
    public final String posId;
    public final SplashADListener listener;

    /**
     * The timeout is dropped; the real SDK gives up on a fetch after that many milliseconds.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int timeout) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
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
                    listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
                } else {
                    listener.onNoAD(new AdError(AdError.NO_FILL, "no fill"));
                }
            }
        });
    }

    public void showAd(ViewGroup container) {
        container.addView(new FrameLayout(context));
        GdtStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
                listener.onADExposure();
                // One tick of 0, where the real splash ticks down the remaining milliseconds.
                listener.onADTick(0);
                listener.onADDismissed();
            }
        });
    }

    public int getECPM() {
        return GdtStandIn.ecpm;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void sendWinNotification(Map map) {
    }

    public void sendLossNotification(Map map) {
    }
}

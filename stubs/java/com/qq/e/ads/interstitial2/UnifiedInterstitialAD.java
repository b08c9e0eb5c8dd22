// Stand-in for com.qq.e.ads.interstitial2.UnifiedInterstitialAD (GDT ad SDK), the interstitial and
// the full-screen video: a load fills or fails on the main looper; a show plays a full view.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.DownloadConfirmListener;
import com.qq.e.comm.GdtStandIn;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class UnifiedInterstitialAD {
    public final String posId;
    public final UnifiedInterstitialADListener listener;
    public UnifiedInterstitialMediaListener mediaListener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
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
                    listener.onRenderSuccess();
                } else {
                    listener.onNoAD(new AdError(AdError.NO_FILL, "no fill"));
                }
            }
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    /**
     * Ignores the activity and closes straight after exposure, where the real interstitial stays
     * up until the user closes it.
     */
    public void show(Activity activity) {
        GdtStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onADOpened();
                listener.onADExposure();
                listener.onADClosed();
            }
        });
    }

    /**
     * The full-screen video does the same: it ends at once instead of playing out.
     */
    public void showFullScreenAD(Activity activity) {
        GdtStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onADOpened();
                listener.onADExposure();
                if (mediaListener != null) {
                    mediaListener.onVideoStart();
                    mediaListener.onVideoComplete();
                }
                listener.onADClosed();
            }
        });
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setVideoOption(VideoOption option) {
    }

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

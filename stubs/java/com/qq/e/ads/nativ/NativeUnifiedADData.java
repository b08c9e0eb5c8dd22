// Stand-in for com.qq.e.ads.nativ.NativeUnifiedADData (GDT ad SDK): one native video ad. Bound to
// a container, it plays a full view once the container is attached to a window: exposure, then
// the video from start to end.
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.DownloadConfirmListener;
import com.qq.e.comm.GdtStandIn;

import java.util.List;
import java.util.Map;

public class NativeUnifiedADData {
    public NativeADEventListener eventListener;
    public NativeADMediaListener mediaListener;

    /**
     * The click views are not wired here, unlike the real SDK, which reports a tap on any of them;
     * a click comes only from GdtStandIn.playClick.
     */
    public void bindAdToView(Activity activity, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews, List<View> customClickViews) {
        GdtStandIn.lastClick = new Runnable() {
            @Override
            public void run() {
                eventListener.onADClicked();
            }
        };
        container.onExposure = new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onADExposed();
                }
                if (mediaListener != null) {
                    mediaListener.onVideoStart();
                    mediaListener.onVideoCompleted();
                }
            }
        };
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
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

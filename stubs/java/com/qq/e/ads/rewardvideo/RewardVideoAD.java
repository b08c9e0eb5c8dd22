// Stand-in for com.qq.e.ads.rewardvideo.RewardVideoAD (GDT ad SDK): a load fills or fails on the
// main looper; showAD plays a full view with its reward.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.DownloadConfirmListener;
import com.qq.e.comm.GdtStandIn;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    public final String posId;
    public final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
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
                            listener.onADClick();
                        }
                    };
                    listener.onADLoad();
                    listener.onVideoCached();
                } else {
                    listener.onError(new AdError(AdError.NO_FILL, "no fill"));
                }
            }
        });
    }

    /**
     * Needs no watching: every event comes in one post.
     */
    public void showAD() {
        GdtStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                // An empty reward map, where the real SDK passes reward details such as a
                // transaction id.
                listener.onReward(new HashMap<String, Object>());
                listener.onADClose();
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

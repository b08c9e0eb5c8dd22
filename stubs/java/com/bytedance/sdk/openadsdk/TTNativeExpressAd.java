// Stand-in for com.bytedance.sdk.openadsdk.TTNativeExpressAd (CSJ ad SDK), the express, banner and
// draw ad: render succeeds on the main looper (fails while CsjStandIn.renderFail is on); once its
// view is attached to a window the ad is shown and, when a video listener is set, its video plays
// from start to end.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
    public final CsjStandIn.ShowView view;
    public ExpressAdInteractionListener listener;
    public ExpressVideoAdListener videoListener;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    public TTNativeExpressAd(Context context) {
        view = new CsjStandIn.ShowView(context);
        view.onShow = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(view, 0);
                }
                // Start and complete come back to back with no progress or pause events, where the
                // real ad plays its video over time.
                if (videoListener != null) {
                    videoListener.onVideoAdStartPlay();
                    videoListener.onVideoAdComplete();
                }
            }
        };
    }

    public void setExpressInteractionListener(final ExpressAdInteractionListener listener) {
        this.listener = listener;
        CsjStandIn.lastClick = new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked(view, 0);
            }
        };
    }

    public void setVideoAdListener(ExpressVideoAdListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    /**
     * Fails only while CsjStandIn.renderFail is set; the real SDK can fail to render on its own.
     */
    public void render() {
        CsjStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && CsjStandIn.renderFail) {
                    listener.onRenderFail(view, "render fail", 1);
                } else if (listener != null) {
                    listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
                }
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    /**
     * Frees nothing, while the real SDK releases the ad here.
     */
    public void destroy() {
    }
}

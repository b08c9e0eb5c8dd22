/*
 * Relays play start, pause, resume and completion of the video flow ad to the CJVideoFlowListener
 * held by the VideoFlowLoadListener, and logs video errors. Load, progress and retry events are
 * ignored.
 */
package cj.mobile.ad;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import cj.mobile.util.AdLog;

public class VideoFlowVideoListener implements TTNativeExpressAd.ExpressVideoAdListener {
    public final VideoFlowLoadListener loadListener;
    public VideoFlowVideoListener(VideoFlowLoadListener loadListener) {
        this.loadListener=loadListener;
    }
    @Override
    public void onVideoLoad() {

    }

    @Override
    public void onVideoError(int errorCode, int extraCode) {
        AdLog.error("VideoFlow", "csj" + errorCode + "--" + extraCode);
    }

    @Override
    public void onVideoAdStartPlay() {
        // Each event passes the adapter's current video flow view, which was stored before this
        // listener was bound.
        loadListener.listener.onVideoStart( CsjAdAdapter.getVideoFlowView(loadListener.adapter));
    }

    @Override
    public void onVideoAdPaused() {
        loadListener.listener.onVideoPaused( CsjAdAdapter.getVideoFlowView(loadListener.adapter));
    }

    @Override
    public void onVideoAdContinuePlay() {
        loadListener.listener.onVideoResume( CsjAdAdapter.getVideoFlowView(loadListener.adapter));
    }

    @Override
    public void onProgressUpdate(long l, long l1) {

    }

    @Override
    public void onVideoAdComplete() {
        loadListener.listener.onVideoCompleted( CsjAdAdapter.getVideoFlowView(loadListener.adapter));
    }

    @Override
    public void onClickRetry() {

    }
}

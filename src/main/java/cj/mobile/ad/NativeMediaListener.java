/*
 * Forwards start, pause, resume and completion of a video-flow ad's playback to the host's
 * CJVideoFlowListener with the loader's inflatedView, and logs playback errors; other media events
 * are ignored. All state is read through the NativeVideoFlowListener that bound it.
 */
package cj.mobile.ad;

import cj.mobile.util.AdLog;

import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.comm.util.AdError;

public class NativeMediaListener implements NativeADMediaListener {
    public final NativeVideoFlowListener flowListener;

    public NativeMediaListener(NativeVideoFlowListener nativeVideoFlowListener) {
        flowListener = nativeVideoFlowListener;
    }

    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoReady() {

    }

    @Override
    public void onVideoLoaded(int i) {

    }

    @Override
    public void onVideoStart() {
        // inflatedView is read at each event, so after GdtAdLoader.destroy the host receives null.
        flowListener.listener.onVideoStart(flowListener.loader.inflatedView);
    }

    @Override
    public void onVideoPause() {
        flowListener.listener.onVideoPaused(flowListener.loader.inflatedView);
    }

    @Override
    public void onVideoResume() {
        flowListener.listener.onVideoResume(flowListener.loader.inflatedView);
    }

    @Override
    public void onVideoCompleted() {
        flowListener.listener.onVideoCompleted(flowListener.loader.inflatedView);
    }

    @Override
    public void onVideoError(AdError adError) {
        AdLog.error("VideoFlow", "gdt" + adError.getErrorCode() + "---" + adError.getErrorMsg());
    }

    @Override
    public void onVideoStop() {

    }

    @Override
    public void onVideoClicked() {

    }
}

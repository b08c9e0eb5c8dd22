/*
 * Starts or pauses the feed ad's video as the ad view enters or leaves the window, and schedules
 * the first exposure check. Attach sets impl.playing, restarts any player view, copies its player
 * into impl.exoPlayer and reports play. Detach pauses the video, reports a pause only if
 * impl.playing was true, then clears the flag.
 */
package ads.nativefeed;

import android.view.View;

import com.alliance.ssp.ad.utils.LogUtil;

public final class AttachStateListener implements View.OnAttachStateChangeListener {

    final NativeFeedAdImpl impl;

    public AttachStateListener(NativeFeedAdImpl feedAdImpl) {
        this.impl = feedAdImpl;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        LogUtil.log("ADallianceLogAAA", "onViewAttachedToWindow： ");
        impl.playing = true;
        if (impl.nativeFeedAdData != null) {
            impl.nativeFeedAdData.firstPlayReport = true;
            if (impl.nativeFeedAdData.playerView != null) {
                impl.nativeFeedAdData.isVideoStop = false;
                impl.nativeFeedAdData.playerView.startVideo();
                impl.exoPlayer = impl.nativeFeedAdData.nmMediaPlayer.player;
                impl.reportVideoPlay("", "", impl.adData);
            }
        }
        // The flag lets only the first attach post message 0 to exposureHandler, 50 ms later,
        // while it stays set, so repeated attaches queue no extra exposure checks.
        if (!impl.exposureScheduled) {
            impl.exposureScheduled = true;
            impl.exposureHandler.sendEmptyMessageDelayed(0, 50);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (impl.nativeFeedAdData.playerView != null) {
            impl.nativeFeedAdData.isVideoStop = true;
            impl.nativeFeedAdData.playerView.pauseVideo();
            // Gated on playing so a detach that follows an activity stop, which already paused and
            // reported, does not report a second pause.
            if (impl.playing) {
                impl.reportVideoPause("", "", impl.adData);
            }
        }
        impl.playing = false;
    }

}

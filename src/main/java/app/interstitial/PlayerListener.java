/*
 * Listens to the video player during loading; LoadCallback registers it. Reaching STATE_READY
 * calls onMaterialReady, reports video ready and turns loadStartTime into a duration. At show time
 * InterstitialAdImpl removes it and hands player events to VideoPlayerListener.
 */
package app.interstitial;

import com.alliance.ssp.ad.utils.LogUtil;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

final class PlayerListener implements Player.EventListener {
    final InterstitialAdImpl outer;

    PlayerListener(InterstitialAdImpl outer) {
        this.outer = outer;
    }

    // Player.EventListener
    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        LogUtil.log("ADallianceLog", "NMRewardVideoActivity playbackState = " + playbackState + " playWhenReady = ");
        // Only READY is handled while loading, and the other states are ignored.
        if (playbackState == Player.STATE_READY) {
            outer.onMaterialReady();
            if (outer.hasVideo) {
                outer.reportVideoReady("", "", outer.adData);
            }
            outer.loadStartTime = System.currentTimeMillis() - outer.loadStartTime;
            LogUtil.log("ADallianceLogXX", "NMExpressFeedAdImpl   设置监听 旧填充耗时： " + outer.loadStartTime);
        }
    }

    @Override
    public final void onPlayerError(ExoPlaybackException exoPlaybackException) {
        // A renderer error also fails the show, and every error fails the material.
        if (exoPlaybackException.type == ExoPlaybackException.TYPE_RENDERER) {
            outer.onShowFailed("Show failure", "1", "视频素材不可用");
        }
        outer.reportMaterialError("1", "加载素材失败");
    }
}

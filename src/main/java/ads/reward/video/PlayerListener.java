package ads.reward.video;

import com.alliance.ssp.ad.utils.LogUtil;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Player events for one ad item: reports errors and caches the player once ready.
 */
final class PlayerListener implements Player.EventListener {

    final RewardVideoAdImpl impl;

    final String url;

    /** The player this listener was added to: the one built last when the listener is made. */
    final SimpleExoPlayer player;

    PlayerListener(final RewardVideoAdImpl impl, final String url) {
        this.impl = impl;
        this.url = url;
        this.player = impl.player;
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {

        if (impl.adView != null && impl.adView.interactionListener != null) {
            impl.adView.interactionListener.onVideoError();
        }

        impl.reportMaterialError("1", "加载素材失败");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        LogUtil.debug("ADallianceLog", "playbackState = " + playbackState + " playWhenReady = ");
        // This fires on every transition into READY, so reportVideoReady can run more than once.
        if (playbackState == Player.STATE_READY) {
            RewardVideoAdImpl.players.put(url, player);
            impl.onVideoReady();
            impl.reportVideoReady("", "", impl.adData);
            // From here on, loadStartTime holds elapsed milliseconds, not a timestamp.
            impl.loadStartTime = System.currentTimeMillis() - impl.loadStartTime;
            LogUtil.debug("ADallianceLogXX", "NMExpressFeedAdImpl   设置监听 旧填充耗时： " + impl.loadStartTime);
        }
    }
}

/*
 * Forwards click, show and playback events of a loaded draw ad to the loader's
 * CJVideoFlowListener. The ad and bid values come from the shared KsFullAd that DrawAdLoader
 * filled in. Each event asks the ad for its view again and hands that view to the listener.
 */
package cj.mobile.ad;

import com.kwad.sdk.api.KsDrawAd;

public class DrawAdInteraction implements KsDrawAd.AdInteractionListener {
    public final DrawAdLoader loader;

    public DrawAdInteraction(DrawAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdClicked() {
        loader.listener.onClick(loader.owner.drawAd.getDrawView(loader.activity));
    }

    @Override
    public void onAdShow() {
        // Reports the show with the floor that DrawAdLoader has already discounted, before the
        // listener hears of it.
        cj.mobile.util.HttpUtil.reportShow(loader.activity, loader.appKey, "ks", loader.placeId, loader.owner.bidFloor, loader.owner.bidDiscount, loader.owner.userId, loader.slotId);
        loader.listener.onShow(loader.owner.drawAd.getDrawView(loader.activity));
    }

    @Override
    public void onVideoPlayStart() {
        loader.listener.onVideoStart(loader.owner.drawAd.getDrawView(loader.activity));
    }

    @Override
    public void onVideoPlayPause() {
        loader.listener.onVideoPaused(loader.owner.drawAd.getDrawView(loader.activity));
    }

    @Override
    public void onVideoPlayResume() {
        loader.listener.onVideoResume(loader.owner.drawAd.getDrawView(loader.activity));
    }

    @Override
    public void onVideoPlayEnd() {
        loader.listener.onVideoCompleted(loader.owner.drawAd.getDrawView(loader.activity));
    }

    @Override
    public void onVideoPlayError() {
        // Playback errors are only logged, and the listener gets no call.
        cj.mobile.util.AdLog.error("VideoFlow", "ks视频播放错误");
    }
}

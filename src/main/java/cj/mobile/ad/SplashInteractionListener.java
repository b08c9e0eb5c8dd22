/*
 * Relays splash display events to the caller's CJSplashListener, skipping each one when no
 * listener was given. Both a skip and the end of the ad's time map to onClose, so the caller
 * cannot tell them apart; showing also reports an impression with the loader's discounted ecpm and
 * user id.
 */
package cj.mobile.ad;

import com.alliance.ssp.ad.api.splash.SASplashAdInteractionListener;

import cj.mobile.util.HttpUtil;

public class SplashInteractionListener implements SASplashAdInteractionListener {
    final public SplashLoadListener loadListener;

    public SplashInteractionListener(SplashLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdSkip() {
        if (loadListener.listener != null) {
            loadListener.listener.onClose();//跳过广告
        }
    }

    @Override
    public void onAdTimeOver() {
        if (loadListener.listener != null) {
            loadListener.listener.onClose();//广告播放完毕
        }
    }

    @Override
    public void onAdClick() {
        if (loadListener.listener != null) {
            loadListener.listener.onClick();
        }
    }

    @Override
    public void onAdShow() {
        HttpUtil.reportShow(loadListener.context, loadListener.appId, "yt", loadListener.posId, loadListener.loader.getEcpm(), loadListener.loader.getDiscount(), loadListener.loader.getUserId(), loadListener.slotId);
        if (loadListener.listener != null) {
            loadListener.listener.onShow();
        }
    }

}

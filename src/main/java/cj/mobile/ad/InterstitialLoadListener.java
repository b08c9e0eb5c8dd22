/*
 * Turns the SDK's interstitial load outcome into one success or error call on the AdLoadCallback,
 * sharing the loader's loaded flag with YouTuiAdLoader's timeout so that whichever of load, error
 * or timeout comes first settles the request. On success it stores the ad on the loader, attaches
 * an InterstitialInteractionListener built from this object's fields, discounts the ecpm, reports
 * the load and then notifies both callbacks.
 */
package cj.mobile.ad;

import android.content.Context;

import cj.mobile.listener.CJInterstitialListener;

import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.HttpUtil;

import com.alliance.ssp.ad.api.interstitial.SAInterstitialAd;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;

public class InterstitialLoadListener implements SAInterstitialAdLoadListener {

    final public YouTuiAdLoader loader;
    final public String posId;
    final public String slotId;
    final public AdLoadCallback loadCallback;
    final public CJInterstitialListener listener;
    final public Context context;
    final public String appId;

    public InterstitialLoadListener(YouTuiAdLoader loader, String posId, String slotId, AdLoadCallback loadCallback, Context context, String appId, CJInterstitialListener listener) {
        this.loader = loader;
        this.posId = posId;
        this.slotId = slotId;
        this.loadCallback = loadCallback;
        this.context = context;
        this.appId = appId;
        this.listener = listener;
    }

    @Override
    public void onResourceLoad() {

    }

    @Override
    public void onInterstitialAdLoad(SAInterstitialAd saInterstitialAd) {
        // A result arriving after the timeout or an earlier callback is dropped; setting loaded
        // next stops the loader's timeout from reporting as well.
        if (loader.getLoaded()) {
            return;
        }
        loader.setLoaded(true);


        if (saInterstitialAd == null) {
            HttpUtil.reportError("yt", posId, slotId, "ad=null");
            AdLog.error(loader.getAdType(), "yt-" + posId + "-ad=null");
            loadCallback.onError("yt", posId);
            return;
        }

        // In bidding mode the ad's own eCPM replaces the configured floor unless it is lower, and
        // a null or blank eCPM keeps the floor; with a floor of 500, a bid of 450 is rejected and
        // a bid of 600 becomes the new ecpm.
        if (loader.isBidding() && saInterstitialAd.getECPM() != null && !saInterstitialAd.getECPM().equals("")) {
            int bidEcpm = Integer.parseInt(saInterstitialAd.getECPM());
            if (bidEcpm < loader.getEcpm()) {
                HttpUtil.reportError("yt", posId, slotId, "bidding-eCpm<后台设定");
                AdLog.error(loader.getAdType(), "yt-" + posId + "-bidding-eCpm<后台设定");
                if (loadCallback != null) {
                    loadCallback.onError("yt", posId);
                }
                return;
            } else {

                loader.setEcpm(bidEcpm);
            }
        }

        loader.setInterstitialAd(saInterstitialAd);
        loader.getInterstitialAd().setInterstitialAdInteractionListener(new InterstitialInteractionListener(this));

        // Discount is in units of 1/10000 and the cast truncates, so 800 with discount 2500 gives
        // 600.
        loader.setEcpm((int) (loader.getEcpm() * ((10000 - loader.getDiscount()) / 10000.0)));
        HttpUtil.reportLoad("yt", loader.getEcpm(), loader.getDiscount(), posId, slotId);
        if (loadCallback != null) {
            loadCallback.onSuccess("yt", posId, loader.getEcpm());
        }
        if (listener != null) {
            listener.onLoad();
        }
    }

    @Override
    public void onError(int code, String message) {
        // An error after the request has already settled is ignored, so no second onError reaches
        // the callback.
        if (loader.getLoaded()) {
            return;
        }
        loader.setLoaded(true);
        HttpUtil.reportError("yt", posId, slotId, message);
        AdLog.error(loader.getAdType(), "yt-" + posId + "-" + message);
        if (loadCallback != null) {
            loadCallback.onError("yt", posId);
        }
    }
}

/*
 * Settles a splash load: the first of a load, an error, the SDK's timeout or the loader's own 1500
 * ms timeout sets the loader's loaded flag, and the rest are dropped. A loaded ad is stored,
 * checked against the bidding floor, given a SplashInteractionListener, priced with the discount
 * and reported. The AdLoadCallback and the caller's listener are then told, in that order.
 * Failures report the SDK's error code or a fixed reason and call onError.
 */
package cj.mobile.ad;

import android.content.Context;

import cj.mobile.listener.CJSplashListener;

import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.HttpUtil;

import com.alliance.ssp.ad.api.splash.SASplashAd;
import com.alliance.ssp.ad.api.splash.SASplashAdLoadListener;

public class SplashLoadListener implements SASplashAdLoadListener {
    final public YouTuiAdLoader loader;
    final public String posId;
    final public String slotId;
    final public AdLoadCallback loadCallback;
    final public CJSplashListener listener;
    final public Context context;
    final public String appId;

    public SplashLoadListener(YouTuiAdLoader loader, String posId, String slotId, AdLoadCallback loadCallback, CJSplashListener listener, Context context, String appId) {
        this.loader = loader;
        this.posId = posId;
        this.slotId = slotId;
        this.loadCallback = loadCallback;
        this.listener = listener;
        this.context = context;
        this.appId = appId;
    }

    @Override
    public void onError(int code, String message) {
        if (loader.getLoaded()) {
            return;
        }
        AdLog.error(loader.getAdType(), "yt-" + posId + "-" + code + "--" + message);
        loader.setLoaded(true);

        HttpUtil.reportError("yt", posId, slotId, code);
        if (loadCallback != null) {
            loadCallback.onError("yt", posId);
        }
    }

    @Override
    public void onResourceLoad() {

    }

    @Override
    public void onSplashAdLoad(SASplashAd splashAd) {

        if (loader.getLoaded()) {
            return;
        }
        loader.setLoaded(true);


        if (splashAd == null) {
            HttpUtil.reportError("yt", posId, slotId, "ad=null");
            AdLog.error(loader.getAdType(), "yt-" + posId + "-ad=null");
            loadCallback.onError("yt", posId);
            return;
        }

        loader.setSplashAd(splashAd);
        splashAd.getECPM();
        // With a configured ecpm of 300, a bid of 250 is rejected, while a bid of 320 becomes the
        // ecpm before the discount is applied.
        if (loader.isBidding() && loader.getSplashAd().getECPM() != null && !loader.getSplashAd().getECPM().equals("")) {
            int bidEcpm = Integer.parseInt(loader.getSplashAd().getECPM());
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


        // The interaction listener is attached before anyone is told the ad loaded, so a show
        // started from onSuccess or onLoad is already observed.
        splashAd.setSplashAdInteractionListener(new SplashInteractionListener(this));


        // Continuing the example, ecpm 320 with discount 500 gives 320 × 0.95 = 304.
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
    public void onTimeOut() {
        // This is the SDK's own timeout, separate from the loader's handler; both report timeOut,
        // and only the first one to arrive is acted on.
        if (loader.getLoaded()) {
            return;
        }
        loader.setLoaded(true);
        HttpUtil.reportError("yt", posId, slotId, "timeOut");
        AdLog.error(loader.getAdType(), "yt-" + posId + "-timeOut");
        if (loadCallback != null) {
            loadCallback.onError("yt", posId);
        }
    }
}

/*
 * Receives the SDK's express feed load result and keeps only the first ad in the list. After the
 * bidding check it hands that ad to a NativeExpressInteractionListener and starts rendering. It
 * shares the loader's loaded flag with the loader's timeout and its own error path, so only the
 * first of them acts; success itself is reported later, from the render callback.
 */
package cj.mobile.ad;

import android.app.Activity;

import cj.mobile.listener.CJNativeExpressListener;

import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.HttpUtil;

import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;

import java.util.List;

public class NativeExpressLoadListener implements SAExpressFeedAdLoadListener {
    final public YouTuiAdLoader loader;
    final public String posId;
    final public String slotId;
    final public AdLoadCallback loadCallback;
    final public CJNativeExpressListener listener;
    final public Activity activity;
    final public String appId;

    public NativeExpressLoadListener(YouTuiAdLoader loader, String posId, String slotId, AdLoadCallback loadCallback, CJNativeExpressListener listener, Activity activity, String appId) {
        this.loader = loader;
        this.posId = posId;
        this.slotId = slotId;
        this.loadCallback = loadCallback;
        this.listener = listener;
        this.activity = activity;
        this.appId = appId;
    }

    @Override
    public void onError(int code, String message) {
        if (loader.getLoaded()) {
            return;
        }
        loader.setLoaded(true);

        HttpUtil.reportError("yt", posId, slotId, code);
        AdLog.error("NativeExpress", "yt-" + posId + "---" + code);
        loadCallback.onError("yt", posId);
    }


    @Override
    public void onResourceLoad() {

    }

    @Override
    public void onExpressFeedAdLoad(List<SAExpressFeedAd> list) {

        // Setting loaded here, before rendering, also disarms the loader's 1500 ms timeout, so the
        // time rendering takes is not bounded by it.
        if (loader.getLoaded()) {
            return;
        }
        loader.setLoaded(true);


        // A null or empty list counts as a failure; when the list holds several ads, all but the
        // first are ignored.
        if (list == null || list.size() < 1) {
            HttpUtil.reportError("yt", posId, slotId, "ad=null");
            AdLog.error(loader.getAdType(), "yt-" + posId + "-ad=null");
            loadCallback.onError("yt", posId);
            return;
        }

        loader.setExpressFeedAd(list.get(0));

        // The floor rule is the same as in the other formats: a bid below the configured ecpm is
        // rejected, otherwise it replaces it. The discount is not applied here.
        if (loader.isBidding() && loader.getExpressFeedAd().getECPM() != null && !loader.getExpressFeedAd().getECPM().equals("")) {
            int bidEcpm = Integer.parseInt(loader.getExpressFeedAd().getECPM());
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


        loader.getExpressFeedAd().setExpressFeedAdInteractionListener(new NativeExpressInteractionListener(this));


        // The render outcome arrives through the interaction listener attached just above, which
        // is where this load finally reports success or error.
        loader.getExpressFeedAd().render();
    }
}

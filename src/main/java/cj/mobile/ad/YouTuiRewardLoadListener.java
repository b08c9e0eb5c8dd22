/*
 * Takes the load result for one reward ad. It stores the ad on the loader, checks and discounts
 * the bid, attaches a YouTuiRewardInteractionListener for later events, and tells loadCallback and
 * the host listener. onError and onRewardVideoAdLoad both check and then set the loader's loaded
 * flag, so whichever runs first decides the outcome. The discounted ecpm it leaves on the loader
 * is the price that later show reports send.
 */
package cj.mobile.ad;

import android.content.Context;

import cj.mobile.listener.CJRewardListener;

import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.HttpUtil;

import com.alliance.ssp.ad.api.reward.SARewardVideoAd;
import com.alliance.ssp.ad.api.reward.SARewardVideoAdLoadListener;

/**
 * Uses the same single-result rule as the splash listener, keyed on the loader's shared loaded
 * flag.
 */
public class YouTuiRewardLoadListener implements SARewardVideoAdLoadListener {
    final public YouTuiAdLoader loader;
    /**
     * posId names the ad in reports and logs. slotId goes into reward signatures.
     */
    final public String posId;
    final public String slotId;
    final public AdLoadCallback loadCallback;
    final public CJRewardListener listener;
    final public Context context;
    final public String appId;


    public YouTuiRewardLoadListener(YouTuiAdLoader loader, String posId, String slotId, AdLoadCallback loadCallback, Context context, String appId, CJRewardListener listener) {
        this.loader = loader;
        this.posId = posId;
        this.slotId = slotId;
        this.loadCallback = loadCallback;
        this.context = context;
        this.appId = appId;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        if (loader.getLoaded()) {
            return;
        }
        // Set before reporting, so any later load callback is ignored.
        loader.setLoaded(true);
        // The error message text is reported, not the numeric code.
        HttpUtil.reportError("yt", posId, slotId, message);
        AdLog.error(loader.getAdType(), "yt-" + posId + "-" + message);
        if (loadCallback != null) {
            loadCallback.onError("yt", posId);
        }
    }

    @Override
    public void onResourceLoad() {

    }

    @Override
    public void onRewardVideoAdLoad(SARewardVideoAd rewardVideoAd) {

        if (loader.getLoaded()) {
            return;
        }
        loader.setLoaded(true);


        // A null ad still ends the load. loadCallback has no guard at this point, so it must be
        // non-null here.
        if (rewardVideoAd == null) {
            HttpUtil.reportError("yt", posId, slotId, "ad=null");
            AdLog.error(loader.getAdType(), "yt-" + posId + "-ad=null");
            loadCallback.onError("yt", posId);
            return;
        }

        // Stored before the bidding check, so a rejected bid still leaves this ad on the loader.
        loader.setRewardVideoAd(rewardVideoAd);

        // Only a bid strictly below the floor fails, so an equal bid passes. A null or empty price
        // skips the check and keeps the configured ecpm.
        if (loader.isBidding() && rewardVideoAd.getECPM() != null && !rewardVideoAd.getECPM().equals("")) {
            int bidEcpm = Integer.parseInt(rewardVideoAd.getECPM());
            // For example, with a floor of 800, a bid of 750 is rejected, while 900 passes and
            // replaces the floor.
            if (bidEcpm < loader.getEcpm()) {
                HttpUtil.reportError("yt", posId, slotId, "bidding-eCpm<后台设定");
                AdLog.error("reward", "yt-" + posId + "-bidding-eCpm<后台设定");
                if (loadCallback != null) {
                    loadCallback.onError("yt", posId);
                }
                return;
            } else {

                loader.setEcpm(bidEcpm);
            }
        }


        // Attached only after the bid passes, so a rejected ad never reports shows or rewards
        // through this class.
        loader.getRewardVideoAd().setRewardVideoAdInteractionListener(new YouTuiRewardInteractionListener(this));


        // Discount example: a price of 1000 with discount 500 becomes 950.
        loader.setEcpm((int) (loader.getEcpm() * ((10000 - loader.getDiscount()) / 10000.0)));
        // The discounted price is reported and passed to onSuccess. The interaction listener sends
        // it again with the show report.
        HttpUtil.reportLoad("yt", loader.getEcpm(), loader.getDiscount(), posId, slotId);
        if (loadCallback != null) {
            loadCallback.onSuccess("yt", posId, loader.getEcpm());
        }
        if (listener != null) {
            listener.onLoad();
        }
    }
}

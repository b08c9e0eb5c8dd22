/*
 * Wraps a BeiZi splash ad behind the app's shared callbacks. init stores the app id and starts the
 * SDK. loadSplash arms a 1500 ms main-thread timeout and starts a SplashAd load, and show hands
 * the ad to a container. The SDK listener and timeoutHandler share the done, callback and minEcpm
 * fields. Whichever reaches a result first sets done, and the other paths then return without
 * reporting. Call the setters before loadSplash, because the bidding flag, floor price and
 * discount are read when the load ends.
 */
package cj.mobile.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cj.mobile.listener.CJSplashListener;
import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.HttpUtil;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.BeiZis;
import com.beizi.fusion.SplashAd;

public class BeiZiSplashAdapter {

    /**
     * Stores the app id in AdConfig before initialising the SDK, and loadSplash reads it back from
     * there on each load.
     */
    public void init(Context context, String appId) {
        AdConfig.beiziAppId = appId;
        BeiZis.init(context, appId);
    }

    public void loadSplash(final Context context, final String configId, final String appId, final String posId, final CJSplashListener splashListener, final AdLoadCallback callback) {
        com.beizi.fusion.d.b_2.a();
        com.beizi.fusion.d.b_2.a = AdConfig.beiziAppId;
        this.callback = callback;
        this.appId = appId;
        this.adType = "splash";
        // This is only a local log tag. The field adType stays "splash" and is what the timeout
        // and bidding error logs use.
        String adType = this.adType + "-load";
        if (bidding) {
            adType += "-bidding";
        }
        AdLog.info(adType, "as-" + posId);
        HttpUtil.reportRequest("as", posId, appId);
        done = false;
        Message message = new Message();
        message.obj = posId;
        // A timeout still pending from an earlier load is dropped, so it cannot end this one. When
        // this one arrives after the load has finished, done is already true and it returns.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.sendMessageDelayed(message, 1500);
        splashAd = new SplashAd(context, null, posId, new AdListener() {
            @Override
            public void onAdTick(long l) {

            }

            // A failure that arrives after a timeout or a success is ignored. Otherwise it is
            // logged, reported to the server and passed to the callback once.
            @Override
            public void onAdFailedToLoad(int code) {
                if (done) {
                    return;
                }
                done = true;
                AdLog.error("splash", "as-" + posId + "-" + code);
                HttpUtil.reportError("as", posId, appId, code);
                if (callback != null) {
                    callback.onError("as", posId);
                }
            }

            @Override
            public void onAdLoaded() {
                if (done) {
                    return;
                }
                done = true;
                // With bidding on, the SDK's eCPM replaces the floor only if it reaches it. For
                // example, floor 800 with eCPM 1200 gives 1200. An eCPM of 600 reports an error
                // with the reason "bidding-eCpm<后台设定" and ends the load without onSuccess or
                // onLoad.
                if (bidding) {
                    if (splashAd.getECPM() >= minEcpm) {
                        minEcpm = splashAd.getECPM();
                    } else {
                        HttpUtil.reportError("as", posId, appId, "bidding-eCpm<后台设定");
                        AdLog.error(BeiZiSplashAdapter.this.adType, "as-" + posId + "-" + splashAd.getECPM() + "-bidding-eCpm<后台设定");
                        if (callback != null) {
                            callback.onError("as", posId);
                        }
                        return;
                    }
                }
                // discount is given in ten-thousandths of the eCPM
                minEcpm = (int) ((minEcpm) * ((10000 - discount) / 10000.0));
                HttpUtil.reportLoad("as", minEcpm, discount,
                        posId, appId);
                if (callback != null) {
                    callback.onSuccess("as", posId, minEcpm);
                }
                if (splashListener != null) {
                    splashListener.onLoad();
                }
            }

            @Override
            public void onAdShown() {
                // The show report carries the discounted price that onAdLoaded computed.
                HttpUtil.reportShow(context, configId, "as", posId, minEcpm, discount, "", appId);
                if (splashListener != null) {
                    splashListener.onShow();
                }
            }

            @Override
            public void onAdClicked() {
                if (splashListener != null) {
                    splashListener.onClick();
                }
            }

            @Override
            public void onAdClosed() {
                if (splashListener != null) {
                    splashListener.onClose();
                }
            }
        }, 1500);
        splashAd.loadAd();
    }

    /**
     * Does nothing until loadSplash has created the ad. It does not check done, so the ad is
     * handed to the container whatever the load outcome was.
     */
    public void show(ViewGroup container) {
        if (splashAd != null) {
            splashAd.show(container);
        }
    }

    public SplashAd splashAd;
    /**
     * Boxed flag that stays null until the first loadSplash sets it to false, and becomes true
     * once a success, error or timeout has been reported.
     */
    public Boolean done;
    public AdLoadCallback callback;
    public String appId, adType;
    public boolean bidding;
    /**
     * Prices are ints. The discount is applied as (10000 - discount) / 10000, so 0 leaves the
     * price unchanged and 10000 makes it 0.
     */
    public int minEcpm, discount;

    public BeiZiSplashAdapter setBidding(boolean bidding) {
        this.bidding = bidding;
        return this;

    }

    public BeiZiSplashAdapter setMinEcpm(int minEcpm) {
        this.minEcpm = minEcpm;
        return this;

    }

    /**
     * 竞价折扣
     */
    public BeiZiSplashAdapter setDiscount(int discount) {
        this.discount = discount;
        return this;
    }

    // Reports a timeout unless the load has already finished
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // msg.obj holds the posId that loadSplash put there, so the report names the slot that
            // timed out.
            String id = (String) msg.obj;
            if (done) {
                return;
            }
            done = true;
            AdLog.error(adType, "as" + "-" + id + "----timeOut");
            HttpUtil.reportError("as", id, appId, "timeOut");
            if (callback != null) {
                callback.onError("as", id);
            }
        }
    };
}

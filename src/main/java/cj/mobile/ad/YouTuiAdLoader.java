/*
 * Wraps one SDK ad request at a time for the splash, interstitial, reward and express feed
 * formats. It holds the returned ad objects, the pricing (ecpm, discount, bidding) and the user
 * data that the per-format listeners read and update. Each load records the callback, slot and ad
 * type, clears loaded, arms a 1500 ms main-thread timeout and gives the SDK a listener that points
 * back here. Listeners and the timeout race on the shared loaded flag; the first to find it false
 * sets it and reports.
 */
package cj.mobile.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cj.mobile.listener.CJInterstitialListener;
import cj.mobile.listener.CJNativeExpressListener;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.listener.CJSplashListener;

import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.HttpUtil;

import com.alliance.ssp.ad.api.SAAllianceAd;
import com.alliance.ssp.ad.api.SAAllianceAdInitParams;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAd;
import com.alliance.ssp.ad.api.reward.SARewardVideoAd;
import com.alliance.ssp.ad.api.splash.SASplashAd;

public class YouTuiAdLoader {
    public SAAllianceAd allianceAd;
    public SASplashAd splashAd;
    public SAExpressFeedAd expressFeedAd;
    public SAInterstitialAd interstitialAd;
    public SARewardVideoAd rewardVideoAd;
    /**
     * ecpm starts as the configured floor, may be replaced by a winning bid, and is then reduced
     * by discount (in 1/10000 units) on success. Nothing in the load methods resets it, so a
     * second load starts from the previous result.
     */
    public int ecpm;  public int discount;  public String userId;  public String customData;
    public View expressView;
    /**
     * When true, the load listeners compare the ad's reported eCPM against ecpm.
     */
    public boolean bidding;
    public boolean clientReward;
    /**
     * Set by each load and used as the log tag; the timeout handler logs under the value from the
     * most recent load.
     */
    public String adType;

    public YouTuiAdLoader setDiscount(int discount) {
        this.discount = discount;
        return this;
    }

    public YouTuiAdLoader setUserInfo(String userId, String customData) {
        this.userId = userId;
        this.customData = customData;
        return this;
    }

    public YouTuiAdLoader setBidding(boolean bidding) {
        this.bidding = bidding;
        return this;
    }

    public void destroyInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    public void showInterstitial(Activity activity) {
        if (allianceAd != null) {
            allianceAd.showInterstitial(activity);
        }
    }


    /**
     * Unlike the other loads, this one applies no Activity check. Success is reported only from
     * NativeExpressInteractionListener once rendering completes.
     */
    public void loadNativeExpress(Activity activity, String appId, String slotId, String posId, int width, int height, final CJNativeExpressListener listener, final AdLoadCallback loadCallback) {
        this.callback = loadCallback;
        this.slotId = slotId;
        adType = "nativeExpress";
        AdLog.info(bidding ? adType + "-load-bidding" : adType + "-load", "yt-" + posId);

        // loaded is cleared before the guard is armed and before the SDK call, so a result from
        // this request is never taken as already settled.
        loaded = false;
        Message message = new Message();
        message.obj = posId;
        // 1500 ms guard. One still pending from an earlier load is dropped first; handleMessage
        // relies on loaded to ignore this one once a result has arrived.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.sendMessageDelayed(message, 1500);


        HttpUtil.reportRequest("yt", posId, slotId);
        SAAllianceAdParams saAllianceAdParams = new SAAllianceAdParams();
        saAllianceAdParams.setPosId(posId);
        saAllianceAdParams.setImageAcceptedWidth(width);

        // Each load creates a new SAAllianceAd, and the show methods act on whichever one the
        // latest load created.
        allianceAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity);
        allianceAd.loadSAExpressFeedAd(saAllianceAdParams, null, new NativeExpressLoadListener(this, posId, slotId, loadCallback, listener, activity, appId));
    }

    public void init(Context context, String appId) {
        SAAllianceAdSdk.init(appId, context, new SAAllianceAdInitParams.Builder().setDebug(true).build());
        AdLog.info("init-yt", "version-" + getSdkVersion());
    }

    public void loadSplash(Context context, String appId, String slotId, String posId, int width, int height, final CJSplashListener listener, final AdLoadCallback loadCallback) {

        callback = loadCallback;
        this.slotId = slotId;
        adType = "splash";
        AdLog.info(bidding ? adType + "-load-bidding" : adType + "-load", "yt-" + posId);

        // Only an Activity is passed to the SDK; any other context fails at once, before the
        // timeout is armed and without a request report.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            loaded = false;
            Message message = new Message();
            message.obj = posId;
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler.sendMessageDelayed(message, 1500);


            HttpUtil.reportRequest("yt", posId, slotId);
            SAAllianceAdParams saAllianceAdParams = new SAAllianceAdParams();
            // The image size is fixed at 1080 by 1920, while the express view uses the caller's
            // width and height.
            saAllianceAdParams.setImageAcceptedWidth(1080);
            saAllianceAdParams.setImageAcceptedHeight(1920);
            saAllianceAdParams.setExpressViewAcceptedWidth(width);
            saAllianceAdParams.setExpressViewAcceptedHeight(height);
            saAllianceAdParams.setPosId(posId);

            allianceAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity);
            allianceAd.loadSASplashAd(saAllianceAdParams, null, 1500, new SplashLoadListener(this, posId, slotId, loadCallback, listener, context, appId));

        } else {
            HttpUtil.reportError("yt", posId, slotId, "context不属于Activity");
            AdLog.error(adType, "yt-" + posId + "-context不属于Activity");
            if (loadCallback != null) {
                loadCallback.onError("yt", posId);
            }
        }
    }

    public void loadInterstitial(Context context, String appId, String posId, String slotId, final CJInterstitialListener listener, final AdLoadCallback loadCallback) {

        this.callback = loadCallback;
        this.slotId = slotId;
        adType = "interstitial";

        // Here, and in loadReward, the request is reported before the Activity check, so a
        // non-Activity context is reported as both a request and an error.
        HttpUtil.reportRequest("yt", posId, slotId);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            AdLog.info(bidding ? adType + "-load-bidding" : adType + "-load", "yt-" + posId);
            loaded = false;
            Message message = new Message();
            message.obj = posId;
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler.sendMessageDelayed(message, 1500);


            SAAllianceAdParams saAllianceAdParams = new SAAllianceAdParams();
            saAllianceAdParams.setPosId(posId);
            saAllianceAdParams.setVideoMuted(true);

            allianceAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity);
            allianceAd.loadSAInterstitialAd(saAllianceAdParams, new InterstitialLoadListener(this, posId, slotId, loadCallback, context, appId, listener));
        } else {
            HttpUtil.reportError("yt", posId, slotId, "context不属于Activity");
            AdLog.error(adType, "yt-" + posId + "-context不属于Activity");
            if (loadCallback != null) {
                loadCallback.onError("yt", posId);
            }
        }
    }

    /**
     * posId comes before appId here, the reverse of the order in loadInterstitial, so callers must
     * pass them to match.
     */
    public void loadReward(Context context, String posId, String appId, String slotId, final CJRewardListener listener, final AdLoadCallback loadCallback) {
        HttpUtil.reportRequest("yt", posId, slotId);
        this.callback = loadCallback;
        this.slotId = slotId;
        adType = "reward";
        AdLog.info(bidding ? adType + "-load-bidding" : adType + "-load", "yt-" + posId);

        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            loaded = false;
            Message message = new Message();
            message.obj = posId;
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler.sendMessageDelayed(message, 1500);


            SAAllianceAdParams saAllianceAdParams = new SAAllianceAdParams();
            saAllianceAdParams.setPosId(posId);
            // The image size here comes from AdConfig rather than from the caller.
            saAllianceAdParams.setImageAcceptedWidth(AdConfig.imageWidth);
            saAllianceAdParams.setImageAcceptedHeight(AdConfig.imageHeight);

            allianceAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity);

            // Reward results go to YouTuiRewardLoadListener, which receives this loader, the
            // callback and the caller's listener.
            allianceAd.loadSARewardAd(saAllianceAdParams, new YouTuiRewardLoadListener(this, posId, slotId, loadCallback, context, appId, listener));
        } else {
            HttpUtil.reportError("yt", posId, slotId, "context不属于Activity");
            AdLog.error(adType, "yt-" + posId + "-context不属于Activity");
            if (loadCallback != null) {
                loadCallback.onError("yt", posId);
            }
        }
    }

    /**
     * Does nothing until a load has created allianceAd; after that it shows through the latest
     * SAAllianceAd, so a later load of any format replaces the one used here.
     */
    public void showSplash(ViewGroup container) {
        if (allianceAd != null) {
            allianceAd.showSplash(container);
        }
    }

    public YouTuiAdLoader setEcpm(int ecpm) {
        this.ecpm = ecpm;
        return this;
    }

    public YouTuiAdLoader setClientReward(boolean clientReward) {
        this.clientReward = clientReward;
        return this;
    }

    public void destroyReward() {
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
        }
    }

    public void showReward(Activity activity) {
        if (allianceAd != null) {
            allianceAd.showRewardAd(activity);
        }
    }


    public void destroySplash() {
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    public View getExpressView() {
        return expressView;
    }

    public String getSdkVersion() {
        return SAAllianceAdSdk.getYouTuiADNSDKVersion();
    }

    public void logSdkVersion() {
        AdLog.info("code-yt", "version-" + getSdkVersion());
    }

    /**
     * Returns the Boolean object itself, which stays null until the first load clears it.
     */
    public Boolean getLoaded() {
        return loaded;
    }

    public void setLoaded(Boolean loaded) {
        this.loaded = loaded;
    }

    public String getAdType() {
        return adType;
    }

    public boolean isBidding() {
        return bidding;
    }

    public boolean isClientReward() {
        return clientReward;
    }

    public int getEcpm() {
        return ecpm;
    }

    public int getDiscount() {
        return discount;
    }

    public String getUserId() {
        return userId;
    }

    public String getCustomData() {
        return customData;
    }

    public SASplashAd getSplashAd() {
        return splashAd;
    }

    public void setSplashAd(SASplashAd splashAd) {
        this.splashAd = splashAd;
    }

    public SARewardVideoAd getRewardVideoAd() {
        return rewardVideoAd;
    }

    public void setRewardVideoAd(SARewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }

    public SAInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void setInterstitialAd(SAInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public SAExpressFeedAd getExpressFeedAd() {
        return expressFeedAd;
    }

    public void setExpressFeedAd(SAExpressFeedAd expressFeedAd) {
        this.expressFeedAd = expressFeedAd;
    }

    public void setExpressView(View expressView) {
        this.expressView = expressView;
    }

    /**
     * callback and slotId are kept so the timeout handler can report against the current request,
     * which it has no other way to reach.
     */
    public AdLoadCallback callback;
    public String slotId;
    /**
     * Shared settled flag: each load clears it, and the first of a load result, an error or the
     * timeout sets it.
     */
    public Boolean loaded;
    // Reports a timeout if no load result arrived in time
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // posId travels in the message because the loader keeps no posId field of its own.
            String posId = (String) msg.obj;
            // The flag is already set when a result arrived first. Setting it here turns any later
            // SDK load callback into a no-op, since every listener checks it first.
            if (loaded) {
                return;
            }
            loaded = true;
            AdLog.error(adType, "yt-" + posId + "----timeOut");
            HttpUtil.reportError("yt", posId, slotId, "timeOut");
            if (callback != null) {
                callback.onError("yt", posId);
            }
        }
    };

}

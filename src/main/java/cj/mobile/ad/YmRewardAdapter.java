/*
 * Loads and shows rewarded ads from the ym SDK under a daily cap and a 1500 ms load timeout.
 * loadRewardAd checks the stored daily count, marks the slot pending in loadStatus, arms a delayed
 * timeout message and asks the SDK's load manager to load. A YmRewardLoadListener receives the
 * result. Whichever of timeout, SDK error or SDK load comes first sets the slot's entry to true,
 * and the others then return early. A successful load stores the ad in rewardAd for showRewardAd
 * and destroy.
 */
package cj.mobile.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import cj.mobile.listener.CJRewardListener;

import com.wxcjym.YmRewardAd;
import com.wxcjym.YmScene;
import com.wxcjym.views.YmConfig;

import java.util.HashMap;
import java.util.Map;

import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.HttpUtil;
import cj.mobile.util.PrefsUtil;

public class YmRewardAdapter {

    public YmRewardAd rewardAd;
    public String extraData;
    public int price;

    /**
     * Maps slot id to whether its current load has settled: false while waiting, true after
     * success, error or timeout.
     */
    public Map<String, Boolean> loadStatus = new HashMap<>();
    public String scene;
    public String userId;
    public boolean reportAfterShow;

    public YmRewardAdapter setUserInfo(String userId, String extraData) {
        this.userId = userId;
        this.extraData = extraData;
        return this;
    }

    // Fails the load if the ad has not arrived before the delayed message fires
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // obj is the load that armed this message; its own request id and callback are used.
            YmRewardLoadListener load = (YmRewardLoadListener) msg.obj;
            String slotId = load.slotId;
            // A load that already succeeded or failed leaves the late timeout with nothing to do.
            if (loadStatus.get(slotId)) {
                return;
            }
            loadStatus.put(slotId, true);
            AdLog.error(scene, "ym-" + slotId + "----timeOut");
            HttpUtil.reportError("ym", slotId, load.requestId, "timeOut");
            load.callback.onError("ym", slotId);
        }
    };

    public YmRewardAdapter setReportAfterShow(boolean reportAfterShow) {
        this.reportAfterShow = reportAfterShow;
        return this;
    }

    /**
     * Sent with the load and show reports, and used to scale price when a load succeeds.
     */
    public int bidRatio;

    /**
     * price is the starting value; a successful load overwrites it with the scaled price that the
     * show report later sends.
     */
    public YmRewardAdapter setPrice(int price) {
        this.price = price;
        return this;
    }

    public YmRewardAdapter setBidRatio(int bidRatio) {
        this.bidRatio = bidRatio;
        return this;
    }

    public void loadRewardAd(final Context context, final String slotId, final String adId, final String requestId, final CJRewardListener listener, final AdLoadCallback callback) {

        HttpUtil.reportRequest("ym", slotId, requestId);
        AdLog.info("reward-load", "ym-" + slotId);
        // The count goes up on each show in YmRewardInteractionListener. Once it reaches
        // AdConfig.ymValue, the load fails at once: no timeout is armed and the SDK is never
        // asked.
        if (PrefsUtil.getRewardCount(context) >= AdConfig.ymValue) {
            AdLog.error("reward", "ym每日最多调用" + AdConfig.ymValue + "次该上游广告");
            HttpUtil.reportError("ym", slotId, requestId, "maxCount=" + AdConfig.ymValue);
            callback.onError("ym", slotId);
            return;
        }


        scene = "reward";
        // The slot must be marked pending before the timeout is armed, since the handler and both
        // load callbacks read this entry.
        loadStatus.put(slotId, false);
        YmRewardLoadListener loadListener = new YmRewardLoadListener(this, slotId, requestId, callback, context, adId, listener);
        Message message = new Message();
        message.obj = loadListener;
        // The SDK has 1500 ms to answer. The message carries the load listener so the handler can
        // tell which load it belongs to, and the listener removes it once the load settles.
        timeoutHandler.sendMessageDelayed(message, 1500);

        YmScene ymScene = new YmScene.Builder().setPosId(slotId).build();
        // Only the position id goes into the scene; adId stays in the listener for reports and
        // signing.
        YmConfig.getLoadManager().loadRewardAd(ymScene, loadListener);


    }


    /**
     * Does nothing until a load has succeeded and stored an ad.
     */
    public void destroy() {
        if (rewardAd != null) {
            rewardAd.destroy();
        }
    }


    public void showRewardAd(Activity activity) {
        if (rewardAd != null) {
            rewardAd.showRewardAd(activity);
        }
    }


    /**
     * Initialises the SDK with the app id and logs its version; loads go through the SDK's load
     * manager afterwards.
     */
    public void initSdk(Context context, String appId) {
        YmConfig.initNovel(context, appId);
        AdLog.info("init-ym", "version-" + YmConfig.getSDKVersion());
    }


    public void printSdkVersion() {
        AdLog.info("code-ym", "version-" + YmConfig.getSDKVersion());
    }
}

/*
 * Wraps one rewarded-ad slot of the jj SDK. loadReward checks a stored show count against a cap,
 * records the callback and slot, starts a 1500 ms main-looper timeout and hands a
 * RewardLoadListener to JjSdk.requestIncentiveAd. The loadedFlags map is shared by the timeout
 * handler and that listener, so whichever of timeout, load or error reaches an id first is
 * reported and the others do nothing. The static accessors let the listener classes and
 * RewardVerifyTask read and update this instance's ad, price and user settings.
 */
package cj.mobile.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import cj.mobile.listener.CJRewardListener;
import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.HttpUtil;
import cj.mobile.util.PrefsUtil;

import com.jajepay.open.IncentiveAd;
import com.jajepay.views.JjSdk;

import java.util.HashMap;
import java.util.Map;

public class JjRewardAd {
    /**
     * Null until RewardLoadListener.onLoaded stores the loaded ad, so show and destroy do nothing
     * before a successful load.
     */
    public IncentiveAd ad;
    public String platform = "jj";

    // 媒体信息字段
    public int deductRate; // 流量分成比率，单位万分之
    /**
     * On load this is overwritten with the net price, for example 1000 with deductRate 2000
     * becomes (int)(1000 * 8000 / 10000.0) = 800. Because the reduced value replaces this field, a
     * second load without a new setPrice applies the deduction to 800 again.
     */
    public int price; // 广告价格
    public String userId;

    // 加载回调监听与状态标记
    public String extraData;
    public String adType;
    public String adSlot;
    public AdLoadCallback listener;
    /**
     * Keyed by ad id. False means the load is still pending; true means a timeout, error or load
     * has already been reported for that id.
     */
    public Map<String, Boolean> loadedFlags = new HashMap<>();
    /**
     * Runs on the main looper. It fires 1500 ms after loadReward and reports a timeout only if the
     * flag is still false; the next loadReward removes one still pending. Setting the flag to true
     * first makes a later onLoaded or onError do nothing. Every id posted here must already be in
     * loadedFlags.
     */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            String keyId = (String) message.obj;
            if (!loadedFlags.get(keyId)) {
                loadedFlags.put(keyId, true);
                AdLog.error(adType, platform + "-" + keyId + "----timeOut");
                HttpUtil.reportError(platform, keyId, adSlot, "timeOut");
                listener.onError(platform, keyId);
            }
        }
    };
    public boolean reportOnShow; // 是否在展示时上报激励，false 成功进行回调需校验激励

    public static int updatePrice(JjRewardAd owner, int price) {
        owner.price = price;
        return price;
    }

    public static IncentiveAd setAd(JjRewardAd owner, IncentiveAd ad) {
        owner.ad = ad;
        return ad;
    }

    public static Map<String, Boolean> getLoadedFlags(JjRewardAd owner) {
        return owner.loadedFlags;
    }

    public static String getAdType(JjRewardAd owner) {
        return owner.adType;
    }

    public static String getExtraData(JjRewardAd owner) {
        return owner.extraData;
    }

    public static String getPlatform(JjRewardAd owner) {
        return owner.platform;
    }

    public static String getAdSlot(JjRewardAd owner) {
        return owner.adSlot;
    }

    public static AdLoadCallback getListener(JjRewardAd owner) {
        return owner.listener;
    }

    public static IncentiveAd getAd(JjRewardAd owner) {
        return owner.ad;
    }

    public static int getPrice(JjRewardAd owner) {
        return owner.price;
    }

    public static int getDeductRate(JjRewardAd owner) {
        return owner.deductRate;
    }

    public static String getUserId(JjRewardAd owner) {
        return owner.userId;
    }

    public static boolean isReportOnShow(JjRewardAd owner) {
        return owner.reportOnShow;
    }

    /**
     * @param deductRate 流量分成比率，单位万分之
     * @return 当前实例
     */
    public JjRewardAd setDeductRate(int deductRate) {
        this.deductRate = deductRate;
        return this;
    }

    public JjRewardAd setUserInfo(String userId, String extraData) {
        this.userId = userId;
        this.extraData = extraData;
        return this;
    }

    /**
     * 是否在展示时上报激励，false 成功进行回调需校验激励
     *
     * @param reportOnShow 是否在展示时上报激励
     * @return 当前实例
     */
    public JjRewardAd setReportOnShow(boolean reportOnShow) {
        this.reportOnShow = reportOnShow;
        return this;
    }

    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
    }

    public void show(Activity activity) {
        if (ad != null) {
            ad.showAd(activity);
        }
    }

    public void init(Context context, String id) {
        JjSdk.init(context, id);
        AdLog.info("init-jj", "version-" + JjSdk.getJjSdkVer());
    }

    public void loadReward(Context context, String adInfo, String sourceAppId, String adSlot, CJRewardListener rewardListener, AdLoadCallback listener) {
        HttpUtil.reportRequest(platform, adInfo, adSlot);
        AdLog.info("reward-load", platform + "-" + adInfo);
        // The count is raised by RewardInteractionListener.onAdShow. Once it reaches
        // AdConfig.jjValue, the request fails at once through listener.onError, before any state
        // is stored or the timeout is started.
        if (PrefsUtil.getShowCount(context) >= AdConfig.jjValue) {
            AdLog.error("reward", platform + "每日最多调用" + AdConfig.jjValue + "次该上游广告");
            HttpUtil.reportError(platform, adInfo, adSlot, "maxCount=" + AdConfig.jjValue);
            listener.onError(platform, adInfo);
            return;
        }
        // 记录回调与状态，开启超时计时
        this.listener = listener;
        this.adSlot = adSlot;
        adType = "reward";
        // Must come before both the timeout post and the SDK request, because the timeout handler
        // and RewardLoadListener unbox this entry and expect it to be present.
        loadedFlags.put(adInfo, false);
        Message message = new Message();
        message.obj = adInfo;
        // A new Message has what set to 0, so removeMessages(0) clears a timeout still pending
        // from an earlier loadReward. That earlier id keeps its false flag and is then never
        // reported by a timeout.
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendMessageDelayed(message, 1500L);
        // The listener captures this request's id, slot, context and both listeners, so its later
        // callbacks report against this request.
        JjSdk.requestIncentiveAd(adInfo, new RewardLoadListener(this, adInfo, adSlot, listener, context, sourceAppId, rewardListener));
    }

    public void logVersion() {
        AdLog.info("code-jj", "version-" + JjSdk.getJjSdkVer());
    }

    /**
     * 设置广告价格
     *
     * @param price 广告单价
     * @return 原实例
     */
    public JjRewardAd setPrice(int price) {
        this.price = price;
        return this;
    }

}

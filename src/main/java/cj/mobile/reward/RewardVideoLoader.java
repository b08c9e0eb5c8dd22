/*
 * Loads one rewarded video ad and opens its player. loadAd registers the listener in
 * AdItemParser's shared map under the request id, stores the key and id, and sends a request
 * through HttpUtil. A response with code 1 is turned into an AdItem by parseResponse. Any other
 * code, a network failure or a JSON error builds a fallback AdItem from fallbackUrl instead.
 * Either path asks VideoCacheManager to preload the video URL and posts to a main-thread handler
 * that calls onLoad. startVideo then passes the item, key and request id to SupplyVideoActivity.
 */
package cj.mobile.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import cj.mobile.ad.supply.reward.SupplyVideoActivity;
import cj.mobile.adaction.AdItem;
import cj.mobile.adaction.AdItemParser;
import cj.mobile.cache.VideoCacheManager;
import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLog;
import cj.mobile.util.AdPlatformType;
import cj.mobile.util.HttpCallback;
import cj.mobile.util.HttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激励视频加载器
 * <p>
 * 定义：reward
 */
public class RewardVideoLoader {
    //加载的广告
    public AdItem adBean;
    //广告位key
    public String adKey;
    //requestId
    public String requestId;
    //监听
    public RewardVideoListener listener;
    //兜底广告地址
    public String fallbackUrl = "";
    /**
     * Bound to the main looper so onLoad runs on the UI thread whatever thread the HTTP callback
     * uses; any message, whatever its what value, triggers onLoad on the current listener field.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            //加载成功
            listener.onLoad();
        }
    };

    //加载广告
    public void loadAd(final Context context, String adKey, String requestId, final RewardVideoListener listener) {
        //存入缓存
        AdItemParser.listeners.put(requestId, listener);
        // These fields are overwritten on every call, so a second loadAd replaces the key and
        // request id that startVideo later sends.
        this.requestId = requestId;
        this.adKey = adKey;
        this.listener = listener;
        Map<String, Object> params = new HashMap<>();
        params.put("", requestId);
        params.put("adType", AdPlatformType.REWARD);
        params.put("appKey", AdConfig.appId);
        params.put("adKey", adKey);
        // Timestamp in whole seconds, e.g. 1700000123456 ms becomes 1700000123.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        HttpUtil.request(context, "", params, new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                // A network failure never reaches the caller as an error; it falls back, so the
                // caller still gets onLoad.
                loadFallback(context, listener);
            }

            @Override
            public void onSuccess(String json) {
                AdLog.log("", json);
                try {
                    //解析
                    parseResponse(context, json, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadFallback(context, listener);
                }
            }
        });
    }

    //解析
    public final void parseResponse(Context context, String json, RewardVideoListener listener) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // optInt yields 0 when code is absent, so a missing code also goes to the fallback path.
        if (jsonObject.optInt("code") == 1) {
            adBean = new AdItem();
            JSONObject data = jsonObject.optJSONObject("data");
            adBean.setPackageName(data.optString(""));
            adBean.setDownloadUrl(data.optString("d_url"));
            adBean.setDescription(data.optString("desc"));
            adBean.setTitle(data.optString("title"));
            adBean.setActionType(data.optInt(""));
            adBean.setUid(data.optString("uid"));
            adBean.setUrl(data.optString("url"));
            adBean.setSkipSeconds(data.optInt(""));
            adBean.setTargetUrl(data.optString("t_url"));
            //缓存广告
            cacheAd(context, adBean.getUrl(), listener);
        } else {
            //加载兜底广告
            loadFallback(context, listener);
        }
    }

    //加载兜底广告
    public void loadFallback(Context context, RewardVideoListener listener) {
        // Fallback item: fixed uid, action type 0, five skip seconds, and the video URL from
        // fallbackUrl, which must be set before loadAd for a caller-chosen video.
        adBean = new AdItem();
        adBean.setPackageName("");
        adBean.setDescription("");
        adBean.setTitle("");
        adBean.setActionType(0);
        adBean.setUid("00000");
        adBean.setUrl(fallbackUrl);
        adBean.setSkipSeconds(5);
        adBean.setTargetUrl("");
        //缓存广告
        cacheAd(context, fallbackUrl, listener);
    }

    //缓存广告
    public void cacheAd(Context context, String url, RewardVideoListener listener) {
        //开启缓存
        VideoCacheManager.getInstance(context.getApplicationContext()).preload(url);
        // Posted right after preload is called; the handler ignores the message code.
        handler.sendEmptyMessage(1);
    }

    //设置时长 不用
    public void setDuration(int duration) {
    }

    //展示广告
    public void startVideo(Activity activity) {
        // Before any load has produced adBean, this returns without opening anything or calling
        // the listener.
        if (adBean != null) {
            Intent intent = new Intent();
            intent.setClass(activity, SupplyVideoActivity.class);
            intent.putExtra("bean", adBean);
            intent.putExtra("", adKey);
            intent.putExtra("requestId", requestId);
            activity.startActivity(intent);
        }
    }
}

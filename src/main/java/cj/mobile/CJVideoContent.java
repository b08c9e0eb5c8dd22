/*
 * Loads video content through the ks platform for an ad slot. loadVideoContent fetches the slot's
 * configuration, or falls back to the copy stored under "ad"+advertId on network failure.
 * handleResponse validates it and posts what 2, and the handler then runs loadAds, which passes
 * the first usable "ks" id to KsFullAd.loadVideoContent. Every failure path sets errorCode and
 * errorMessage and posts what 1, so the listener's onError runs on the handler's thread.
 */
package cj.mobile;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cj.mobile.ad.KsFullAd;
import cj.mobile.listener.CJVideoContentListener;
import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLog;
import cj.mobile.util.HttpCallback;
import cj.mobile.util.HttpUtil;
import cj.mobile.util.PrefsUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CJVideoContent {
    public CJVideoContentListener listener;

    private CJVideoContentListener getListener() {
        return listener;
    }

    public Activity activity;

    public String advertId;

    public String rId;

    public JSONArray ads;

    public String errorCode;

    public String getErrorCode() {
        return errorCode;
    }

    public String setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return errorCode;
    }

    public String errorMessage;


    public String getErrorMessage() {
        return errorMessage;
    }

    public String setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return errorMessage;
    }

    public KsFullAd loader;

    /**
     * Bound to the looper of the constructing thread by the no-arg constructor; what 2 runs
     * loadAds and what 1 calls onError on a listener that must be non-null.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    loadAds(ads);
                    break;
                case 1:
                    getListener().onError(getErrorCode(), getErrorMessage());
                    break;
            }
        }
    };

    private Handler getHandler() {
        return handler;
    }

    /**
     * Stores the activity, slot and listener on the instance for the later async steps; a second
     * call before the first completes overwrites them.
     */
    public void loadVideoContent(final Activity activity, final String advertId, final CJVideoContentListener listener) {
        this.activity = activity;
        this.advertId = advertId;
        this.listener = listener;
        Map<String, Object> map = new HashMap<>();
        map.put("app\u212aey", AdConfig.appId);
        map.put("advertId", advertId);
        HttpUtil.request(activity, "https://api.adsdk.example/ad/map", map, new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                // With no stored copy the failure becomes CJ-10001; otherwise the stored response
                // is used with a generated request id.
                if (PrefsUtil.getString(activity, "ad" + getAdvertId()).equals("")) {
                    setErrorCode("CJ-10001");
                    setErrorMessage("网络状态较差，请稍后重试~");
                    getHandler().sendEmptyMessage(1);
                } else {
                    handleResponse(PrefsUtil.getString(activity, "ad" + getAdvertId()), AdConfig.createRequestId());
                }
            }

            @Override
            public void onSuccess(String content) {
                // Stored after handling, whatever its code, so that a later network failure can
                // reuse it.
                handleResponse(content, "");
                PrefsUtil.putString(activity, "ad" + getAdvertId(), content);
            }
        });
    }

    /**
     * An empty or missing data array is rejected here as CJ-10003, with the slot id in the
     * message, so loadAds only runs with at least one entry. The error branches fall through to a
     * single what 1 post, while success returns early after posting what 2.
     */
    public final void handleResponse(String content, String rId) {
        try {
            AdLog.debug("videoContent-http", content);
            JSONObject object = new JSONObject(content);
            int code = object.optInt("code");
            String message = object.optString("message");
            if (code == 1) {
                ads = object.optJSONArray("data");
                if (rId.equals("")) {
                    this.rId = object.optString("rId");
                } else {
                    this.rId = rId;
                }
                if (ads == null || ads.length() == 0) {
                    errorCode = "CJ-10003";
                    errorMessage = "联系开发人员检查配置,广告位id'" + advertId + "'";
                } else {
                    handler.sendEmptyMessage(2);
                    return;
                }
            } else {
                errorCode = "CJ-" + code;
                errorMessage = message;
            }
            handler.sendEmptyMessage(1);
        } catch (JSONException e) {
            e.printStackTrace();
            errorCode = "CJ-10002";
            errorMessage = "数据解析失败";
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Scans entries in array order from index 0 with no saved position; the first "ks" entry with
     * a non-empty id wins, provided AdConfig.ksInit is true.
     */
    public final void loadAds(JSONArray ads) {
        int len = ads == null ? 0 : ads.length();
        for (int i = 0; i < len; i++) {
            JSONObject obj = ads.optJSONObject(i);
            String plat = obj.optString("plat");
            String id = obj.optString("id");
            if (plat.indexOf("-") > 0) {
                plat = plat.substring(0, plat.indexOf("-"));
            }
            switch (plat) {
                case "ks":
                    if (!TextUtils.isEmpty(id) && !id.equals("") && AdConfig.ksInit) {
                        requestAd(id.trim());
                        return;
                    }
                    break;
            }
        }
        // Reached when no entry qualified; it reports a zero bid for this request id and posts
        // failure CJ-10004.
        HttpUtil.reportBidding(activity, advertId, 0, rId);
        errorCode = "CJ-10004";
        errorMessage = "广告填充失败，请稍后尝试~";
        handler.sendEmptyMessage(1);
    }

    private String getAdvertId() {
        return advertId;
    }

    /**
     * Reuses one KsFullAd per instance and passes the caller's listener straight through, so later
     * results come from the adapter.
     */
    public final void requestAd(final String placeId) {
        if (loader == null) loader = new KsFullAd();
        loader.loadVideoContent(activity, placeId, listener);
    }

}

/*
 * Shows a news feed for an ad slot. show fetches the slot's platform list for advertId, or reuses
 * the copy stored under "ad"+advertId when the request fails. handleResponse then keeps that list
 * in ads and posts what 2, and the handler runs loadAds, which gives the first usable "tz" entry
 * to KanNewsAdapter through requestAd. Failures set errorCode and errorMessage and post what 1,
 * which calls listener.onError. The setter options are read only when requestAd runs.
 */
package cj.mobile;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cj.mobile.ad.KanNewsAdapter;
import cj.mobile.listener.CJNewsListener;
import cj.mobile.util.AdConfig;
import cj.mobile.util.AdListenerBase;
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

public class CJNews {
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

    public CJNewsListener listener;

    private CJNewsListener getListener() {
        return listener;
    }

    /**
     * Empty AdListenerBase subclass that is handed to KanNewsAdapter.startNews together with the
     * caller's listener.
     */
    public AdListenerBase listenerAdapter = new AdListenerBase() {
    };

    public Activity activity;

    public String advertId;

    public String rId;

    /**
     * startIndex is where a rotation pass begins, and currentIndex is the next position to try.
     * Both are raw counters, reduced modulo the array length only when an entry is read.
     */
    public int startIndex;
    public int currentIndex;

    /**
     * Value of lp from the response; 1 makes the rotation position persist in prefs under the
     * advertId key.
     */
    public int loadPolicy;

    public JSONArray ads;

    public boolean showFeedback;

    public boolean showWithdraw;

    public boolean developmentPermissions;

    public String topTitle;

    public String userId;

    public KanNewsAdapter loader;

    /**
     * Uses the no-arg Handler constructor, so it binds to the looper of the thread that constructs
     * CJNews, and that thread must have one. what 2 starts loadAds from currentIndex; what 1 calls
     * onError and needs a non-null listener.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    loadAds(ads, currentIndex);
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
     * Creates the adapter once and reuses it; the options are pushed on every call, so changes
     * made between shows take effect.
     */
    public final void requestAd(final String channelId) {
        if (loader == null) loader = new KanNewsAdapter();
        loader.setOptions(showFeedback, showWithdraw, developmentPermissions);
        loader.startNews(activity, userId, channelId, topTitle, listener, listenerAdapter);
    }

    public CJNews setTopTitle(String topTitle) {
        this.topTitle = topTitle;
        return this;
    }

    public CJNews setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public CJNews setShowFeedback(boolean showFeedback) {
        this.showFeedback = showFeedback;
        return this;
    }


    public CJNews setShowWithdraw(boolean showWithdraw) {
        this.showWithdraw = showWithdraw;
        return this;
    }

    public CJNews setDevelopmentPermissions(boolean developmentPermissions) {
        this.developmentPermissions = developmentPermissions;
        return this;
    }

    public void show(final Activity activity, final String advertId, final CJNewsListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.advertId = advertId;
        // Both indexes are reset before the request; handleResponse may replace them from prefs
        // when lp is 1.
        startIndex = 0;
        currentIndex = 0;
        AdLog.log("开始调用News", advertId);
        Map<String, Object> map = new HashMap<>();
        map.put("app\u212aey", AdConfig.appId);
        map.put("advertId", advertId);
        HttpUtil.request(activity, "https://api.adsdk.example/ad/map", map, new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                // Without a stored copy, the request failure is reported as CJ-10001. With one,
                // the stored response is used with a newly created request id instead of the
                // server's.
                if (PrefsUtil.getString(activity, "ad" + advertId).equals("")) {
                    setErrorCode("CJ-10001");
                    setErrorMessage("网络状态较差，请稍后重试~");
                    getHandler().sendEmptyMessage(1);
                } else {
                    handleResponse(PrefsUtil.getString(activity, "ad" + advertId), AdConfig.createRequestId());
                }
            }

            @Override
            public void onSuccess(String content) {
                // The content is stored after it is handled, so a response with another code, or
                // one that fails to parse, is stored too and reused on a later network failure.
                handleResponse(content, "");
                PrefsUtil.putString(activity, "ad" + advertId, content);
            }
        });
    }

    public final void handleResponse(String content, String rId) {
        AdLog.debug("news-http", content);
        try {
            JSONObject object = new JSONObject(content);
            int code = object.optInt("code");
            String message = object.optString("message");
            if (code == 1) {
                ads = object.optJSONArray("data");
                // An empty rId marks fresh network content, whose own rId is used; stored content
                // arrives with a generated one.
                if (rId.equals("")) {
                    this.rId = object.optString("rId");
                } else {
                    this.rId = rId;
                }
                loadPolicy = object.optInt("lp");
                if (loadPolicy == 1) {
                    startIndex = PrefsUtil.getInt(activity, advertId);
                    currentIndex = startIndex;
                }
                AdLog.debug("news-index", startIndex + "");
                handler.sendEmptyMessage(2);
            } else {
                AdLog.debug("http-code", code + "--" + message);
                this.errorCode = "CJ-" + code;
                this.errorMessage = message;
                handler.sendEmptyMessage(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorCode = "CJ-10002";
            errorMessage = "数据解析失败";
            handler.sendEmptyMessage(1);
        }
    }


    /**
     * Tries each entry once, starting at the saved position and wrapping around. With 3 entries
     * and startIndex 4, index 4 reads ads[1], 5 reads ads[2], 6 reads ads[0], and the loop ends at
     * 7. The index is advanced and, under lp 1, saved before the entry is checked, so after using
     * ads[1] at index 4 the next show starts at 5. With no entries the loop body never runs, which
     * avoids a modulo by zero.
     */
    public final void loadAds(JSONArray ads, int index) {
        int len = ads == null ? 0 : ads.length();
        while (index < startIndex + len) {
            JSONObject obj = ads.optJSONObject(index % len);
            index++;
            this.currentIndex = index;
            if (loadPolicy == 1) {
                PrefsUtil.putInt(activity, advertId, index);
            }
            String plat = obj.optString("plat");
            String id = obj.optString("id");
            if (plat.indexOf("-") > 0) {
                plat = plat.substring(0, plat.indexOf("-"));
            }
            // Only a "tz" entry with a non-empty id is used, and only when AdConfig.tzInit is
            // true; every other entry is skipped.
            switch (plat) {
                case "tz":
                    if (!TextUtils.isEmpty(id) && !id.equals("") && AdConfig.tzInit) {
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


}

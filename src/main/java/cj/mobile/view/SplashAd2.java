/*
 * Requests one splash ad from the server, parses the reply into an AdItem and builds an
 * InterstitialDialog for it. The HTTP callbacks store their results in fields, then post message
 * 100 for loaded or 101 for error to a main-thread Handler. This means onLoad and onError run on
 * the main thread. Call loadAd first and call show only after onLoad, because show does nothing
 * while the dialog is null.
 */
package cj.mobile.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import cj.mobile.adaction.AdItem;
import cj.mobile.adaction.AdItemParser;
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

public class SplashAd2 {

    public AdItem adItem;

    public Context context;
    public String requestId;
    public String adKey;
    public InterstitialDialog dialog;

    public String errorCode;

    public String errorMessage;

    public AdListener2 listener;

    /**
     * Message 100 builds the dialog from the stored adItem. Message 101 reports the stored
     * errorCode and errorMessage, which each sender sets before posting.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 100) {
                createDialog(context);
            } else if (what == 101) {
                listener.onError(errorCode, errorMessage);
            }
        }
    };

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Only constructs the dialog; it appears when show is called.
     */
    public final void createDialog(Context context) {
        this.dialog = new InterstitialDialog(context, adItem, adKey, requestId, listener);
        listener.onLoad();
    }

    /**
     * A code of 1 means success, and data holds the ad. Any other code, including a missing code
     * read as 0, is an error carrying the server's code and message. Invalid JSON throws to the
     * caller.
     */
    public final void handleResponse(Context context, String response, AdListener2 listener) throws JSONException {
        JSONObject resObj = new JSONObject(response);
        if (resObj.optInt("code") == 1) {
            JSONObject data = resObj.optJSONObject("data");
            this.adItem = AdItemParser.parseAdItem(data);
            handler.sendEmptyMessage(100);

        } else {
            // The code is turned into text; for example, code 3 becomes "3".
            errorCode = "" + resObj.optInt("code");
            errorMessage = resObj.optString("message");
            handler.sendEmptyMessage(101);
        }
    }

    /**
     * Stores the arguments in fields for the handler and the dialog, then sends the request;
     * results arrive later through the listener.
     */
    public void loadAd(final Context context, final String adKey, String requestId, final AdListener2 listener) {
        this.requestId = requestId;
        this.listener = listener;
        this.context = context;
        this.adKey = adKey;

        Map<String, Object> map = new HashMap<>();
        map.put("", requestId);
        map.put("adType", AdPlatformType.SPLASH);
        map.put("appKey", AdConfig.appId);
        map.put("adKey", adKey);
        // Seconds since the epoch.
        map.put("timestamp", System.currentTimeMillis() / 1000);

        HttpUtil.request(context, "", map, new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                errorCode = "";
                errorMessage = "";
                handler.sendEmptyMessage(101);
            }

            @Override
            public void onSuccess(final String response) {
                AdLog.log("supply-splash-http", response);
                try {
                    handleResponse(context, response, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorCode = "";
                    errorMessage = "";
                    handler.sendEmptyMessage(101);
                }
            }
        });
    }

}

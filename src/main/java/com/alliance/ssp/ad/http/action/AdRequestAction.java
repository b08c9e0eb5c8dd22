/*
 * Builds a form from the SDK's app id and version and from the params' position, image size and
 * mute flag. The form is posted synchronously through HttpExecutor.post and the body is parsed
 * into SAAllianceEngineData. Both outcomes are handed over with HttpExecutor.runOnMain, so the
 * callback runs on the main thread and never on the worker. Because post blocks, run() has to be
 * executed off the main thread, as HttpExecutor.execute does.
 */
package com.alliance.ssp.ad.http.action;

import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.bean.SAAllianceEngineData;
import com.alliance.ssp.ad.http.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.HttpExecutor;

/**
 * One ad request, run by HttpExecutor: posts the app id, position id, ad type, accepted image size
 * and mute setting to the ad server and hands the parsed answer (or the failure) to the callback
 * on the main thread. timeoutMillis 0 keeps the executor's default.
 */
public class AdRequestAction implements Runnable {
    /**
     * HttpExecutor's cj.server setting can redirect requests for this URL to another host.
     */
    static final String AD_URL = "https://ssp.adsdk.example/ssp/ad";

    private final SAAllianceAdParams params;
    private final int adType;
    private final int timeoutMillis;
    private final HttpCallback callback;

    public AdRequestAction(SAAllianceAdParams params, int adType, int timeoutMillis, HttpCallback callback) {
        this.params = params;
        this.adType = adType;
        this.timeoutMillis = timeoutMillis;
        this.callback = callback;
    }

    @Override
    public void run() {
        Map<String, String> form = new HashMap<>();
        form.put("appId", SAAllianceAdSdk.getAppId());
        form.put("posId", params.getPosId());
        // Form values are strings, so the numeric fields are converted here. HttpExecutor's form
        // builder sends a null value, such as a missing app id, as an empty string.
        form.put("adType", String.valueOf(adType));
        form.put("imageWidth", String.valueOf(params.getImageAcceptedWidth()));
        form.put("imageHeight", String.valueOf(params.getImageAcceptedHeight()));
        // The mute flag is sent as "1" or "0".
        form.put("mute", params.getMute() ? "1" : "0");
        form.put("sdkVersion", SAAllianceAdSdk.getYouTuiADNSDKVersion());
        try {
            // The body is parsed before anything is posted to the main thread, so a malformed body
            // is reported through onFailure and never reaches onSuccess.
            final SAAllianceEngineData data = new SAAllianceEngineData(new JSONObject(HttpExecutor.post(AD_URL, form, timeoutMillis)));
            HttpExecutor.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data);
                }
            });
        } catch (IOException | JSONException e) {
            final String message = e.getMessage();
            // HttpExecutor reports a non-2xx answer with the message "HTTP " plus the status, so
            // "HTTP 404" yields 404. Any other IOException, or a JSON error, yields -1.
            final int code = message != null && message.startsWith("HTTP ") ? Integer.parseInt(message.substring(5)) : -1;
            HttpExecutor.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(code, message);
                }
            });
        }
    }
}

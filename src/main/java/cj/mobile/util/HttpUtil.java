/*
 * Static OkHttp wrapper. Every public request goes through send, which rewrites the URL via
 * resolve, posts a form or issues a GET, and passes the result to deliver. deliver then switches
 * to the main thread. One lazily built client serves all calls.
 */
package cj.mobile.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's HTTP client. Requests are form posts (a GET where no parameters are given); the
 * callback runs on the main thread. Reports are posted under /api/report/ and their answers are
 * not read. When the system property cj.server is set (e.g. http://127.0.0.1:8123), every request
 * goes to that scheme, host and port, keeping its path and query.
 */
public class HttpUtil {
    /**
     * Each report kind is appended to this base, so kind show posts to /api/report/show.
     */
    private static final String REPORT_URL = "https://api.adsdk.example/api/report/";
    /**
     * Bound to the main looper, so every callback runs on the UI thread whatever thread OkHttp
     * used.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static OkHttpClient client;

    /**
     * The context is unused; this only builds the client early instead of on the first request.
     */
    public static void init(Context context) {
        client();
    }

    /**
     * Synchronized so two first calls cannot build two clients. Connect and read each time out
     * after 10 seconds.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * When cj.server is set, only its scheme, host and port are taken, and the original path and
     * query stay. A base with no port uses its scheme's default, such as 80 for http. A URL that
     * fails to parse gives null. An unset or unparseable property leaves the URL as it is.
     */
    static HttpUrl resolve(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        String server = System.getProperty("cj.server");
        HttpUrl base = server == null ? null : HttpUrl.parse(server);
        if (httpUrl == null || base == null) {
            return httpUrl;
        }
        return httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    /**
     * Every value goes through String.valueOf, so null becomes the text null. An empty map still
     * posts an empty form rather than sending a GET. The context is not used.
     */
    public static void request(Context context, String url, Map<String, Object> params, final HttpCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        send(url, body.build(), callback);
    }

    /** A post whose answer is not read. */
    public static void request(Context context, String url, Map<String, Object> params) {
        request(context, url, params, null);
    }

    public static void request(String url, HttpCallback callback) {
        send(url, null, callback);
    }

    private static void send(String url, FormBody body, final HttpCallback callback) {
        HttpUrl httpUrl = resolve(url);
        // A bad URL never reaches the network. Its failure still goes through deliver, so it
        // arrives on the main thread like any other.
        if (httpUrl == null) {
            deliver(callback, null, new IOException("bad url: " + url));
            return;
        }
        Request.Builder request = new Request.Builder().url(httpUrl);
        if (body != null) {
            request.post(body);
        }
        // Runs on OkHttp's dispatcher threads. A non-2xx status becomes an IOException naming the
        // code, such as HTTP 404. The finally block closes the response on every path.
        client().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliver(callback, null, new IOException("HTTP " + response.code()));
                    } else {
                        deliver(callback, response.body().string(), null);
                    }
                } catch (IOException e) {
                    deliver(callback, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final HttpCallback callback, final String content, final IOException e) {
        // Fire-and-forget callers pass null, and then nothing is posted at all.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Picks onFailure whenever an exception was passed, and otherwise onSuccess with
                // the body.
                if (e != null) {
                    callback.onFailure(e);
                } else {
                    callback.onSuccess(content);
                }
            }
        });
    }

    private static void report(String kind, Map<String, Object> params) {
        // Writes the app key into the caller's own map and posts with no callback, so report
        // answers are never read.
        params.put("appKey", AdConfig.appId);
        request(null, REPORT_URL + kind, params);
    }

    private static Map<String, Object> params(String platform, String id, String extra) {
        // A HashMap, so the form fields go out in no fixed order.
        Map<String, Object> params = new HashMap<>();
        params.put("plat", platform);
        params.put("id", id);
        params.put("extra", extra);
        return params;
    }

    public static void reportRequest(String platform, String id, String extra) {
        report("request", params(platform, id, extra));
    }

    public static void reportLoad(String platform, int price, int discount, String id, String extra) {
        Map<String, Object> params = params(platform, id, extra);
        params.put("price", price);
        params.put("discount", discount);
        report("load", params);
    }

    public static void reportError(String platform, String id, String extra, String message) {
        Map<String, Object> params = params(platform, id, extra);
        params.put("message", message);
        report("error", params);
    }

    public static void reportError(String platform, String id, String extra, int code) {
        reportError(platform, id, extra, String.valueOf(code));
    }

    public static void reportShow(Context context, String advertId, String platform, String id, int price, int discount, String userId, String requestId) {
        // Here the request id fills the extra field, and the context is not used.
        Map<String, Object> params = params(platform, id, requestId);
        params.put("advertId", advertId);
        params.put("price", price);
        params.put("discount", discount);
        params.put("userId", userId);
        report("show", params);
    }

    /** The end of a position's waterfall and bidding. */
    public static void reportBidding(Context context, String advertId, int mediaShare, String requestId) {
        Map<String, Object> params = new HashMap<>();
        params.put("advertId", advertId);
        params.put("mId", mediaShare);
        params.put("requestId", requestId);
        report("bidding", params);
    }

    /** The server-side reward notice, signed with AdUtils.hash over the values and the sign key. */
    public void reportReward(Context context, long time, String slotId, String advertId, String appKey, String adKey, String sign) {
        // Unlike the other reports, this skips report, so AdConfig.appId is not added. appKey is
        // whatever the caller passes.
        Map<String, Object> params = new HashMap<>();
        params.put("time", time);
        params.put("id", slotId);
        params.put("advertId", advertId);
        params.put("appKey", appKey);
        params.put("adKey", adKey);
        params.put("sign", sign);
        request(context, REPORT_URL + "reward", params);
    }
}

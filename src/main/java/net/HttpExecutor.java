/*
 * Static holder of one cached thread pool, one main-thread Handler and one OkHttpClient with
 * 10-second connect and read timeouts, all shared by every request. post blocks and returns the
 * body of a 2xx answer, get blocks and hands the open response to the caller, and send enqueues
 * the request and discards the answer. All three build their URL through resolve. A non-2xx answer
 * from post or get becomes an IOException whose message is "HTTP " plus the status, and
 * AdRequestAction parses that message back into a code.
 */
package net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The bundled SDK's one request executor: actions run on its worker threads, answers go back to
 * the main thread through runOnMain. Every request goes to the URL the code names, unless the
 * system property cj.server (e.g. http://127.0.0.1:8123) is set: then its scheme, host and port
 * replace the URL's, and the path and query stay.
 */
public final class HttpExecutor {
    /**
     * A cached pool starts a thread whenever none is idle, so actions never wait behind each
     * other.
     */
    private static final ExecutorService workers = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so runOnMain can be called from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private HttpExecutor() {
    }

    public static void execute(Runnable action) {
        workers.execute(action);
    }

    public static void runOnMain(Runnable task) {
        mainHandler.post(task);
    }

    /** The URL the request goes to: the given one, or on the cj.server setting's host. */
    private static HttpUrl resolve(String url) throws IOException {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for a string it cannot read, and that becomes an IOException
        // here.
        if (httpUrl == null) {
            throw new IOException("bad url: " + url);
        }
        String server = System.getProperty("cj.server");
        HttpUrl base = server == null ? null : HttpUrl.parse(server);
        // An unset or unreadable cj.server leaves the URL as given. A setting without a port gets
        // its scheme's default port, so an http host with no port sends requests to port 80.
        return base == null ? httpUrl : httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    /** Posts the form and returns the answer's body; timeoutMillis 0 keeps the default (10 s). */
    public static String post(String url, Map<String, String> form, int timeoutMillis) throws IOException {
        // A timeout of 0 or less keeps the shared client. A positive one derives a client whose
        // call timeout covers the whole call, and newBuilder shares the base client's connection
        // pool.
        OkHttpClient http = timeoutMillis <= 0 ? client : client.newBuilder()
                .callTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build();
        // The body is read inside try-with-resources, before the response is closed on either
        // path.
        try (Response response = http.newCall(request(url, form)).execute()) {
            if (!response.isSuccessful()) {
                // AdRequestAction parses this message format, so changing it changes the codes its
                // callbacks receive.
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    /** Opens a GET from the given byte on (a Range request past 0); the caller closes the response. */
    public static Response get(String url, long fromByte) throws IOException {
        Request.Builder request = new Request.Builder().url(resolve(url));
        if (fromByte > 0) {
            // An open-ended range such as "bytes=4096-" asks for everything from that byte on. A
            // server may ignore it and answer 200 with the whole body, which is why ApkDownloader
            // checks for 206.
            request.header("Range", "bytes=" + fromByte + "-");
        }
        Response response = client.newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            // Closed here because the caller never receives a failed response and so cannot close
            // it.
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        return response;
    }

    /** Posts the form in the background; the answer is not read. */
    public static void send(String url, Map<String, String> form) {
        try {
            // enqueue runs the call on OkHttp's own dispatcher threads, not on the workers pool,
            // and failures are dropped.
            client.newCall(request(url, form)).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The body is closed unread, which releases the connection.
                    response.close();
                }
            });
        } catch (IOException ignored) {
            // a bad URL sends nothing
        }
    }

    private static Request request(String url, Map<String, String> form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            // A null value is sent as an empty string, so a form field is never left out.
            body.add(field.getKey(), field.getValue() == null ? "" : field.getValue());
        }
        return new Request.Builder().url(resolve(url)).post(body.build()).build();
    }
}

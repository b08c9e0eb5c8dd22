/*
 * Stand-in for the SDK maker's HTTP server (not the real server): plain Java on
 * com.sun.net.httpserver, answering from stubs/server/data.json. It answers the init config
 * (/app/map) by app key and a position's network lists (/ad/map) by advert id, with a fresh
 * request id; an unknown key gets code 0 and a message. It records every report posted under
 * /api/report/ and lists them at GET /reports, and serves the files under stubs/server/files.
 * It also serves the quiz's questions (/data/question) and result (/data/result).
 * Run alone: see the README.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer {
    public static final String ROOT = "stubs/server";

    private final HttpServer server;
    private final JSONObject data;
    private final List<JSONObject> reports = new ArrayList<>();

    public StandInServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(ROOT, "data.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give the SDK in the cj.server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The reports received so far, each with its "path" and posted fields. */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = form(exchange);
            if (path.equals("/app/map")) {
                send(exchange, 200, lookup("apps", params.get("appKey"), "app key").toString());
            } else if (path.equals("/ad/map")) {
                JSONObject answer = lookup("ads", params.get("app\u212aey") == null ? null : params.get("advertId"), "advert id");
                if (answer.optInt("code") == 1) {
                    answer.put("rId", UUID.randomUUID().toString());
                }
                send(exchange, 200, answer.toString());
            } else if (path.equals("/ssp/ad")) {
                // the bundled ad SDK's ad request by position id ("ssp" in data.json); its events,
                // posted under /ssp/event/, are recorded with the reports
                send(exchange, 200, lookup("ssp", params.get("posId"), "position id").toString());
            } else if (path.equals("/data/question") || path.equals("/data/result")) {
                send(exchange, 200, quiz(path, params.get("answers")).toString());
            } else if (path.startsWith("/api/report/") || path.startsWith("/ssp/event/")) {
                JSONObject report = new JSONObject(params);
                report.put("path", path);
                synchronized (this) {
                    reports.add(report);
                }
                send(exchange, 200, "{\"code\":1}");
            } else if (path.equals("/reports")) {
                send(exchange, 200, new JSONArray(reports()).toString());
            } else if (path.startsWith("/files/")) {
                File file = new File(ROOT + path);
                if (file.isFile() && !path.contains("..")) {
                    exchange.sendResponseHeaders(200, file.length());
                    try (OutputStream out = exchange.getResponseBody()) {
                        Files.copy(file.toPath(), out);
                    }
                } else {
                    send(exchange, 404, "not found");
                }
            } else {
                send(exchange, 404, "not found");
            }
        } catch (JSONException e) {
            send(exchange, 500, e.getMessage());
        }
    }

    /**
     * The quiz ("quiz" in data.json): its questions, or the four-letter type for the answer codes
     * (joined by commas), each code standing for one letter; per letter pair the letter more
     * answers stand for wins, the first on a tie.
     */
    private JSONObject quiz(String path, String answers) throws JSONException {
        JSONObject quiz = data.getJSONObject("quiz");
        if (path.equals("/data/question")) {
            return new JSONObject().put("reason", "success").put("result", quiz.getJSONArray("questions")).put("error_code", 0);
        }
        String letters = "";
        for (String code : String.valueOf(answers).split(",")) {
            if (quiz.getJSONObject("codes").optString(code).isEmpty()) {
                return new JSONObject().put("reason", "unknown answer code: " + code).put("error_code", 1);
            }
            letters += quiz.getJSONObject("codes").getString(code);
        }
        StringBuilder type = new StringBuilder();
        for (String pair : new String[]{"EI", "SN", "TF", "JP"}) {
            int first = letters.length() - letters.replace(pair.substring(0, 1), "").length();
            int second = letters.length() - letters.replace(pair.substring(1), "").length();
            type.append(first >= second ? pair.charAt(0) : pair.charAt(1));
        }
        return new JSONObject().put("reason", "success").put("result", new JSONObject().put("type", type)).put("error_code", 0);
    }

    /** The entry of data.json's section for the key, as a code 1 answer, or a code 0 error. */
    private JSONObject lookup(String section, String key, String what) throws JSONException {
        JSONObject entry = key == null ? null : data.getJSONObject(section).optJSONObject(key);
        if (entry == null) {
            return new JSONObject().put("code", 0).put("message", "unknown " + what + ": " + key);
        }
        JSONObject answer = new JSONObject(entry.toString());
        answer.put("code", 1);
        return answer;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = read(exchange.getRequestBody());
        String query = exchange.getRequestURI().getRawQuery();
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("stand-in server at " + server.url());
    }
}

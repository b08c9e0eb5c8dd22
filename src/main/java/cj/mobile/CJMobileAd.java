/*
 * Initializes the ad SDK and reports the outcome. init checks the environment, prepares shared
 * state in AdConfig, and then gets a platform configuration from one of three places: memory,
 * SharedPreferences under "init"+appId, or a network request. parseInitResponse turns a response
 * whose code is 1 into one initPlatform call per data entry. Each call is queued on
 * AdConfig.executor, which starts the matching third-party SDK and sets its AdConfig flag only if
 * nothing throws. The result reaches the static initListener through mainHandler on the main
 * looper: what 2 means success, and what 1 means failure with errorMessage. All state is static,
 * so a later init call replaces the listener and shares the cached response.
 */
package cj.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cj.mobile.ad.BaiduFullAd;
import cj.mobile.ad.BeiZiSplashAdapter;
import cj.mobile.ad.CsjAdAdapter;
import cj.mobile.ad.GdtAdLoader;
import cj.mobile.ad.HailiangAdapter;
import cj.mobile.ad.JdAdAdapter;
import cj.mobile.ad.JjRewardAd;
import cj.mobile.ad.KsFullAd;
import cj.mobile.ad.SigFullAd;
import cj.mobile.ad.YmRewardAdapter;
import cj.mobile.ad.YouTuiAdLoader;
import cj.mobile.listener.CJInitListener;
import cj.mobile.task.TaskCenter;
import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLog;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpCallback;
import cj.mobile.util.HttpUtil;
import cj.mobile.util.PrefsUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CJMobileAd {


    /**
     * Failure text that mainHandler reads when it delivers what 1; it is set before each failure
     * message is posted, so the listener sees whatever value is current when the message is
     * handled.
     */
    public static String errorMessage;

    /**
     * Last response whose code was 1; once it is set, init parses it directly and skips the
     * network request for the rest of the process.
     */
    public static String initResponse;

    /**
     * Receives initSuccess or initFailed through mainHandler; init replaces it on every call.
     */
    public static CJInitListener initListener;

    public static String getErrorMessage() {
        return errorMessage;
    }

    public static String setErrorMessage(String errorMessage) {
        CJMobileAd.errorMessage = errorMessage;
        return errorMessage;
    }

    /**
     * Shared entry point for network content and stored content; it passes straight through to
     * parseInitResponse.
     */
    public static void processInit(final Context context, final String appId, final CJInitListener listener, final String content) {
        parseInitResponse(context, appId, listener, content);
    }

    /**
     * Handles one entry of the init data array using the keys plat, id and value. It returns
     * without scheduling anything when id is empty, and optString yields an empty string for a
     * missing key.
     */
    public static void initPlatform(final Context context, final JSONObject object) {
        String platform = object.optString("plat");
        final String id = object.optString("id");
        final String value = object.optString("value");

        if (id == null || id.equals("")) {
            return;
        }
        // Keeps only the text before the first hyphen, so "csj-2" becomes "csj". A hyphen at index
        // 0 is kept because the test is > 0, and such a value then matches no case.
        if (platform.indexOf("-") > 0) {
            platform = platform.substring(0, platform.indexOf("-"));
        }
        final String finalPlatform = platform;
        // The SDK start runs on AdConfig.executor, so initPlatform returns before it finishes.
        // Each case sets its flag only after the start call returns, and any exception is
        // swallowed, leaving the flag unchanged. A platform name with no case does nothing.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                switch (finalPlatform) {
                    case "gdt":
                        try {
                            new GdtAdLoader().initSdk(context, id);
                            AdConfig.gdtInit = true;
                        } catch (Exception e) {

                        }
                        break;
                    case "csj":
                        try {
                            new CsjAdAdapter().initSdk(context, id);
                            AdConfig.csjInit = true;
                        } catch (Exception ignored) {

                        }
                        break;
                    case "ks":
                        try {
                            new KsFullAd().initSdk(context, id);

                            AdConfig.ksInit = true;
                        } catch (Exception ignored) {

                        }
                        break;
                    case "bd":
                        try {
                            new BaiduFullAd().initSdk(context, id);
                            AdConfig.bdInit = true;
                        } catch (Exception ignored) {

                        }
                        break;
                    case "ym":
                        try {
                            // Class.forName throws ClassNotFoundException when this class cannot
                            // be loaded, which skips the init call and leaves ymInit false.
                            Class.forName("com.wxcjym.views.YmConfig");
                            new YmRewardAdapter().initSdk(context, id);
                            // value is parsed only when every character is a digit, so "30" sets
                            // ymValue to 30. A digit string beyond int range makes parseInt throw,
                            // and the catch then also skips setting ymInit.
                            if (value != null && !value.equals("") && isNumeric(value)) {
                                AdConfig.ymValue = Integer.parseInt(value);
                            }
                            AdConfig.ymInit = true;
                        } catch (Exception ignored) {

                        }
                        break;
                    case "jj":
                        try {
                            new JjRewardAd().init(context, id);
                            // Same digit-only parse as the ym case, here into jjValue.
                            if (value != null && !value.equals("") && isNumeric(value)) {
                                AdConfig.jjValue = Integer.parseInt(value);
                            }
                            AdConfig.jjInit = true;
                        } catch (Exception ignored) {

                        }
                        break;
                    case "flash":
                        try {
                            // Both classes must load before TaskCenter receives id and value.
                            Class.forName("com.flashgame.xswsdk.XSWManager");
                            Class.forName("com.flashgame.xswsdk.XswConfig");
                            new TaskCenter().init(id, value);
                            AdConfig.flashInit = true;
                        } catch (Exception ignored) {

                        }
                        break;
                    case "qm":
                        try {
                            // qm is started without the id, though an empty id still stops
                            // initPlatform before this point.
                            new HailiangAdapter().initSdk(context);
                            AdConfig.qmInit = true;
                        } catch (Exception ignored) {

                        }
                        break;
                    case "jd":
                        try {
                            new JdAdAdapter().init(context, id);
                            AdConfig.jdInit = true;
                        } catch (Exception ignored) {

                        }
                        break;
                    case "yt":
                        try {
                            new YouTuiAdLoader().init(context, id);
                            AdConfig.ytInit = true;
                        } catch (Exception ignored) {

                        }
                        break;
                    case "sig":
                        try {
                            // The keys include AdConfig.appId, so each app key keeps its own id
                            // and token. Both are stored before init, so they persist even if init
                            // throws. sigInit, sigId and sigToken are set only after init returns.
                            String sigIdSpKey = "init-sig-" + AdConfig.appId;
                            PrefsUtil.putString(context, sigIdSpKey, id);
                            String sigTokenSpKey = "init-sig-token-" + AdConfig.appId;
                            PrefsUtil.putString(context, sigTokenSpKey, value);
                            new SigFullAd().initSdk(context, id, value);
                            AdConfig.sigInit = true;
                            AdConfig.sigId = id;
                            AdConfig.sigToken = value;
                        } catch (Exception ignored) {

                        }
                        break;
                    case "tz":
                        try {
                            // tz only checks that the class can be loaded; no SDK call is made
                            // here.
                            Class.forName("com.hztz.kankanzhuan.manager.sdk.KanNewsSDK");
                            AdConfig.tzInit = true;
                        } catch (Exception ignored) {

                        }
                        break;
                    case "as":
                        try {
                            Class.forName("com.beizi.fusion.BeiZis");
                            // Unlike sig, the beizi id is written under its appId-scoped key only
                            // after init returns and the flag is set.
                            String idSpKey = "init-beizi-" + AdConfig.appId;
                            new BeiZiSplashAdapter().init(context,id);
                            AdConfig.beiziInit = true;
                            PrefsUtil.putString(context, idSpKey, id);
                        } catch (Exception ignored) {

                        }
                        break;
                }
            }
        };
        AdConfig.executor.execute(r);
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread posted
     * the message. A null listener means the message is dropped.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (getInitListener() != null) {
                        getInitListener().initSuccess();
                    }
                    break;
                case 1:
                    if (getInitListener() != null) {
                        getInitListener().initFailed(getErrorMessage());
                    }
                    break;
            }
        }
    };

    /**
     * Parses content as JSON, and only code 1 counts as success. On success the raw content is
     * cached in memory and in prefs under "init"+appId, each data entry goes to initPlatform, and
     * success is posted 300 ms later. The delay does not wait for the executor tasks, so platform
     * flags may still be false when initSuccess runs. Any other code posts failure with the
     * server's message, and unparseable content posts failure with the content appended.
     */
    public static void parseInitResponse(final Context context, final String appId, final CJInitListener listener, String content) {
        try {
            JSONObject object = new JSONObject(content);
            int code = object.optInt("code");
            if (code == 1) {
                initResponse = content;
                PrefsUtil.putString(context, "init" + appId, content);
                JSONArray data = object.optJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    initPlatform(context, data.optJSONObject(i));
                }
                mainHandler.sendEmptyMessageDelayed(2, 300);
            } else {
                errorMessage = object.optString("message");
                mainHandler.sendEmptyMessage(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorMessage = "数据解析失败：" + content;
            mainHandler.sendEmptyMessage(1);
        }
    }

    public static CJInitListener getInitListener() {
        return initListener;
    }


    public static boolean isEmulator() {
        return AdUtils.isEmulator();
    }

    /**
     * Defaults to false, so init refuses to run on an emulator unless emulatorShowAd(true) was
     * called first.
     */
    public static boolean emulatorAdEnabled;

    /**
     * Turning ads off on an emulator clears only the gdt, csj, extraPlatform, ks, bd, ym and tz
     * flags; the other platform flags keep their values.
     */
    public static void emulatorShowAd(boolean show) {
        emulatorAdEnabled = show;
        // 不让在模拟器中加载广告
        if (!emulatorAdEnabled && AdUtils.isEmulator()) {
            AdConfig.gdtInit = false;
            AdConfig.csjInit = false;
            AdConfig.extraPlatformInit = false;
            AdConfig.ksInit = false;
            AdConfig.bdInit = false;
            AdConfig.ymInit = false;
            AdConfig.tzInit = false;
        }
    }

    /**
     * Scans from the last character backward and returns true once every character has passed
     * Character.isDigit. For "42" it checks '2', then '4', then i reaches -1 and it returns true;
     * "4a" fails on 'a'. An empty string returns true at once, and a null string throws.
     */
    public static boolean isNumeric(String str) {
        int i = str.length();

        do {
            --i;
            if (i < 0) {
                return true;
            }
        } while (Character.isDigit(str.charAt(i)));

        return false;
    }

    public static void offPersonal(boolean off) {
        AdUtils.setOffPersonal(off);
    }

    public static void privacyCompliance(boolean compliant) {
        AdUtils.setPrivacyCompliance(compliant);
    }

    public static String getSdkVersion() {
        return "a.2.5.5";
    }

    /**
     * Null or empty values are ignored; otherwise the value is kept in AdConfig and passed to
     * saveDeviceId.
     */
    public static void setImei(Context context, String imei) {
        if (imei != null && !imei.equals("")) {
            AdConfig.imei = imei;
            AdConfig.saveDeviceId(context, imei);
        }
    }

    /**
     * Same null and empty guard as setImei, applied to oaid.
     */
    public static void setOaid(Context context, String oaid) {
        if (oaid != null && !oaid.equals("")) {
            AdConfig.oaid = oaid;
            AdConfig.saveDeviceId(context, oaid);
        }
    }

    public static String getCJDeviceId(Context context) {
        return AdConfig.getDeviceId(context);
    }


    /**
     * Records the listener first so that even the emulator refusal reaches it. An empty or null
     * appId leaves AdConfig.appId as it was.
     */
    public static void init(final Context context, final String appId, final CJInitListener listener) {
        initListener = listener;
        if (!emulatorAdEnabled && AdUtils.isEmulator()) {
            errorMessage = "模拟器禁止加载广告";
            mainHandler.sendEmptyMessage(1);
            return;
        }
        AdUtils.initContext(context);
        AdUtils.initDevice(context);
        AdConfig.initConfig();
        if (appId != null && !appId.equals("")) {
            AdConfig.appId = appId;
        }

        AdConfig.initialized = true;
        AdConfig.getDeviceId(context);

        // Shows a toast when the placeholder test key is used; init then continues normally.
        if (appId != null && appId.trim().equals("YOUR_TEST_APP_KEY")) {
            Toast.makeText(context, "请注意正在使用测试的id进行广告调用，请在发版时换成正式id", Toast.LENGTH_SHORT).show();
        }
        // A response already accepted in this process is reused and no request is made, so the
        // screen size and debug logging below are skipped too.
        if (initResponse != null && !initResponse.equals("")) {
            parseInitResponse(context, appId, listener, initResponse);
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        AdConfig.screenWidth = dm.widthPixels;
        AdConfig.screenHeight = dm.heightPixels;
        AdLog.debug("sdk", getSdkVersion());
        AdLog.debug("init", appId);
        // A response stored by an earlier run is parsed at once so platforms can start before the
        // network answers. The request below still runs, so the listener can be notified twice and
        // initPlatform can run again for the same entries.
        if (!PrefsUtil.getString(context, "init" + appId).equals("")) {
            parseInitResponse(context, appId, listener, PrefsUtil.getString(context, "init" + appId));
        }
        Map<String, Object> map = new HashMap<>();
        map.put("appKey", appId);
        HttpUtil.init(context);
        HttpUtil.request(context, "https://api.adsdk.example/app/map", map, new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                AdLog.debug("init", content);
                processInit(context, appId, listener, content);
            }

            @Override
            public void onFailure(IOException e) {
                // Falls back to the stored response; only when none exists is failure posted, with
                // the exception's hash code and message in errorMessage.
                AdLog.log("init-error", "code:" + e.hashCode() + "-msg:" + e.getMessage());
                if (!PrefsUtil.getString(context, "init" + appId).equals("")) {
                    processInit(context, appId, listener, PrefsUtil.getString(context, "init" + appId));
                } else {
                    errorMessage = "初始化失败：code：" + e.hashCode() + "--message:" + e.getMessage();
                    mainHandler.sendEmptyMessage(1);
                }
            }
        });
    }
}

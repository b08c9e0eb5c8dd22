/*
 * Static fields that hold SDK settings for the whole process, plus small helpers for request ids,
 * the saved device id and bid results. No field is volatile or guarded, so a value written on one
 * thread has no visibility guarantee on another.
 */
package cj.mobile.util;

import android.content.Context;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide SDK settings. CJMobileAd writes the app key and the per-network init flags; the
 * formats read them before they try a network.
 */
public class AdConfig {
    /** The app key given to CJMobileAd.init. */
    public static String appId = "";
    /** The CSJ media id, set by CsjAdAdapter.initSdk. */
    public static String csjAppId = "";
    public static String ksAppId = "";
    public static String beiziAppId = "";
    public static String sigId = "";
    public static String sigToken = "";
    public static String imei = "";
    public static String oaid = "";

    public static boolean initialized;
    public static boolean gdtInit;
    public static boolean csjInit;
    public static boolean ksInit;
    public static boolean bdInit;
    public static boolean ymInit;
    public static boolean jjInit;
    public static boolean qmInit;
    public static boolean jdInit;
    public static boolean ytInit;
    public static boolean sigInit;
    public static boolean beiziInit;
    public static boolean tzInit;
    public static boolean flashInit;
    public static boolean extraPlatformInit;

    /** Daily caps of the ym and jj reward networks; the init response's "value" sets them. */
    public static int ymValue = Integer.MAX_VALUE;
    /**
     * Integer.MAX_VALUE leaves both caps in practice unlimited until the init response lowers
     * them.
     */
    public static int jjValue = Integer.MAX_VALUE;

    /** 1 when the device has a ready SIM card, 0 when not; AdUtils.initDevice sets it. */
    public static int simCardState = 1;

    /** Privacy switches the networks' controllers read; AdUtils.setPrivacyCompliance sets them. */
    public static boolean privacyMode;
    public static boolean disableAppList;
    public static boolean privacyRestricted;

    public static int screenWidth;
    public static int screenHeight;
    public static int imageWidth = 1080;
    public static int imageHeight = 1920;
    /** Express reward size in dp. */
    public static int rewardWidth = 360;
    public static int rewardHeight = 640;

    /**
     * A cached pool starts threads on demand and drops those idle for 60 seconds, so background
     * tasks never wait in a queue.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();

    private static final String DEVICE_ID = "cj-device-id";

    /**
     * Rebuilds the executor only when it is missing or shut down, so calling this again is
     * harmless.
     */
    public static void initConfig() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
    }

    public static String createRequestId() {
        // Removing the four dashes turns the 36-character UUID into 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The saved device id; a new one is made and saved on first use. */
    public static String getDeviceId(Context context) {
        String id = PrefsUtil.getString(context, DEVICE_ID);
        // An empty stored value counts as no id. A random UUID, dashes kept, is then made and
        // saved once, so later calls return the same id.
        if (id.equals("")) {
            id = UUID.randomUUID().toString();
            saveDeviceId(context, id);
        }
        return id;
    }

    public static void saveDeviceId(Context context, String id) {
        PrefsUtil.putString(context, DEVICE_ID, id);
    }

    /**
     * The context is not used; both getters return the static field as last assigned.
     */
    public static String getImei(Context context) {
        return imei;
    }

    public static String getOaid(Context context) {
        return oaid;
    }

    /** The key the reward signatures are made with: the app key the server issued. */
    public static String getSignKey() {
        return appId;
    }

    /** Keeps the last bidding result of a position: the winning platform and its price. */
    public static void saveBidResult(Context context, String advertId, String platform, int price) {
        // Keeps one entry per position and overwrites it each time. For example, advertId A1 won
        // by gdt at 150 is stored under bidA1 as gdt:150.
        PrefsUtil.putString(context, "bid" + advertId, platform + ":" + price);
    }
}

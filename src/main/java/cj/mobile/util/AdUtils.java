/*
 * Static helpers whose only shared state is appContext, which initContext sets to the application
 * context. initDevice and setPrivacyCompliance write their results into AdConfig. setOffPersonal
 * forwards one flag to three network classes.
 */
package cj.mobile.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import cj.mobile.ad.GdtAdLoader;
import cj.mobile.ad.HailiangAdapter;
import cj.mobile.ad.KsFullAd;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device checks, size conversions and the signature hash.
 */
public class AdUtils {
    public static Context appContext;

    public static void initContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Reads the SIM state into AdConfig.simCardState. */
    public static void initDevice(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager, or any state other than ready such as absent or locked,
        // gives 0.
        AdConfig.simCardState = tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY ? 1 : 0;
    }

    public static boolean isEmulator() {
        // Any single matching build property makes this true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, and adding 0.5
        // truncates to 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        // Same rounding the other way: 100 px at density 2.75 is 36.36, giving 36 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** MD5 of the text, as 32 lower-case hex digits. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, so -1 prints as ff and every
                // byte gives exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the switch on to the networks that offer personalised ads. */
    public static void setOffPersonal(boolean off) {
        // Each call builds new instances and passes the flag through unchanged.
        new GdtAdLoader().setPersonalized(off);
        new HailiangAdapter().setPersonalized(off);
        new KsFullAd().setPersonalRecommend(off);
    }

    /** A compliant app keeps the networks away from location, IP, app list and device data. */
    public static void setPrivacyCompliance(boolean compliant) {
        AdConfig.privacyMode = compliant;
        AdConfig.disableAppList = compliant;
        AdConfig.privacyRestricted = compliant;
    }
}

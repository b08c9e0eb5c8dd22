/*
 * A Serializable value object parsed once from an ad's material JSON, so ad data that holds it can
 * be put in an Intent extra. Every string field stays null when its key is missing or JSON null,
 * and ldptype reads 0 when missing. Only ldp has a setter.
 */
package com.alliance.ssp.ad.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An ad's material: image (adm) or video URL, title, description, landing page (ldp) and its type
 * (ldptype 1: an app download, whose APK URL is the deeplink), template id, and the app's
 * information for download ads.
 */
public class Material implements Serializable {
    private String adm;
    private String videourl;
    private String title;
    private String desc;
    private String ldp;
    /**
     * The landing page type; 0 when the key is absent or not a number.
     */
    private int ldptype;
    private String tempid;
    private String deeplink;
    private String apkname;
    private String appPublisher;
    private String versionName;
    private String appIntro;
    private String permissionUrl;
    private String privacyUrl;

    public Material() {
        // Delegates with null, so a no-argument Material has every string null and ldptype 0.
        this(null);
    }

    /** Reads the material from its JSON; null gives an empty one. */
    public Material(JSONObject json) {
        if (json == null) {
            return;
        }
        adm = text(json, "adm");
        videourl = text(json, "videourl");
        title = text(json, "title");
        desc = text(json, "desc");
        ldp = text(json, "ldp");
        // optInt converts numeric strings, e.g. "1" gives 1, and gives 0 for anything else.
        ldptype = json.optInt("ldptype");
        tempid = text(json, "tempid");
        deeplink = text(json, "deeplink");
        apkname = text(json, "apkname");
        appPublisher = text(json, "appPublisher");
        versionName = text(json, "versionName");
        appIntro = text(json, "appIntro");
        permissionUrl = text(json, "permissionUrl");
        privacyUrl = text(json, "privacyUrl");
    }

    /** The field's text, null when it is absent. */
    static String text(JSONObject json, String name) {
        // isNull is true both for a missing key and for JSON null, so both give null. Any other
        // value comes back as its string, e.g. the number 5 gives "5".
        return json.isNull(name) ? null : json.optString(name);
    }

    public String getAdm() {
        return adm;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLdp() {
        return ldp;
    }

    public void setLdp(String ldp) {
        // The only mutable field, so the landing page URL can be replaced after parsing.
        this.ldp = ldp;
    }

    public int getLdptype() {
        return ldptype;
    }

    public String getTempid() {
        return tempid;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getApkname() {
        return apkname;
    }

    public String getappPublisher() {
        return appPublisher;
    }

    public String getversionName() {
        return versionName;
    }

    public String getappIntro() {
        return appIntro;
    }

    public String getpermissionUrl() {
        return permissionUrl;
    }

    public String getprivacyUrl() {
        return privacyUrl;
    }
}

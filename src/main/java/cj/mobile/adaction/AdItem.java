/*
 * Holds one ad as parsed from the server reply: what to show, where a click leads and how to
 * download the app. Its fields are public and can also be reached through the getters and setters.
 */
package cj.mobile.adaction;

import java.io.Serializable;

public class AdItem implements Serializable {
    /**
     * The title also names the downloaded file, title + ".apk", so it decides where the APK is
     * saved.
     */
    public String title;
    public String downloadUrl; // 下载地址
    public String packageName; // 包名
    public String url; // 图片或视频地址

    /**
     * Opened on a click for type 0, and for type 1 when the app is installed. For type 2 it is
     * copied to the clipboard.
     */
    public String targetUrl;

    public int skipSeconds;
    /**
     * Sent as uid in every show and click report.
     */
    public String uid;
    public int actionType; // 0 - 打开网页; 1 - 打开链接或下载安装; 2 - 复制到剪切板并打开APP或下载安装

    public String getPackageName() {
        return packageName;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setSkipSeconds(int skipSeconds) {
        this.skipSeconds = skipSeconds;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setDescription(String description) {

    }

    public String getTitle() {
        return title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public int getActionType() {
        return actionType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSkipSeconds() {
        return skipSeconds;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

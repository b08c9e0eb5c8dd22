package cj.mobile.adaction;

import java.io.Serializable;

public class AdItem implements Serializable {
    public String title;
    public String downloadUrl; // 下载地址
    public String packageName; // 包名
    public String url; // 图片地址

    public String thumbUrl;

    public int index;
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

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setDescription(String description) {

    }

    public String getTitle() {
        return title;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getActionType() {
        return actionType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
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

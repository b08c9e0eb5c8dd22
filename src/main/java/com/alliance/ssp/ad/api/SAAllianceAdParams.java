/*
 * A mutable holder that a caller fills with setters before a load and passes to SAAllianceAd.
 * Unset fields stay null, 0 and false.
 */
package com.alliance.ssp.ad.api;

/**
 * One ad request's parameters: the position id, the image size the app accepts (pixels) and
 * whether video starts muted. Screen_Width and Screen_Height hold the screen size in
 * pixels once SAAllianceAdSdk.init has run.
 */
public class SAAllianceAdParams {
    /**
     * Static and shared by all requests; both read 0 until SAAllianceAdSdk.init sets them from the
     * display metrics.
     */
    public static int Screen_Width;
    public static int Screen_Height;

    private String posId;
    private int imageAcceptedWidth;
    private int imageAcceptedHeight;
    /**
     * False by default, so video ads start with sound unless setVideoMuted(true) was called.
     */
    private boolean videoMuted;

    public SAAllianceAdParams() {
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public int getImageAcceptedWidth() {
        return imageAcceptedWidth;
    }

    /**
     * Stored as given, with no check that it is positive.
     */
    public void setImageAcceptedWidth(int width) {
        this.imageAcceptedWidth = width;
    }

    public int getImageAcceptedHeight() {
        return imageAcceptedHeight;
    }

    public void setImageAcceptedHeight(int height) {
        this.imageAcceptedHeight = height;
    }

    /** The express view size is not sent: the ad server answers by position. */
    public void setExpressViewAcceptedWidth(int width) {
    }

    /**
     * Ignored like the width: the value is dropped.
     */
    public void setExpressViewAcceptedHeight(int height) {
    }

    public void setVideoMuted(boolean muted) {
        this.videoMuted = muted;
    }

    /** What setVideoMuted set: true starts video ads without sound. */
    public boolean getMute() {
        return videoMuted;
    }
}

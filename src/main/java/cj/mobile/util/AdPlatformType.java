/*
 * Plain int codes 1 to 8, one per format, not an enum; changing a number changes what the server
 * receives.
 */
package cj.mobile.util;

/**
 * Ad formats, as the loaders keep them and send them to the server.
 */
public class AdPlatformType {
    public static final int SPLASH = 1;
    public static final int BANNER = 2;
    public static final int INTERSTITIAL = 3;
    public static final int REWARD = 4;
    public static final int FULL_SCREEN = 5;
    public static final int NATIVE_EXPRESS = 6;
    public static final int NATIVE = 7;
    public static final int VIDEO_FLOW = 8;
}

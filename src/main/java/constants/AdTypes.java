/*
 * String constants naming each ad format. The private constructor means the class is never
 * instantiated.
 */
package constants;

/**
 * The names the ad objects give as their type (AdBase.getAdType).
 */
public final class AdTypes {
    public static final String SPLASH = "splash";
    public static final String INTERSTITIAL = "interstitial";
    public static final String BANNER = "banner";
    public static final String EXPRESS_FEED = "express_feed";
    public static final String REWARD_VIDEO = "reward_video";
    /** The self-rendered native feed. */
    public static final String NATIVE_FEED = "native_feed";

    private AdTypes() {
    }
}

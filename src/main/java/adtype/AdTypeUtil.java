package adtype;

import adlabel.AdLabels;

/**
 * The banner's names for AdLabels' rules.
 */
public final class AdTypeUtil {
    private AdTypeUtil() {
    }

    public static boolean isTextAd(int restype) {
        return AdLabels.showsTextLabel(restype);
    }

    public static boolean isLogoAd(int restype) {
        return AdLabels.showsLogoLabel(restype);
    }
}

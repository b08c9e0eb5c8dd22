/*
 * Maps an ad's restype to the label it shows: exactly 1 gives the text label and exactly 2 the
 * logo label.
 */
package adlabel;

/**
 * Which label an ad shows, by its restype: 1 the text label ("广告"), 2 the logo label; any other
 * restype keeps the layout's own.
 */
public final class AdLabels {
    private AdLabels() {
    }

    public static boolean showsTextLabel(int restype) {
        return restype == 1;
    }

    public static boolean showsLogoLabel(int restype) {
        return restype == 2;
    }
}

/*
 * Base for every ad object the app receives: it holds the reported price and the on-screen view.
 */
package base;

import android.view.View;
import android.view.ViewGroup;

/**
 * A loaded ad as the app holds it: its price (the eCPM it reports) and, once built, its view.
 */
public abstract class AdBase {
    /** The price the server gave, "-1" when it gave none. */
    public String price;
    public View adView;

    public abstract String getAdType();

    public String getECPM() {
        return price;
    }

    /** Takes the ad's view off the screen. */
    public void destroy() {
        // Only detaches when the view has a ViewGroup parent; a view that was never added, or is
        // null, is left alone.
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}

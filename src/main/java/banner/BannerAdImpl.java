/*
 * Abstract banner ad built on AdBase that stores the caller's interaction listener in a
 * package-visible field subclasses can read.
 */
package banner;

import base.AdBase;

import com.alliance.ssp.ad.api.banner.SABannerAd;
import com.alliance.ssp.ad.api.banner.SABannerAdInteractionListener;

public abstract class BannerAdImpl extends AdBase implements SABannerAd {

    /**
     * Stays null until a listener is set.
     */
    SABannerAdInteractionListener interactionListener = null;

    @Override
    public void setBannerAdInteractionListener(SABannerAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }


}

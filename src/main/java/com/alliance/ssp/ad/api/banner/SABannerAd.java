/*
 * A loaded banner handed to onBannerAdLoad. The app sets its listener, places it with
 * bindContainer and frees it with destroy.
 */
package com.alliance.ssp.ad.api.banner;

import android.view.ViewGroup;

/**
 * A loaded banner. bindContainer shows it in the container once its image is ready.
 */
public interface SABannerAd {
    void setBannerAdInteractionListener(SABannerAdInteractionListener listener);

    void bindContainer(ViewGroup container);

    String getECPM();

    void destroy();
}

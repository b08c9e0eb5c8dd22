/*
 * Banner load listener: success gives the SABannerAd, and failure comes through onError.
 */
package com.alliance.ssp.ad.api.banner;

import com.alliance.ssp.ad.api.SAAllianceAdLoadListener;

public interface SABannerAdLoadListener extends SAAllianceAdLoadListener {
    void onBannerAdLoad(SABannerAd bannerAd);
}

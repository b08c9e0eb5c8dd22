package com.alliance.ssp.ad.api.nativead;

import com.alliance.ssp.ad.api.SAAllianceAdLoadListener;
import com.alliance.ssp.ad.api.SAAllianceNativeFeedAdData;

/**
 * Load listener of the self-rendered native feed.
 */
public interface SANativeFeedAdLoadListener extends SAAllianceAdLoadListener {
    /** The ad came: the app builds its view from the data and binds it with bindAdToView. */
    void onNativeFeedAdLoad(SAAllianceNativeFeedAdData data);
}

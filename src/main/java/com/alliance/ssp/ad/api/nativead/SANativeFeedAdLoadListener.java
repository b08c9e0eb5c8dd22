package com.alliance.ssp.ad.api.nativead;

import com.alliance.ssp.ad.api.SAAllianceAdLoadListener;

/**
 * Load listener of the self-rendered native feed.
 */
public interface SANativeFeedAdLoadListener extends SAAllianceAdLoadListener {
    // TODO(issue F): the success callback, carrying the feed data the native feed hands over.
}

/*
 * A stateless factory: each call makes a new SAAllianceAd that holds the given activity weakly.
 */
package com.alliance.ssp.ad.api;

import android.app.Activity;

/**
 * Makes the SAAllianceAd an activity loads its ads through; see SAAllianceAdSdk.getSAAllianceAdManager.
 */
public final class SAAllianceAdManager {
    SAAllianceAdManager() {
    }

    public SAAllianceAd createSAAllianceAd(Activity activity) {
        return new SAAllianceAd(activity);
    }
}

/*
 * Express feed load listener: one load can give several ads, delivered together as a list.
 */
package com.alliance.ssp.ad.api.expressfeed;

import com.alliance.ssp.ad.api.SAAllianceAdLoadListener;

import java.util.List;

public interface SAExpressFeedAdLoadListener extends SAAllianceAdLoadListener {
    void onExpressFeedAdLoad(List<SAExpressFeedAd> ads);

    /** The ads' material is ready to render. */
    void onResourceLoad();
}

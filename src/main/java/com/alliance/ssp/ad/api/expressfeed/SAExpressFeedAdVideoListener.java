/*
 * Set through setExpressFeedAdVideoListener for video template ads.
 */
package com.alliance.ssp.ad.api.expressfeed;

/**
 * Video events of an express feed ad.
 */
public interface SAExpressFeedAdVideoListener {
    void onVideoPlayStart();

    void onVideoPlayComplete();
}

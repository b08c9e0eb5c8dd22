package com.alliance.ssp.ad.utils;

import base.AdLoaderBase;

/**
 * The interstitial's name for GestureHandler.
 */
public class AdGestureListener extends GestureHandler {
    public AdGestureListener(AdLoaderBase<?> ad) {
        super(ad);
    }
}

/*
 * The callback pair an app passes to bindAdToView to hear a native feed ad's exposure and click.
 */
package com.alliance.ssp.ad.api;

/**
 * Events of a self-rendered native feed ad: it was seen, it was clicked.
 */
public interface NMNativeADEventListener {
    void onAdExposed();

    void onAdClicked();
}

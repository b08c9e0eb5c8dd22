/*
 * Base of every format's load listener; each format adds its own success callbacks.
 */
package com.alliance.ssp.ad.api;

/**
 * What every format's load listener has: the load failed, with the SDK's error code and a message.
 */
public interface SAAllianceAdLoadListener {
    void onError(int code, String message);
}

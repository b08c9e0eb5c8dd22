/*
 * AdRequestAction reports each request through one of these methods, and onSuccess's result is an
 * SAAllianceEngineData.
 */
package com.alliance.ssp.ad.http;

/**
 * Answer of an ad request, on the main thread: the parsed SAAllianceEngineData, or a failure code
 * (the HTTP status, or -1 when no answer came or it could not be read) and message.
 */
public interface HttpCallback {
    void onSuccess(Object result);

    void onFailure(int code, String message);
}

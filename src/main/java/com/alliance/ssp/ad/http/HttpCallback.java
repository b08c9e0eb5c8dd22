package com.alliance.ssp.ad.http;

/**
 * The name the formats' inline request callbacks use for RequestCallback.
 */
public interface HttpCallback extends RequestCallback {
}

package com.alliance.ssp.ad.api.expressfeed;

/**
 * Video events of an express feed ad.
 */
public interface SAExpressFeedAdVideoListener {
    // TODO(issue F): the video events the express feed reports; nothing calls one yet.
}

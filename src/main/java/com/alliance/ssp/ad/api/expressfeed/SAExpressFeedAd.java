/*
 * One loaded template feed ad. Its listeners should be set before render(), since rendering
 * reports through them. getECPM gives its price as text.
 */
package com.alliance.ssp.ad.api.expressfeed;

/**
 * A loaded express (template) feed ad; render() builds its view and hands it to
 * SAExpressFeedAdInteractionListener.onRenderSuccess.
 */
public interface SAExpressFeedAd {
    void setExpressFeedAdInteractionListener(SAExpressFeedAdInteractionListener listener);

    void setExpressFeedAdVideoListener(SAExpressFeedAdVideoListener listener);

    void render();

    int getAdInteractionType();

    int getAdMode();

    String getECPM();

    void destroy();
}

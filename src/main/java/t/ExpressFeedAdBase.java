/*
 * Abstract base for express feed ads that stores the ad mode, the interaction type and two
 * listener slots. Subclasses read these package-private fields directly. The public getters and
 * setters only expose or replace them.
 */
package t;

import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdInteractionListener;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdVideoListener;

import base.AdBase;

public abstract class ExpressFeedAdBase extends AdBase implements SAExpressFeedAd {
    /**
     * Both values stay -1 until a subclass assigns them. ExpressFeedAdView.destroy checks whether
     * adMode equals 40.
     */
    int adMode = -1;
    int adInteractionType = -1;
    /**
     * This is package-private so ExpressFeedAdView.render can read it. When null, render reports
     * nothing.
     */
    SAExpressFeedAdInteractionListener interactionListener = null;
    SAExpressFeedAdVideoListener videoListener = null;
    @Override
    public int getAdInteractionType() {
        return this.adInteractionType;
    }
    @Override
    public int getAdMode() {
        return this.adMode;
    }
    @Override
    public void setExpressFeedAdInteractionListener(SAExpressFeedAdInteractionListener listener) {
        this.interactionListener = listener;
    }
    @Override
    public void setExpressFeedAdVideoListener(SAExpressFeedAdVideoListener listener) {
        this.videoListener = listener;
    }
}

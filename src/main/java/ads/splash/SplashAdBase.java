/*
 * Base for splash ads that keeps the interaction listener passed to
 * setSplashAdInteractionListener, package-visible for subclasses, null until set.
 */
package ads.splash;

import base.AdBase;

import com.alliance.ssp.ad.api.splash.SASplashAd;
import com.alliance.ssp.ad.api.splash.SASplashAdInteractionListener;

public abstract class SplashAdBase extends AdBase implements SASplashAd {

    SASplashAdInteractionListener interactionListener = null;

    @Override
    public void setSplashAdInteractionListener(SASplashAdInteractionListener listener) {
        interactionListener = listener;
    }

}

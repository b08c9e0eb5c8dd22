/*
 * Holds a splash ad's load settings, the target container and a timeout, next to what AdLoaderBase
 * stores. The constructor sets loadState to 1.
 */
package ads.splash;

import core.AdLoadContext;
import base.AdLoaderBase;

import android.app.Activity;
import android.view.ViewGroup;

import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.splash.SASplashAdLoadListener;

import java.lang.ref.WeakReference;

public class SplashAdLoader extends AdLoaderBase<SASplashAdLoadListener> {

    protected ViewGroup container = null;
    /**
     * The default of 3000 is always overwritten by the constructor's timeout argument.
     */
    protected int timeout = 3000;

    public int loadState;

    public SplashAdLoader(WeakReference<Activity> context, String appId, String posId, ViewGroup container, int timeout,
                          SAAllianceAdParams adParams, SASplashAdLoadListener listener, AdLoadContext adLoadContext) {
        super(context,appId,posId, adParams, listener, adLoadContext);
        this.container = container;
        this.timeout = timeout;
        loadState = 1;
    }

    /**
     * Empty here, so showIn does nothing unless a subclass overrides it.
     */
    public void showIn(ViewGroup container) {}
}

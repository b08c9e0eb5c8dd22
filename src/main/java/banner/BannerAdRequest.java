/*
 * Banner load request built on AdLoaderBase: the constructor passes the shared load arguments to
 * the base class and keeps the target container and a fixed ad type of 4 itself.
 */
package banner;

import core.AdLoadContext;
import base.AdLoaderBase;

import android.app.Activity;
import android.view.ViewGroup;

import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.banner.SABannerAdLoadListener;

import java.lang.ref.WeakReference;

public class BannerAdRequest extends AdLoaderBase<SABannerAdLoadListener> {

    protected ViewGroup container = null;
    public int adType;

    public BannerAdRequest(WeakReference<Activity> activityRef, String adSpaceId, String adId, ViewGroup container, SAAllianceAdParams adParams, SABannerAdLoadListener listener, AdLoadContext context) {
        super(activityRef, adSpaceId, adId, adParams, listener, context);
        this.container = container;
        adType = 4;
    }

    /**
     * Does nothing here, so a view passed in later is ignored and the constructor's container
     * stays in use.
     */
    @Override
    public void bindContainer(ViewGroup bindView) {

    }
}

/*
 * Base for native feed loaders. It passes every constructor argument to AdLoaderBase, typed for
 * SANativeFeedAdLoadListener, then fixes adType at 3 and starts with no container view.
 * NativeFeedAdImpl logs adType and sends it in its ad request.
 */
package ads.nativefeed;

import android.app.Activity;
import android.view.ViewGroup;

import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.nativead.SANativeFeedAdLoadListener;

import java.lang.ref.WeakReference;

import base.AdLoaderBase;
import core.AdLoadContext;

public class NativeFeedAdLoader extends AdLoaderBase<SANativeFeedAdLoadListener>  {

    public int adType;

    protected ViewGroup containerView = null;

    public NativeFeedAdLoader(
            WeakReference<Activity> activityRef,
            String requestTag,
            String adCode,
            SAAllianceAdParams params,
            SANativeFeedAdLoadListener listener,
            AdLoadContext slot) {
        super(activityRef, requestTag, adCode, params, listener, slot);
        this.containerView = null;
        // Set after super returns and before any subclass constructor body runs, so the request
        // built there already sees 3.
        this.adType = 3;

    }



}

/*
 * Loader for express feed ads that passes the activity reference, ids, params, listener and load
 * context unchanged to AdLoaderBase. It then sets its own defaults: no container and a span count
 * of 3.
 */
package t;

import core.AdLoadContext;

import android.app.Activity;
import android.view.ViewGroup;

import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;

import java.lang.ref.WeakReference;

import base.AdLoaderBase;

public class ExpressFeedAdLoader extends AdLoaderBase<SAExpressFeedAdLoadListener> {
    public int spanCount;
    protected ViewGroup container = null;

    public ExpressFeedAdLoader(WeakReference<Activity> activityReference, String advertId, String groupId, SAAllianceAdParams loadParams, SAExpressFeedAdLoadListener loadListener, AdLoadContext adLoadContext) {
        super(activityReference, advertId, groupId, loadParams, loadListener, adLoadContext);
        container = null;
        // Because spanCount is public, callers can change this default of 3 after construction.
        spanCount = 3;
    }
}

/*
 * Loader for reward video ads. The constructor passes the host activity reference, ad id, tag,
 * params, load listener and load context straight to AdLoaderBase. The public adType field marks
 * requests from this loader as type 6.
 */
package ads.reward.video;

import android.app.Activity;

import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.reward.SARewardVideoAdLoadListener;

import java.lang.ref.WeakReference;

import base.AdLoaderBase;
import core.AdLoadContext;

public class RewardVideoAdLoader extends AdLoaderBase<SARewardVideoAdLoadListener> {
    public RewardVideoAdLoader(WeakReference<Activity> callHostActivityRef, String adId, String adTag, SAAllianceAdParams saAllianceAdParams, SARewardVideoAdLoadListener rewardAdLoadListener, AdLoadContext adLoadContext) {
        super(callHostActivityRef, adId, adTag, saAllianceAdParams, rewardAdLoadListener, adLoadContext);
    }

    /**
     * The ad type code the request carries.
     */
    public int adType = 6;

    public void attachActivity(Activity callHostActivity) {

    }

}

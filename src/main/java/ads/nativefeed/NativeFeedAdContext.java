/*
 * Success payload for the feed load listener: it carries the chosen ad data and the
 * NativeFeedAdImpl that loaded it, and reports its type as AdTypes.NATIVE_FEED.
 */
package ads.nativefeed;

import android.view.View;

import com.alliance.ssp.ad.bean.SAAllianceAdData;

import constants.AdTypes;

public final class NativeFeedAdContext extends FeedAdItem {

     /**
      * Protected, so instances come from this package, where NativeFeedAdImpl fills both public
      * fields before notifying success.
      */
     protected NativeFeedAdContext() { }

    private View itemView = null;

    public SAAllianceAdData adData;

    public NativeFeedAdImpl feedAd;

    @Override
    public final String getAdType() {  return AdTypes.NATIVE_FEED; }

    @Override
    public final void destroy() {
        super.destroy();
    }

}

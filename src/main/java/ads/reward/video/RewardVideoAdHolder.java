/*
 * Abstract base for reward video ads that keeps the listener given through the SARewardVideoAd
 * interface in a public field, where subclasses can read it to report events.
 */
package ads.reward.video;

import com.alliance.ssp.ad.api.reward.SARewardVideoAd;
import com.alliance.ssp.ad.api.reward.SARewardVideoAdInteractionListener;

import base.AdBase;

public abstract class RewardVideoAdHolder extends AdBase implements SARewardVideoAd {

    public SARewardVideoAdInteractionListener interactionListener = null;

    @Override
    public void setRewardVideoAdInteractionListener(SARewardVideoAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

}

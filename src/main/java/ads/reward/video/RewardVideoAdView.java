/*
 * Reward-video ad holder that reports the reward-video ad type and otherwise keeps the holder's
 * destroy behaviour.
 */
package ads.reward.video;

import constants.AdTypes;

public final class RewardVideoAdView extends RewardVideoAdHolder {
    @Override
    public final String getAdType() {
        return AdTypes.REWARD_VIDEO;
    }

    @Override
    public final void destroy() {
        super.destroy();
    }

}

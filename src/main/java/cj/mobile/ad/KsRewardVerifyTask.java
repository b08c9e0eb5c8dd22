/*
 * Waits one second, then sends a signed reward report for a RewardAdInteraction. It reads appKey,
 * slotId and context from interaction.loader, and userId and extraData from the loader's owner.
 */
package cj.mobile.ad;

public class KsRewardVerifyTask implements Runnable {
    public final RewardAdInteraction interaction;

    public KsRewardVerifyTask(RewardAdInteraction interaction) {
        this.interaction = interaction;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
        }
        long timestamp = System.currentTimeMillis() / 1000;
        // The parentheses do not change the hash input, because slotId is a String and every part
        // joins as text: appKey, slotId, seconds, userId, sign key.
        String sign = cj.mobile.util.AdUtils.hash(interaction.loader.appKey + (interaction.loader.slotId + timestamp + interaction.loader.owner.userId + cj.mobile.util.AdConfig.getSignKey()));
                new cj.mobile.util.HttpUtil().reportReward(interaction.loader.context, timestamp, interaction.loader.appKey, interaction.loader.owner.userId, interaction.loader.owner.extraData, interaction.loader.slotId, sign);
    }
}

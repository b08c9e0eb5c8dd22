/*
 * Waits one second, then sends one signed reward report through HttpUtil. It reads the app id,
 * slot id, user id and custom data from interactionListener.loadListener.
 */
package cj.mobile.ad;

import cj.mobile.util.AdConfig;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpUtil;

/**
 * Client-mode reward report started from onAdShow. It builds the same signature as the server-mode
 * path.
 */
public class YouTuiRewardVerifyTask implements Runnable {
    final public YouTuiRewardInteractionListener interactionListener;

    public YouTuiRewardVerifyTask(YouTuiRewardInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void run() {

        try {
            // One-second delay before reporting; an interrupt only ends the wait early.
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }
        // Taken after the delay, in seconds, and the same value goes into both the signature and
        // the report.
        long timeStamp = System.currentTimeMillis() / 1000;
        // The signature is the MD5 hex of appId, slotId, the seconds value, the user id and the
        // sign key, joined with no separators. The sign key is AdConfig.appId.
        String sign = AdUtils.hash(interactionListener.loadListener.appId + interactionListener.loadListener.slotId + timeStamp + interactionListener.loadListener.loader.getUserId() + AdConfig.getSignKey());
                // The report is sent with no callback, so its answer is never read. The sleep
                // above blocks whichever thread runs this task, so run it off the main thread.
                new HttpUtil().reportReward(interactionListener.loadListener.context, timeStamp, interactionListener.loadListener.appId, interactionListener.loadListener.loader.getUserId(), interactionListener.loadListener.loader.getCustomData(), interactionListener.loadListener.slotId, sign);

    }
}

/*
 * A single static field, null until the host assigns it, shared process-wide.
 */
package cj.mobile.h;

import cj.mobile.listener.CJRewardListener;

/** The host app's listener for the rewards earned inside the quiz; CJMBTIActivity hands each onReward on to it. */
public class RewardCallbackHolder {
    public static CJRewardListener listener;
}

/*
 * Reward-ad callbacks; onReward carries a request id when the reward is earned.
 */
package cj.mobile.listener;

public interface CJRewardListener {
    void onLoad();

    void onShow();

    void onClick();

    void onClose();

    void onVideoStart();

    void onVideoEnd();

    void onReward(String requestId);

    void onError(String code, String message);
}

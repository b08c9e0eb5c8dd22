package cj.mobile.reward;

/**
 * 激励视频监听
 * <p>
 * 定义：reward
 */
public interface RewardVideoListener {
    void onLoad();//广告加载完毕

    void onClose();//广告关闭

    void onClick();//广告点击

    void onShow();//广告展示

    void onReward();

    void onVideoStart();//视频开始播放

    void onVideoEnd();//视频播放结束
}

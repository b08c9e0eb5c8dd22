/*
 * Loads a CJ reward video for one ad slot and shows it as soon as loading finishes. The single
 * static instance is replaced on each call, and the listener's onLoad reads it back. The other
 * callbacks only log under the tag rewardVideo, and the video start and end callbacks do nothing.
 */
package ads.reward;

import android.app.Activity;

import cj.mobile.CJRewardVideo;
import cj.mobile.listener.CJRewardListener;

import logging.LogUtils;

public class RewardVideoLoader {
    /**
     * Shared between loadRewardVideo and its listener; each call overwrites it, so it holds the
     * most recently created video.
     */
    static CJRewardVideo rewardVideo;
    public static void loadRewardVideo(Activity activity,String posId){
        rewardVideo = new CJRewardVideo(); // 创建激励视频
        rewardVideo.setMainActivity(activity). // 传入Activity
                setIsPreLoad(false). // 不预加载
                setUserId("1"). // 用户ID
                setExtend("1").// 激励视频扩展信息
                setListener(new CJRewardListener() { // 设置奖励视频广告监听

                    @Override
                    public void onLoad() { // 广告加载完成
                        rewardVideo.showAd(activity); // 加载完成后立即展示广告
                    }

                    @Override
                    public void onVideoStart() { // 视频播放开始

                    }

                    @Override
                    public void onVideoEnd() { // 视频播放完毕

                    }

                    @Override
                    public void onShow() { // 广告展示
                        LogUtils.log("rewardVideo", "onShow");
                    }

                    @Override
                    public void onClick() { // 广告点击
                        LogUtils.log("rewardVideo", "onClick");
                    }

                    @Override
                    public void onReward(String userId) { // 获得奖励
                        // Logs a fixed true; the userId passed in is not used.
                        LogUtils.log("rewardVideo", "onRewardVerify:" + true);
                    }

                    @Override
                    public void onClose() { // 广告关闭
                        LogUtils.log("rewardVideo", "onClose");
                    }

                    @Override
                    public void onError(String code, String message) { // 广告错误回调
                        LogUtils.log("rewardVideo", "onError");
                    }
                });
        // Loading starts only after every setter and the listener are attached; a successful load
        // reaches onLoad, which then calls showAd.
        rewardVideo.loadAd(posId); // 广告加载，posId->广告位 id
    }
}

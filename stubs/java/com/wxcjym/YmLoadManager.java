// Stand-in for the ym ad SDK's load manager (com.wxcjym): a reward load posts its result to the
// main looper after YmConfig.delay ms, a fill for a non-empty slot id while YmConfig.fill is on,
// else an error.
package com.wxcjym;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wxcjym.views.YmConfig;

public class YmLoadManager {
    public void loadRewardAd(final YmScene scene, final RewardAdListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!YmConfig.fill || TextUtils.isEmpty(scene.posId)) {
                    listener.onError(204, "no ad");
                    return;
                }
                listener.onRewardAdLoad(new YmRewardAd());
            }
        }, YmConfig.delay);
    }

    public interface RewardAdListener {
        void onError(int code, String message);

        void onRewardAdLoad(YmRewardAd ad);
    }
}

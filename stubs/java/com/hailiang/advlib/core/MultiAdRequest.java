// Stand-in for the Hailiang ad SDK's ad request (com.hailiang.advlib): posts the result to the
// main looper, a fill for a non-empty slot id while AiClkAdManager.fill is on, else a failure.
package com.hailiang.advlib.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hailiang.advlib.api.AiClkAdManager;

public class MultiAdRequest implements IMultiAdRequest {
    @Override
    public void invokeADV(final AdRequestParam param) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!AiClkAdManager.fill || TextUtils.isEmpty(param.adslotID)) {
                    param.adLoadListener.onAdFailed("no ad");
                    return;
                }
                param.adLoadListener.onADLoaded(new MultiAdObject(param, AiClkAdManager.ecpm));
            }
        });
    }
}

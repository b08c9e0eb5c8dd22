// Stand-in for com.bytedance.sdk.openadsdk.CSJSplashAd (CSJ ad SDK): a plain splash view that
// plays a full view, show then close, once it is attached to a window.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class CSJSplashAd {
    public final CsjStandIn.ShowView view;
    public SplashAdListener listener;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public CSJSplashAd(Context context) {
        view = new CsjStandIn.ShowView(context);
        view.onShow = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSplashAdShow(CSJSplashAd.this);
                    listener.onSplashAdClose(CSJSplashAd.this, 1);
                }
            }
        };
    }

    public void setSplashAdListener(final SplashAdListener listener) {
        this.listener = listener;
        CsjStandIn.lastClick = new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdClick(CSJSplashAd.this);
            }
        };
    }

    public View getSplashView() {
        return view;
    }
}

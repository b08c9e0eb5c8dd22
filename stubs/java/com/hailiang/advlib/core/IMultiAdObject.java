// Stand-in for the Hailiang ad SDK's loaded ad (com.hailiang.advlib).
package com.hailiang.advlib.core;

import android.app.Activity;
import android.view.ViewGroup;

public interface IMultiAdObject {
    int getECPM();

    void winNotice(int price);

    void lossNotice(int price, String code, String winner);

    void destroy();

    void showInteractionAd(Activity activity, AdRequestParam.ADInteractionListener listener);

    void showRewardVideo(Activity activity, AdRequestParam.ADRewardVideoListener listener);

    void showSplashView(ViewGroup container, SplashEventListener listener);

    interface SplashEventListener {
        void onObTimeOver();

        void onObShow();

        void onObSkip();

        void onObClicked();
    }
}

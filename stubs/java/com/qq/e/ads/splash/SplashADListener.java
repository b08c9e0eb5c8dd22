// Stand-in for com.qq.e.ads.splash.SplashADListener (GDT ad SDK).
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADExposure();

    void onADLoaded(long expireTimestamp);

    void onADClicked();

    void onADTick(long millisUntilFinished);
}

// Stand-in for the BeiZi ad SDK's ad listener (com.beizi.fusion).
package com.beizi.fusion;

public interface AdListener {
    void onAdTick(long millisLeft);

    void onAdFailedToLoad(int code);

    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();
}

// Stand-in for com.qq.e.ads.nativ.NativeADEventListener (GDT ad SDK).
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADError(AdError adError);

    void onADExposed();

    void onADClicked();

    void onADStatusChanged();
}

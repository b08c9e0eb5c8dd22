// Stand-in for com.qq.e.ads.nativ.NativeUnifiedAD (GDT ad SDK): loadData hands over the asked
// number of native ads, or the no-ad error, on the main looper.
package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.comm.GdtStandIn;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    public final String posId;
    public final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Activity activity, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void loadData(final int count) {
        GdtStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (GdtStandIn.fills(posId)) {
                    List<NativeUnifiedADData> ads = new ArrayList<>();
                    // Always exactly count ads, where the real SDK may hand back fewer than asked.
                    for (int i = 0; i < count; i++) {
                        ads.add(new NativeUnifiedADData());
                    }
                    listener.onADLoaded(ads);
                } else {
                    listener.onNoAD(new AdError(AdError.NO_FILL, "no fill"));
                }
            }
        });
    }
}

// Stand-in for com.qq.e.ads.nativ.NativeExpressAD (GDT ad SDK): loadAD hands over the asked number
// of express views, or the no-ad error, on the main looper.
package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.GdtStandIn;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    public final Activity activity;
    public final ADSize size;
    public final String posId;
    public final NativeExpressADListener listener;

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onNoAD(AdError adError);
    }

    public NativeExpressAD(Activity activity, ADSize size, String posId, NativeExpressADListener listener) {
        this.activity = activity;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(final int count) {
        GdtStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (GdtStandIn.fills(posId)) {
                    List<NativeExpressADView> views = new ArrayList<>();
                    // Always exactly count views, where the real SDK may hand back fewer than
                    // asked.
                    for (int i = 0; i < count; i++) {
                        views.add(new NativeExpressADView(NativeExpressAD.this));
                    }
                    listener.onADLoaded(views);
                } else {
                    listener.onNoAD(new AdError(AdError.NO_FILL, "no fill"));
                }
            }
        });
    }
}

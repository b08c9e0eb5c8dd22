// Stand-in for the jj ad SDK (com.jajepay, platform "jj"): init needs nothing; a reward
// request posts its result to the main looper, a fill for a non-empty slot id while fill is on,
// else an error.
package com.jajepay.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jajepay.open.AdManager;
import com.jajepay.open.IncentiveAd;

/**
 * init does nothing here, and getJjSdkVer gives a fixed string rather than the SDK's own version.
 */
public class JjSdk {
    /** Test switch: when false, every load fails. */
    public static boolean fill = true;

    public static void init(Context context, String appId) {
    }

    public static String getJjSdkVer() {
        return "standin-1.0";
    }

    public static void requestIncentiveAd(final String slotId, final AdManager.IncentiveAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!fill || TextUtils.isEmpty(slotId)) {
                    listener.onError(204, "no ad");
                    return;
                }
                listener.onLoaded(new IncentiveAd());
            }
        });
    }
}

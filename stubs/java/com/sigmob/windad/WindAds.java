// Stand-in for the Sigmob ads SDK's start-up: only what cj.mobile.ad.SigFullAd calls.
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    /** Starts the SDK for the app id and key; always succeeds. */
    public static void init(Context context, String appId, String appKey) {
    }
}

// Stand-in for the Baidu mobile ads SDK's start-up: only what cj.mobile.ad.BaiduFullAd calls.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdSdk {
    /** Starts the SDK for the app id; always succeeds. */
    public static void init(Context context, String appId) {
    }
}

// Stand-in for the CSJ ad SDK's ad manager (com.bytedance.sdk.openadsdk), which TTAdSdk.getAdManager
// hands out: the version and the loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public String getSDKVersion() {
        // A fixed text; the CSJ SDK returns its version number.
        return "stand-in";
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}

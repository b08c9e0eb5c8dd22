// Stand-in for com.bytedance.sdk.openadsdk.TTAdLoadType (CSJ ad SDK).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD, PRELOAD
}

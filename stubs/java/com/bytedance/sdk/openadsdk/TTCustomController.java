// Stand-in for com.bytedance.sdk.openadsdk.TTCustomController (CSJ ad SDK): what the app lets the
// SDK read.
package com.bytedance.sdk.openadsdk;

public interface TTCustomController {
    boolean alist();
}

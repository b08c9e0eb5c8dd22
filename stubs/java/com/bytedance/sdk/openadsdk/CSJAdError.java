// Stand-in for com.bytedance.sdk.openadsdk.CSJAdError (CSJ ad SDK): an error code and message.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    /** The code the stand-in's loads fail with when they do not fill. */
    public static final int NO_FILL = 1;

    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

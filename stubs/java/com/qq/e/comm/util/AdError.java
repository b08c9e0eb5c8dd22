// Stand-in for com.qq.e.comm.util.AdError (GDT ad SDK): an error code and message.
package com.qq.e.comm.util;

public class AdError {
    /** The code the stand-in's loads fail with when they do not fill. */
    public static final int NO_FILL = 1;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

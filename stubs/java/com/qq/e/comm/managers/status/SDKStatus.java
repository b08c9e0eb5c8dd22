// Stand-in for com.qq.e.comm.managers.status.SDKStatus (GDT ad SDK): the stand-in's version.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getIntegrationSDKVersion() {
        return "stand-in";
    }
}

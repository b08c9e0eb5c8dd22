// Stand-in for the JD ad SDK's privacy controller (com.jd.ad.sdk): the host answers what the SDK
// may use.
package com.jd.ad.sdk.bl.initsdk;

public abstract class JADPrivateController {
    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUseIP();

    public abstract String getImei();

    public abstract String getOaid();
}

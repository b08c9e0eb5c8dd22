// Stand-in for the task SDK's settings (com.flashgame.xswsdk, the "flash" task centre): the app
// id and key the init response gives.
package com.flashgame.xswsdk;

public class XswConfig {
    public final String appId;
    public final String appKey;

    public XswConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}

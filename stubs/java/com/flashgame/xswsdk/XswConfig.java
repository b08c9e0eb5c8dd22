// Stand-in for the task SDK's settings (com.flashgame.xswsdk, the "flash" task centre): the app
// id the init response gives, which the pages are opened with.
package com.flashgame.xswsdk;

public class XswConfig {
    public final String appId;

    public XswConfig(String appId, String appKey) {
        this.appId = appId;
    }
}

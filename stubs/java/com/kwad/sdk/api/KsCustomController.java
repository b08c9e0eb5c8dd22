// Stand-in for com.kwad.sdk.api.KsCustomController (KS ad SDK): what the app lets the SDK use.
package com.kwad.sdk.api;

public interface KsCustomController {
    boolean canReadLocation();

    boolean canUseMacAddress();

    boolean canUseNetworkState();

    boolean canUseStoragePermission();

    boolean canUsePhoneState();

    boolean canReadInstalledPackages();
}

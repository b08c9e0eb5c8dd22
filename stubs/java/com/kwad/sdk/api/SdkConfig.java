// Stand-in for com.kwad.sdk.api.SdkConfig (KS ad SDK): the SDK settings, which the stand-in has
// nothing to apply to.
package com.kwad.sdk.api;

public class SdkConfig {

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder customController(KsCustomController controller) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}

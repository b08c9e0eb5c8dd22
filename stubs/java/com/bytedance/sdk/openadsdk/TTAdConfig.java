// Stand-in for com.bytedance.sdk.openadsdk.TTAdConfig (CSJ ad SDK): the SDK settings, which the
// stand-in has nothing to apply to.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public static class Builder {
        /**
         * These setters drop their values; the CSJ SDK's builder stores each in the config.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder useMediation(boolean use) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder customController(TTCustomController controller) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}

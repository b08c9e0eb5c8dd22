// Stand-in for the JD ad SDK's init settings (com.jd.ad.sdk).
package com.jd.ad.sdk.bl.initsdk;

/**
 * The Builder setters here ignore their arguments, unlike the SDK's builder, which keeps them.
 */
public class JADYunSdkConfig {
    public static class Builder {
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setPrivateController(JADPrivateController controller) {
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            return this;
        }

        public Builder setSupportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public JADYunSdkConfig build() {
            return new JADYunSdkConfig();
        }
    }
}

// Stand-in for the JD ad SDK's init settings (com.jd.ad.sdk).
package com.jd.ad.sdk.bl.initsdk;

public class JADYunSdkConfig {
    public String appId;
    public JADPrivateController privateController;
    public boolean enableLog;
    public boolean supportMultiProcess;

    public static class Builder {
        private final JADYunSdkConfig config = new JADYunSdkConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setPrivateController(JADPrivateController controller) {
            config.privateController = controller;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            config.enableLog = enableLog;
            return this;
        }

        public Builder setSupportMultiProcess(boolean supportMultiProcess) {
            config.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public JADYunSdkConfig build() {
            return config;
        }
    }
}

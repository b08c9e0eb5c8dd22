// Stand-in for com.bytedance.sdk.openadsdk.AdSlot (CSJ ad SDK): the code id and the number of ads
// a load asks for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public String codeId;
    public int adCount = 1;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        /**
         * This and the setters below drop their value; the CSJ SDK's AdSlot keeps each for the
         * request.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}

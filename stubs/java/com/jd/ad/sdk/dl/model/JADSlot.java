// Stand-in for the JD ad SDK's ad slot settings (com.jd.ad.sdk): the loads read the slot id.
package com.jd.ad.sdk.dl.model;

/**
 * Only the slot id is kept here, while the SDK's builder keeps the other settings too.
 */
public class JADSlot {
    public String slotId;

    public static class Builder {
        private final JADSlot slot = new JADSlot();

        public Builder setSlotID(String slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setSize(int width, int height) {
            return this;
        }

        public Builder setCloseButtonHidden(boolean hidden) {
            return this;
        }

        public Builder setTolerateTime(float seconds) {
            return this;
        }

        public Builder setSkipTime(int seconds) {
            return this;
        }

        public Builder setSkipButtonHidden(boolean hidden) {
            return this;
        }

        public JADSlot build() {
            return slot;
        }
    }
}

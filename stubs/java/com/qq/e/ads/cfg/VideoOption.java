// Stand-in for com.qq.e.ads.cfg.VideoOption (GDT ad SDK): video settings, which a stand-in that
// plays no video has nothing to apply to.
package com.qq.e.ads.cfg;

public class VideoOption {

    public static class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}

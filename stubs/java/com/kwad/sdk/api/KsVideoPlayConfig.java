// Stand-in for com.kwad.sdk.api.KsVideoPlayConfig (KS ad SDK): play settings, which a stand-in
// that plays no video has nothing to apply to.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    public static class Builder {
        public Builder showLandscape(boolean landscape) {
            return this;
        }

        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}

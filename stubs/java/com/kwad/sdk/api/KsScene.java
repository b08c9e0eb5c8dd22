// Stand-in for com.kwad.sdk.api.KsScene (KS ad SDK): the position id and the number of ads a load
// asks for.
package com.kwad.sdk.api;

/**
 * The Builder ignores width and height here, unlike the SDK's builder, which keeps them.
 */
public class KsScene {
    public long posId;
    public int adNum = 1;

    public static class Builder {
        private final KsScene scene = new KsScene();

        public Builder(long posId) {
            scene.posId = posId;
        }

        public Builder adNum(int adNum) {
            scene.adNum = adNum;
            return this;
        }

        public Builder width(int width) {
            return this;
        }

        public Builder height(int height) {
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}

// Stand-in for the ym ad SDK's load scene (com.wxcjym): the slot to load.
package com.wxcjym;

public class YmScene {
    public String posId;

    public static class Builder {
        private final YmScene scene = new YmScene();

        public Builder setPosId(String posId) {
            scene.posId = posId;
            return this;
        }

        public YmScene build() {
            return scene;
        }
    }
}

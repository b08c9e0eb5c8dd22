/*
 * Immutable init options made by the nested Builder. The only option is the debug flag, which is
 * false unless setDebug(true) was called before build().
 */
package com.alliance.ssp.ad.api;

/**
 * Options for SAAllianceAdSdk.init, made with its Builder.
 */
public final class SAAllianceAdInitParams {
    private final boolean debug;

    private SAAllianceAdInitParams(Builder builder) {
        this.debug = builder.debug;
    }

    /** True writes the SDK's debug log. */
    public boolean isDebug() {
        return debug;
    }

    public static final class Builder {
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            // Returns the builder so calls can chain into build().
            return this;
        }

        public SAAllianceAdInitParams build() {
            return new SAAllianceAdInitParams(this);
        }
    }
}

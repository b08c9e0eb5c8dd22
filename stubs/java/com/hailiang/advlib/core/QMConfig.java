// Stand-in for the Hailiang ad SDK's init settings (com.hailiang.advlib).
package com.hailiang.advlib.core;

import android.content.Context;

public class QMConfig {
    public Context context;
    public QMCustomControl customControl;

    public static class Builder {
        private final QMConfig config = new QMConfig();

        public Builder customControl(QMCustomControl control) {
            config.customControl = control;
            return this;
        }

        public QMConfig build(Context context) {
            config.context = context;
            return config;
        }
    }
}

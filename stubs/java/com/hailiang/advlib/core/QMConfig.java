// Stand-in for the Hailiang ad SDK's init settings (com.hailiang.advlib): keeps the privacy
// controller the app hands in.
package com.hailiang.advlib.core;

import android.content.Context;

public class QMConfig {
    public QMCustomControl customControl;

    public static class Builder {
        private QMCustomControl control;

        public Builder customControl(QMCustomControl control) {
            this.control = control;
            return this;
        }

        public QMConfig build(Context context) {
            QMConfig config = new QMConfig();
            config.customControl = control;
            return config;
        }
    }
}

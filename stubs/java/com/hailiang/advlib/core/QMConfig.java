// Stand-in for the Hailiang ad SDK's init settings (com.hailiang.advlib).
package com.hailiang.advlib.core;

import android.content.Context;

public class QMConfig {
    public static class Builder {
        public Builder customControl(QMCustomControl control) {
            return this;
        }

        public QMConfig build(Context context) {
            return new QMConfig();
        }
    }
}

// Stand-in for the Hailiang ad SDK's manager (com.hailiang.advlib, platform "qm"): init keeps the
// config; the test switches for every qm load live here.
package com.hailiang.advlib.api;

import com.hailiang.advlib.core.IMultiAdRequest;
import com.hailiang.advlib.core.MultiAdRequest;
import com.hailiang.advlib.core.QMConfig;

public class AiClkAdManager {
    /** Test switch: when false, every load fails. */
    public static boolean fill = true;
    /** Test switch: the eCPM a loaded ad carries. */
    public static int ecpm = 0;

    private static final AiClkAdManager INSTANCE = new AiClkAdManager();

    public QMConfig config;
    public boolean personalRecommend = true;

    public static AiClkAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fixed text, not the real SDK's version.
     */
    public static String getSdkVersion() {
        return "standin-1.0";
    }

    public void init(QMConfig config) {
        this.config = config;
    }

    public IMultiAdRequest createAdRequest() {
        return new MultiAdRequest();
    }

    public void setPersonalRecommend(boolean personalRecommend) {
        this.personalRecommend = personalRecommend;
    }
}

/*
 * Sends one stats report with the app key and the device id through HttpUtil, and does nothing
 * while AdUtils has no app context.
 */
package cj.mobile.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts a format's load call: posts the app key and the device id as a "stats" report.
 */
public class StatsReporter {
    public void report() {
        if (AdUtils.appContext == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", AdConfig.appId);
        params.put("deviceId", AdConfig.getDeviceId(AdUtils.appContext));
        HttpUtil.request(AdUtils.appContext, "https://api.adsdk.example/api/report/stats", params);
    }
}

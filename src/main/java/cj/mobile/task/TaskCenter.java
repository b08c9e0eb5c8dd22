/*
 * Thin wrapper over XSWManager. init wraps the id and value in an XswConfig, and each show method
 * opens one named page for the given app user through a shared helper.
 */
package cj.mobile.task;

import android.content.Context;

import cj.mobile.util.AdLog;

import com.flashgame.xswsdk.XSWManager;
import com.flashgame.xswsdk.XswConfig;

/**
 * Opens the pages of the task SDK ("flash"). init is called by CJMobileAd with the id and value of
 * the init response; the SDK keeps them, so each CJTask call may use a new instance.
 */
public class TaskCenter {

    public void init(String id, String value) {
        XSWManager.init(new XswConfig(id, value));
        AdLog.info("init-flash", id);
    }

    public void showMain(Context context, String appUserId) {
        show(context, "main", appUserId);
    }

    public void showMine(Context context, String appUserId) {
        show(context, "mine", appUserId);
    }

    public void showFastArea(Context context, String appUserId) {
        show(context, "fastArea", appUserId);
    }

    public void showRankList(Context context, String appUserId) {
        show(context, "rankList", appUserId);
    }

    /**
     * The page names main, mine, fastArea and rankList go to XSWManager.open unchanged. Success
     * and failure are only logged with the page name, and nothing reaches the caller.
     */
    private void show(Context context, final String page, String appUserId) {
        XSWManager.open(context, page, appUserId, new XSWManager.OpenListener() {
            @Override
            public void onOpened() {
                AdLog.info("task-show", page);
            }

            @Override
            public void onFailed(String message) {
                AdLog.error("task-show", page + "-" + message);
            }
        });
    }
}

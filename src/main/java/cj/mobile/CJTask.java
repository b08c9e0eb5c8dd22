/*
 * Passes each of its four screen requests to a newly created TaskCenter, handing over the context
 * and app user id unchanged.
 */
package cj.mobile;

import android.content.Context;

import cj.mobile.task.TaskCenter;

public class CJTask {

    public void showMain(Context context, String appUserId) {
        new TaskCenter().showMain(context, appUserId);
    }

    public void showMine(Context context, String appUserId) {
        new TaskCenter().showMine(context, appUserId);
    }

    public void showFastArea(Context context, String appUserId) {
        new TaskCenter().showFastArea(context, appUserId);
    }
    public void showRankList(Context context, String appUserId) {
        new TaskCenter().showRankList(context, appUserId);
    }
}

// Stand-in for the task SDK (com.flashgame.xswsdk, the "flash" task centre): init keeps the
// config; opening a page starts XswActivity and answers onOpened; before init or with an empty
// user id it answers onFailed.
package com.flashgame.xswsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class XSWManager {
    public static XswConfig config;

    public static void init(XswConfig config) {
        XSWManager.config = config;
    }

    public static void open(Context context, String page, String userId, OpenListener listener) {
        if (config == null) {
            listener.onFailed("not initialised");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            listener.onFailed("empty user id");
            return;
        }
        Intent intent = new Intent(context, XswActivity.class)
                .putExtra("appId", config.appId)
                .putExtra("page", page)
                .putExtra("userId", userId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        listener.onOpened();
    }

    public interface OpenListener {
        void onOpened();

        void onFailed(String message);
    }
}

// Stand-in for the KanNews news SDK (com.hztz.kankanzhuan, the "tz" news page): opening the page
// starts KanNewsActivity and answers onSuccess; with no context or an empty channel id it answers
// onFailed.
package com.hztz.kankanzhuan.manager.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hztz.kankanzhuan.mvp.controller.KanNewsStartListener;

public class KanNewsSDK {
    private static final KanNewsSDK INSTANCE = new KanNewsSDK();

    public static KanNewsSDK getInstance() {
        return INSTANCE;
    }

    public void startKanNewActivityWithListener(Context context, String userId, String channelId, String title,
                                                boolean autoPlay, boolean showComment, boolean showShare,
                                                KanNewsStartListener listener) {
        if (context == null || TextUtils.isEmpty(channelId)) {
            listener.onFailed();
            return;
        }
        Intent intent = new Intent(context, KanNewsActivity.class)
                .putExtra("userId", userId)
                .putExtra("channelId", channelId)
                .putExtra("title", title)
                .putExtra("autoPlay", autoPlay)
                .putExtra("showComment", showComment)
                .putExtra("showShare", showShare);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        listener.onSuccess();
    }
}

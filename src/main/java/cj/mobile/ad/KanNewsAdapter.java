/*
 * Opens the news activity through KanNewsSDK with the given user, channel and title, plus three
 * display options stored by setOptions. It forwards the SDK's success or failure to the
 * CJNewsListener.
 */
package cj.mobile.ad;

import android.content.Context;

import cj.mobile.listener.CJNewsListener;
import cj.mobile.util.AdListenerBase;

import com.hztz.kankanzhuan.manager.sdk.KanNewsSDK;
import com.hztz.kankanzhuan.mvp.controller.KanNewsStartListener;

public class KanNewsAdapter {
    /**
     * All three options default to false, so setOptions must run before startNews for any of them
     * to take effect.
     */
    public boolean autoPlay;
    public boolean showComment;
    public boolean showShare;

    public void startNews(Context context, String userId, String channelId, String title, CJNewsListener newsListener, AdListenerBase adListener) {
        KanNewsSDK.getInstance().startKanNewActivityWithListener(
                context,
                userId,
                channelId,
                title,
                autoPlay,
                showComment,
                showShare,
                new KanNewsStartListener() {
                    @Override
                    public void onFailed() {
                        // onFailed gives no reason, so a fixed message is sent with the tag "kn".
                        newsListener.onError("kn", "新闻打开失败");
                    }

                    @Override
                    public void onSuccess() {
                        newsListener.onSuccess();
                    }
                }
        );
    }

    public void setOptions(boolean autoPlay, boolean showComment, boolean showShare) {
        this.autoPlay = autoPlay;
        this.showComment = showComment;
        this.showShare = showShare;
    }
}

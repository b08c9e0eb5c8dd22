/*
 * Turns download progress messages into the progress bar and label of the interstitial. msg.what
 * carries the percentage, or -100 for completion. It sets outer.downloadState to 1 while a
 * download is partway and to 2 when it is done. The click listeners read that state to choose
 * between click, pause or resume, and install.
 */
package app.interstitial;

import android.os.Handler;
import android.os.Message;

import com.alliance.ssp.ad.utils.LogUtil;

/**
 * 下载进度处理 Handler
 */
final class DownloadProgressHandler extends Handler {
    final LoadCallback callback;

    DownloadProgressHandler(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages handled on an interrupted thread change nothing, though super.handleMessage
        // still runs.
        if (!Thread.currentThread().isInterrupted()) {
            final int progress = msg.what;
            LogUtil.log("ADallianceLog","Handle apk 下载进度： " + String.valueOf(progress));
            switch (progress) {
                case -100://下载完成
                {
                    // A -100 completion arriving while the state is 1 changes nothing. In that
                    // case state 2 comes only from a progress value of 100 or more.
                    if (this.callback.outer.downloadState != 1) {
                        this.callback.outer.downloadState = 2;
                        this.callback.outer.progressBar.setProgress(100);
                        this.callback.outer.downloadButtonText.setText("点击安装");
                    }
                }
                break;
                default:
                    // 0 and 100 do not set state 1. For example, 45 sets state 1, moves the bar to
                    // 45 and shows the downloading text with 45%. 100 moves the bar to 100 and
                    // then switches to state 2 and the install label.
                    if (progress > 0 && progress < 100) {
                        this.callback.outer.downloadState = 1;
                    }

                    this.callback.outer.progressBar.setProgress(progress);
                    // ProgressClickListener toggles downloadPaused. While it is set, progress
                    // still moves the bar but the label stays on the paused text.
                    if (this.callback.outer.downloadPaused) {
                        this.callback.outer.downloadButtonText.setText("下载暂停");
                    } else {
                        this.callback.outer.downloadButtonText.setText("下载中：" + progress + "%");
                    }

                    if (progress >= 100) {
                        this.callback.outer.downloadState = 2;
                        this.callback.outer.downloadButtonText.setText("点击安装");
                    }
                    break;
            }
        }

        super.handleMessage(msg);
    }
}

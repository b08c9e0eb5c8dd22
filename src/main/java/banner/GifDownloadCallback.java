/*
 * Receives the result of downloading a GIF material and stores its path in gifPath, where
 * AttachStateListener reads it when the banner attaches.
 */
package banner;

import android.annotation.SuppressLint;

import com.alliance.ssp.ad.utils.DownloadUtil;
import com.alliance.ssp.ad.utils.SdkLog;

import java.io.File;

final class GifDownloadCallback implements DownloadUtil.DownloadCallback{
    final BannerAdImpl2 impl;

    GifDownloadCallback(BannerAdImpl2 impl) {
        this.impl = impl;
    }

    @Override
    @SuppressLint("SdCardPath")
    public final void onDownloaded(File file) {
        String fileDir = file.getAbsolutePath();
        // The file is expected as aaaccc.gif under the returned path, matching the name passed to
        // the download call.
        impl.gifPath = fileDir + "/aaaccc.gif";
    }

    @Override
    public final void onDownloadFailed(Exception e) {
        // A failed download is only logged; gifPath stays empty, so no GIF is loaded on attach.
        SdkLog.debug("DownloadUtil", "文件下载失败" + e);
    }
}

/*
 * Receives the result of the GIF download LoadCallback starts, and stores the expected GIF path in
 * gifPath. The show step then loads the GIF instead of the bitmap. A failure only logs and leaves
 * gifPath empty.
 */
package app.interstitial;

import android.annotation.SuppressLint;

import com.alliance.ssp.ad.utils.DownloadUtil;
import com.alliance.ssp.ad.utils.LogUtil;

import java.io.File;

final class GifDownloadCallback implements DownloadUtil.OnDownloadListener {
    final InterstitialAdImpl outer;
    final String suffix;

    GifDownloadCallback(InterstitialAdImpl outer, String suffix) {
        this.outer = outer;
        this.suffix = suffix;
    }

    @Override
    @SuppressLint("SdCardPath")
    public final void onDownloaded(File file) {
        String cachePath = file.getAbsolutePath();
        // The returned file's path is used as a directory. The same name prefix and random suffix
        // passed to the download are appended, plus .gif.
        outer.gifPath = cachePath + "/" + "aaaccc" + suffix + ".gif";
    }

    @Override
    public final void onDownloadError(Exception e) {
        LogUtil.log("DownloadUtil", "文件下载失败" + e);
    }
}

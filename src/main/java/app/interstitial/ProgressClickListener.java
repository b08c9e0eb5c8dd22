/*
 * Click handler on the progress bar that chooses by downloadState. At 0 it performs the ad click,
 * like the download button. At 1 it toggles pause and resume of the running download. Any other
 * value installs the APK. Pause, resume and install each send a download-click report.
 */
package app.interstitial;

import android.view.View;

import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;
import com.alliance.ssp.ad.bean.Material;

final class ProgressClickListener implements android.view.View.OnClickListener {
    final InterstitialAdImpl outer;
    final Material material;

    ProgressClickListener(InterstitialAdImpl outer, Material material) {
        this.outer = outer;
        this.material = material;
    }

    @Override
    public final void onClick(View view) {
        // downloadClicked is set on every tap, before the state is checked.
        outer.downloadClicked = true;
        if (outer.downloadState == 0) {
            if (outer.handleClick(material, outer.adData)) {
                outer.clickSource = "user";
                InterstitialAd holder = outer.interactionHolder;
                if (holder != null) {
                    SAInterstitialAdInteractionListener listener = holder.interactionListener;
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }
            }
        } else if (outer.downloadState == 1) {
            outer.downloadPaused = !outer.downloadPaused;
            if (outer.downloadPaused) {
                outer.pauseDownload();
                outer.downloadButtonText.setText("下载暂停");
            } else {
                // Resuming sets no label here. The next progress message in
                // DownloadProgressHandler rewrites it.
                outer.resumeDownload();
            }
            outer.reportDownloadClick("", "", outer.adData);
        } else {
            outer.installApk();
            outer.reportDownloadClick("", "", outer.adData);
        }
    }
}

/*
 * Click handler for the download button. The ad click runs only while downloadState is 0, and only
 * a true result from handleClick marks the click as user-made and notifies onAdClick.
 */
package app.interstitial;

import android.view.View;

import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;
import com.alliance.ssp.ad.bean.Material;

final class DownloadClickListener implements android.view.View.OnClickListener {
    final InterstitialAdImpl outer;
    final Material material;

    DownloadClickListener(InterstitialAdImpl outer, Material material) {
        this.outer = outer;
        this.material = material;
    }

    @Override
    public final void onClick(View view) {
        // Taps during or after a download are ignored here. ProgressClickListener handles pause,
        // resume and install.
        if (outer.downloadState == 0 && outer.handleClick(material, outer.adData)) {
            outer.clickSource = "user";
            InterstitialAd holder = outer.interactionHolder;
            if (holder != null) {
                SAInterstitialAdInteractionListener listener = holder.interactionListener;
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        }
    }
}

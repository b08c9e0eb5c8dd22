/*
 * Tears the interstitial down when the close button is tapped. It resets the loader's show state,
 * releases the player, dismisses the dialog and restores the orientation AttachListener saved. It
 * then notifies onAdDismiss and reports the close.
 */
package app.interstitial;

import android.app.Activity;
import android.view.View;

import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;
import com.alliance.ssp.ad.bean.Material;
import com.alliance.ssp.ad.utils.ContextHelper;

import base.AdLoaderBase;

final class CloseClickListener implements View.OnClickListener {
    final InterstitialAdImpl outer;
    final Material material;

    CloseClickListener(InterstitialAdImpl outer, Material material) {
        this.outer = outer;
        this.material = material;
    }

    @Override
    public final void onClick(View view) {
        AdLoaderBase.resetShowState();
        if (outer.player != null) {
            // Setting player to null after release makes the null checks in onPause, onResume and
            // progressHandler skip the dead player.
            outer.player.release();
            outer.player = null;
        }
        if (outer.dialog != null) {
            outer.dialog.dismiss();
        }
        Activity activity = ContextHelper.getTopActivity();
        if (activity != null) {
            // The orientation stays portrait if AttachListener never saved one.
            activity.setRequestedOrientation(outer.originalOrientation);
        }
        InterstitialAd holder = outer.interactionHolder;
        if (holder != null) {
            SAInterstitialAdInteractionListener listener = holder.interactionListener;
            if (listener != null) {
                listener.onAdDismiss();
            }
        }
        outer.reportClose();
    }
}

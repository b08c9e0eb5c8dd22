/*
 * Handles a tap on the second close icon exactly as CloseListener does. It always reports the
 * close, and only when an interaction listener exists does it call onAdClose and close the ad.
 */
package banner;

import android.view.View;

import com.alliance.ssp.ad.bean.Material;

import base.AdLoaderBase;

final class SecondCloseListener implements View.OnClickListener{
    final BannerAdImpl2 impl;
    final Material material;

    SecondCloseListener(BannerAdImpl2 impl, Material material) {
        this.impl = impl;
        this.material = material;
    }

    @Override
    public final void onClick(View v) {
        AdLoaderBase.reportClose();
        // Without a holder or listener the close is still reported, but the ad is not closed.
        if (impl.adHolder != null && impl.adHolder.interactionListener != null) {
            impl.adHolder.interactionListener.onAdClose();
            impl.close();
        }
    }
}

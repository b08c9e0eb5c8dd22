/*
 * Handles a tap on the first close icon: it always reports the close, but only when the holder has
 * an interaction listener does it notify that listener and close the ad.
 */
package banner;

import android.view.View;

import com.alliance.ssp.ad.bean.Material;

import base.AdLoaderBase;

final class CloseListener implements View.OnClickListener{
    final BannerAdImpl2 impl;
    final Material material;

    CloseListener(BannerAdImpl2 impl, Material material) {
        this.impl = impl;
        this.material = material;
    }

    @Override
    public final void onClick(View v) {
        AdLoaderBase.reportClose();
        // With no holder or listener, the close is reported but close() is not called and the
        // banner stays.
        if (impl.adHolder != null && impl.adHolder.interactionListener != null) {
            impl.adHolder.interactionListener.onAdClose();
            impl.close();
        }
    }
}

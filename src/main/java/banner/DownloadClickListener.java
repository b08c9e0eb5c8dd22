/*
 * Handles a tap on the download button the same way as a body tap. When handleClick accepts the
 * click, it marks the source "user" and calls onAdClick on the app's listener if one is set.
 */
package banner;

import android.view.View;

import com.alliance.ssp.ad.bean.Material;

final class DownloadClickListener implements View.OnClickListener{
    final BannerAdImpl2 impl;
    final Material material;

    DownloadClickListener(BannerAdImpl2 impl, Material material) {
        this.impl = impl;
        this.material = material;
    }

    @Override
    public final void onClick(View v) {
        if(impl.handleClick(material, impl.adData)) {
            impl.clickSource = "user";
            if (impl.adHolder != null && impl.adHolder.interactionListener != null) {
                impl.adHolder.interactionListener.onAdClick();
            }
        }
    }
}

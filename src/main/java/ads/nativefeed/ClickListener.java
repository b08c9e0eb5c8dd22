/*
 * Forwards a click on the ad view to NativeFeedAdImpl.handleClick with the stored material and the
 * impl's current ad data. The event listener's onAdClicked fires only when handleClick returns
 * true.
 */
package ads.nativefeed;

import android.view.View;

import com.alliance.ssp.ad.api.NMNativeADEventListener;
import com.alliance.ssp.ad.bean.Material;

public final class ClickListener implements View.OnClickListener {
    final NativeFeedAdImpl impl;
    final Material material;
    final NMNativeADEventListener listener;

    public ClickListener(NativeFeedAdImpl feedAdImpl, Material material, NMNativeADEventListener eventListener) {
        this.impl = feedAdImpl;
        this.material = material;
        this.listener = eventListener;
    }

    @Override
    public void onClick(View v) {
        if (impl.handleClick(material, impl.adData)) {
            listener.onAdClicked();
        }
    }
}

/*
 * Banner handed to the app; bindContainer forwards straight to the loader, which places and shows
 * the banner.
 */
package banner;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import constants.AdTypes;

/**
 * The banner the app receives: bindContainer shows it through its loader; adView is the built
 * banner view once its image has loaded.
 */
public final class BannerAdHolder extends BannerAdImpl {
    final BannerAdImpl2 impl;

    BannerAdHolder(Bitmap bitmap, BannerAdImpl2 impl) {
        this.impl = impl;
    }

    @Override
    public void bindContainer(ViewGroup container) {
        // Showing is the loader's job; this object only passes the container through.
        impl.bindContainer(container);
    }

    @Override
    public String getAdType() {
        return AdTypes.BANNER;
    }
}

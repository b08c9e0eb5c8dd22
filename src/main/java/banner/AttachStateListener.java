/*
 * Ties the banner's show lifecycle to its view entering and leaving a window. Attaching plays any
 * downloaded GIF, tells the app's listener the ad is shown and reports the impression; detaching
 * closes the ad.
 */
package banner;

import android.view.View;

import com.alliance.ssp.ad.utils.GifLoader;
import com.alliance.ssp.ad.utils.SdkLog;

final class AttachStateListener implements View.OnAttachStateChangeListener	{
    final BannerAdImpl2 impl;

    AttachStateListener(BannerAdImpl2 impl) {
        this.impl = impl;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        // gifPath stays empty until GifDownloadCallback succeeds, so a bitmap banner skips this
        // step.
        if (impl.gifPath.length() > 0) {
            GifLoader.load(impl.activityRef, impl.contentImage, impl.gifPath, false, 0.7f);
        }
        SdkLog.trace(impl, "nm banner ad attach window, v: " + v + "; ad: " + impl.adHolder + "; listener: " + (impl.adHolder == null ? null : impl.adHolder.interactionListener));
        if (impl.adHolder != null && impl.adHolder.interactionListener != null) {
            impl.adHolder.interactionListener.onAdShow();
        }
        // The impression is reported on every attach, whether or not a listener exists.
        impl.reportShow("", "", impl.adData);
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        impl.close();
    }
}

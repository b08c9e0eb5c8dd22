/*
 * Completes image loading for non-video ads. It stores the bitmap in both adBitmap and
 * cachedBitmap, calls onMaterialReady so the show poll can proceed, and turns loadStartTime into a
 * duration. A failed load reports a material error instead.
 */
package app.interstitial;

import android.graphics.Bitmap;

import com.alliance.ssp.ad.utils.LogUtil;

import image.ImageLoader;

final class ImageLoadCallback implements ImageLoader.Listener {
    final InterstitialAdImpl outer;

    ImageLoadCallback(InterstitialAdImpl outer) {
        this.outer = outer;
    }

    @Override
    public final void onImageLoaded(String url, Bitmap bitmap) {
        outer.adBitmap = bitmap;
        outer.cachedBitmap = bitmap;
        outer.onMaterialReady();
        // From here loadStartTime holds elapsed milliseconds, not a timestamp.
        outer.loadStartTime = System.currentTimeMillis() - outer.loadStartTime;
        LogUtil.log("ADallianceLogXX", "NMExpressFeedAdImpl   设置监听 旧填充耗时： " + outer.loadStartTime);
    }

    @Override
    public final void onImageLoadFailed(String url, Exception e) {
        outer.reportMaterialError("1", "加载素材失败");
    }
}

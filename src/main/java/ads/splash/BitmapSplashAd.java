/*
 * A splash ad holding a bitmap whose destroy releases that bitmap and then tears down the
 * controller it was given: cleanup, pending handler work, the player, the active flag and the
 * sensor listener.
 */
package ads.splash;

import constants.AdTypes;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapSplashAd extends SplashAdBase {

    private View     view   = null;
    private Bitmap bitmap = null;
    private SplashAdController  host   = null;

    public BitmapSplashAd(Bitmap bmp, SplashAdController host) {
        bitmap = bmp;
        this.host = host;

    }

    @Override
    public final String getAdType() {
        return AdTypes.SPLASH;
    }

    @Override
    public final void destroy() {
        super.destroy();
        if (view != null) {
            view = null;
        }
        if (bitmap != null) {
            // recycle frees the pixel memory, so the bitmap must not be drawn after destroy;
            // clearing the field makes a second destroy skip it.
            bitmap.recycle();
            bitmap = null;
        }
        if (host != null) {
            host.cleanUp();
            if (host.handler != null) {
                // Passing null removes every pending callback and message on that handler.
                host.handler.removeCallbacksAndMessages(null);
            }
            if (host.player != null) {
                host.player.release();
                host.player = null;
            }
            host.active = false;
            // 注销传感器监听
            if (host.sensorManager != null && host.sensorListener != null) {
                host.sensorManager.unregisterListener(host.sensorListener);
                host.sensorManager = null;
                host.sensorListener = null;
            }
            // Dropping host makes a repeated destroy skip the whole controller teardown.
            host = null;
        }
    }
}

/*
 * A final express feed ad that works through an ExpressFeedAdImpl held in impl. render marks that
 * a render was requested and calls onRenderSuccess with the impl's adView at once, but only when
 * the impl is already renderReady. destroy first runs the base teardown, then calls the impl's
 * cleanUp. After that it releases the player, clears pending handler work, resets the surface and
 * checkbox in mode 40, and recycles up to three bitmaps.
 */
package t;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;

import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdInteractionListener;
import com.alliance.ssp.ad.utils.LogUtil;
import com.google.android.exoplayer2.SimpleExoPlayer;

import constants.AdTypes;

public final class ExpressFeedAdView extends ExpressFeedAdBase {
    private View rootView = null;
    /**
     * Package-private and not set by the constructor, so code in package t assigns it.
     */
    ExpressFeedAdImpl impl = null;

    protected ExpressFeedAdView(View rootView) {
        this.rootView = rootView;
    }
    @Override
    public final void destroy() {
        super.destroy();
        LogUtil.e("ADallianceLogReport", "NMExpressFeedAdView destroy" );

        ExpressFeedAdImpl mImpl = this.impl;
        LogUtil.e("ADallianceLogReport", "NMExpressFeedAdImpl destroy" );
        mImpl.cleanUp();
        SimpleExoPlayer player = mImpl.player;
        if (player != null) {
            player.release();
            // The field is set to null so a second destroy skips the release.
            mImpl.player = null;
        }

        Handler handler = mImpl.handler;
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
        ExpressFeedAdBase baseAd = mImpl.expressFeedAd;
        // The surface is hidden and the checkbox unchecked only when the ad's mode is 40. In other
        // modes both are left as they are.
        if (baseAd != null && baseAd.getAdMode() == 40) {
            SurfaceView surface = mImpl.surfaceView;
            if (surface != null) {
                surface.setVisibility(View.GONE);
            }
            CheckBox checkBox = mImpl.checkBox;
            if (checkBox != null) {
                checkBox.setChecked(false);
            }
        }
        Bitmap firstBitmap = mImpl.firstBitmap;
        if (firstBitmap != null) {
            // recycle frees the bitmap's pixel memory. Setting the field to null stops a second
            // destroy from recycling it again.
            firstBitmap.recycle();
            mImpl.firstBitmap = null;
        }
        Bitmap secondBitmap = mImpl.secondBitmap;
        if (secondBitmap != null) {
            secondBitmap.recycle();
            mImpl.secondBitmap = null;
        }
        Bitmap thirdBitmap = mImpl.thirdBitmap;
        if (thirdBitmap != null) {
            thirdBitmap.recycle();
            mImpl.thirdBitmap = null;
        }
    }

    @Override
    public final String getAdType() {
        return AdTypes.EXPRESS_FEED;
    }
    @Override
    public final void render() {
        ExpressFeedAdImpl mImpl = impl;
        if (mImpl != null) {
            // The flag is set before the readiness check, so when the ad is not ready it stays
            // true.
            mImpl.renderRequested = true;
            // Report success right away if the ad view is already prepared
            if (mImpl.renderReady) {
                // The flag is cleared before the callback, so one request gives at most one
                // success report.
                mImpl.renderRequested = false;
                ExpressFeedAdBase baseAd = mImpl.expressFeedAd;
                if (baseAd != null) {
                    SAExpressFeedAdInteractionListener listener = baseAd.interactionListener;
                    if (listener != null) {
                        listener.onRenderSuccess(mImpl.adView);
                    }
                }
            }
        }
    }


}

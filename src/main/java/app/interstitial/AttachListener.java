/*
 * Runs the show bookkeeping once the interstitial's content view is attached to a window. It saves
 * the top activity's requested orientation and then pins it to landscape or portrait to match the
 * current one. It then notifies the app's interaction listener, reports the show, and for video
 * ads reports the current sound state. CloseClickListener restores the saved orientation, and
 * detaching does nothing.
 */
package app.interstitial;

import android.app.Activity;
import android.view.View;

import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;
import com.alliance.ssp.ad.utils.ContextHelper;
import com.alliance.ssp.ad.utils.OrientationUtil;

final class AttachListener implements View.OnAttachStateChangeListener {
    final InterstitialAdImpl outer;

    AttachListener(InterstitialAdImpl outer) {
        this.outer = outer;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        // The top activity comes from ContextHelper, not from the dialog. A null result skips
        // orientation handling entirely.
        Activity activity = ContextHelper.getTopActivity();
        if (activity != null) {
            // The value is saved before it is overwritten so that close can put it back. If this
            // never runs, the field keeps its portrait default.
            outer.originalOrientation = activity.getRequestedOrientation();
            if (OrientationUtil.isLandscape(activity)) {
                activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        InterstitialAd holder = outer.interactionHolder;
        if (holder != null) {
            SAInterstitialAdInteractionListener outerListener = holder.interactionListener;
            if (outerListener != null) {
                outerListener.onAdShow();
            }
        }
        outer.reportShow("", "", outer.adData);
        // The mute or unmute report follows audioOn as LoadCallback or AudioToggleListener left
        // it, and only video ads send one.
        if (outer.hasVideo) {
            if (outer.audioOn) {
                outer.reportUnmute("", "", outer.adData);
            } else {
                outer.reportMute("", "", outer.adData);
            }
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
    }
}

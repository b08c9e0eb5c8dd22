/*
 * Handles taps anywhere on the interstitial content view. For a download-type ad (ldptype 1) that
 * has a video, a tap toggles between play and pause. Otherwise, while no download has started, a
 * tap performs the ad click and keeps the player silent during the hand-off.
 */
package app.interstitial;

import android.view.View;

import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;
import com.alliance.ssp.ad.bean.Material;

final class ContentClickListener implements View.OnClickListener {
    final InterstitialAdImpl outer;
    final Material material;

    ContentClickListener(InterstitialAdImpl outer, Material material) {
        this.outer = outer;
        this.material = material;
    }

    @Override
    public final void onClick(View view) {
        // Download ads with a video never take the click branch here. Their clicks come through
        // the download button or the progress bar instead.
        if (material.getLdptype() == 1 && material.getVideourl() != null && material.getVideourl().length() != 0) {
            // userPausedFlag also stops onResume from restarting playback the user paused.
            outer.userPausedFlag = !outer.userPausedFlag;
            outer.player.setPlayWhenReady(!outer.userPausedFlag);
            // After STATE_ENDED the toggle still changes playWhenReady but sends no pause or
            // resume report.
            if (!outer.videoEnded) {
                if (outer.userPausedFlag) {
                    outer.reportVideoPause("", "", outer.adData);
                } else {
                    outer.reportVideoResume("", "", outer.adData);
                }
            }
        } else if (outer.downloadState == 0) {
            if (outer.player != null) {
                // The volume is saved and muted before handleClick. On success, volumeSaved stops
                // onPause from overwriting the saved level with 0, and onResume restores it. On
                // failure the volume is put back at once.
                outer.savedVolume = outer.player.getVolume();
                outer.player.setVolume(0.0f);
            }
            if (outer.handleClick(material, outer.adData)) {
                outer.volumeSaved = true;
                outer.clickSource = "user";
                InterstitialAd holder = outer.interactionHolder;
                if (holder != null) {
                    SAInterstitialAdInteractionListener listener = holder.interactionListener;
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }
            } else if (outer.player != null) {
                outer.player.setVolume(outer.savedVolume);
            }
        }
    }
}

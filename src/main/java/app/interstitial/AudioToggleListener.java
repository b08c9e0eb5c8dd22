/*
 * Click handler for the audio switch on video interstitials. It flips the player between silent
 * and full volume, swaps the switch icon, keeps audioOn in step and sends the matching mute or
 * unmute report.
 */
package app.interstitial;

import android.view.View;

import com.alliance.ssp.ad.R;

final class AudioToggleListener implements View.OnClickListener {
    final InterstitialAdImpl outer;

    AudioToggleListener(InterstitialAdImpl outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View view) {
        // InterstitialAdImpl installs this only on the video path after wiring the player, so
        // player is expected to be non-null here.
        if (outer.audioOn) {
            outer.player.setVolume(0.0f);
            outer.audioSwitch.setImageResource(R.drawable.nmadssp_audio_off);
            outer.audioOn = false;
            outer.reportMute("", "", outer.adData);
        } else {
            outer.player.setVolume(1.0f);
            outer.audioSwitch.setImageResource(R.drawable.nmadssp_audio_on);
            outer.audioOn = true;
            outer.reportUnmute("", "", outer.adData);
        }
    }
}

/*
 * onCreate takes the ad from the static hand-off field, attaches the player stored for the
 * material's video URL, starts it and reports the show. The player listener handles the end of the
 * video. close() is the single exit for both the close button and the back key. The ended flag is
 * state shared by the listener and onBackPressed.
 */
package com.alliance.ssp.ad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alliance.ssp.ad.R;
import com.alliance.ssp.ad.api.reward.SARewardVideoAdInteractionListener;
import com.alliance.ssp.ad.bean.SAAllianceAdData;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import ads.reward.video.RewardVideoAdImpl;
import base.AdLoaderBase;

/**
 * Plays a loaded reward video full screen. RewardVideoAdImpl hands itself over in rewardVideoAd
 * and the ad's data under EXTRA_AD_DATA; the prepared player is the one kept for the data's video
 * URL. The show, a tap on the video, the video's end with the reward and the close reach the ad's
 * interaction listener; the close button shows once the video has ended, and closes the page.
 */
public class NMRewardVideoActivity extends Activity {
    public static final String EXTRA_AD_DATA = "extra_name_land_page_ad_data";
    public static RewardVideoAdImpl rewardVideoAd;

    private RewardVideoAdImpl ad;
    private SimpleExoPlayer player;
    private View closeButton;
    private boolean ended;

    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // onPlayerStateChanged fires on every playWhenReady or state change, so STATE_ENDED
            // can arrive more than once. The flag keeps the event report, onVideoComplete and the
            // reward to one each per page.
            if (playbackState == Player.STATE_ENDED && !ended) {
                ended = true;
                closeButton.setVisibility(View.VISIBLE);
                ad.reportEvent();
                if (listener() != null) {
                    listener().onVideoComplete();
                }
                ad.notifyRewardVerified();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            ad.onVideoFailed(NMRewardVideoActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = rewardVideoAd;
        // Cleared at once so the static field stops holding the ad after one page has taken it. A
        // second start without a new hand-off finds null and finishes.
        rewardVideoAd = null;
        if (ad == null) {
            // nothing was handed over (e.g. the page was restored after the app's process died)
            finish();
            return;
        }
        SAAllianceAdData adData = (SAAllianceAdData) getIntent().getSerializableExtra(EXTRA_AD_DATA);
        // The players map is keyed by video URL, so the material's videourl must equal the key the
        // player was stored under.
        player = RewardVideoAdImpl.players.get(adData.getMaterial().getVideourl());
        setContentView(R.layout.layout_nmssp_reward_video);
        PlayerView playerView = findViewById(R.id.nm_reward_video_player);
        playerView.setPlayer(player);
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.handleClick(NMRewardVideoActivity.this);
            }
        });
        closeButton = findViewById(R.id.iv_nm_reward_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // The listener is added before playback is started, so this play's end and errors are not
        // missed. onDestroy removes it again.
        player.addListener(playerListener);
        player.setPlayWhenReady(true);
        ad.reportShow("", "", adData);
        if (listener() != null) {
            listener().onAdShow();
        }
    }

    /** Back from the landing page a click opened: the sound the click turned off comes back. */
    @Override
    protected void onResume() {
        super.onResume();
        // clicked is reset first, so each click restores the saved volume only once. A resume with
        // no click leaves the volume as it is.
        if (ad != null && ad.clicked) {
            ad.clicked = false;
            player.setVolume(ad.savedVolume);
        }
    }

    /** The back key closes the page only once the video has ended. */
    @Override
    public void onBackPressed() {
        if (ended) {
            close();
        }
    }

    @Override
    protected void onDestroy() {
        // player stays null when onCreate finished early without an ad. Releasing it here ends the
        // stored player together with this page.
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
        }
        super.onDestroy();
    }

    /**
     * Both close paths run through here, so the close report and the show-state reset happen in
     * the same order whichever path the user takes. closeAd receives this activity so it can end
     * the page.
     */
    private void close() {
        AdLoaderBase.reportClose();
        AdLoaderBase.resetShowState();
        ad.closeAd(this);
    }

    /**
     * Null when the ad has no view or the view has no listener, which is why every callback site
     * checks first.
     */
    private SARewardVideoAdInteractionListener listener() {
        return ad.adView == null ? null : ad.adView.interactionListener;
    }
}

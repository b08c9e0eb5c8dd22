/*
 * Exercises the bundled SDK's ad formats end to end. Each test inits with an app id, creates an
 * SAAllianceAd on a plain activity, loads by position id from the local server, then shows, clicks
 * and closes through the SDK's real views. Every listener appends a short name to the shared
 * events list, so tests can assert the exact callback order. waitForEvents separately polls the
 * server's recorded report paths under /ssp/event/ to confirm that the matching reports were sent.
 * Loads, resource fetches and reports all complete asynchronously, so tests wait with
 * StandIn.waitFor before touching views or asserting.
 */
package com.alliance.ssp.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alliance.ssp.ad.activity.NMRewardVideoActivity;
import com.alliance.ssp.ad.activity.SAAllianceWebViewActivity;
import com.alliance.ssp.ad.api.NMNativeADEventListener;
import com.alliance.ssp.ad.api.SAAllianceAd;
import com.alliance.ssp.ad.api.SAAllianceAdInitParams;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.SAAllianceNativeFeedAdData;
import com.alliance.ssp.ad.api.banner.SABannerAd;
import com.alliance.ssp.ad.api.banner.SABannerAdInteractionListener;
import com.alliance.ssp.ad.api.banner.SABannerAdLoadListener;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdInteractionListener;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdVideoListener;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAd;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.alliance.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.alliance.ssp.ad.api.reward.SARewardVideoAd;
import com.alliance.ssp.ad.api.reward.SARewardVideoAdInteractionListener;
import com.alliance.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.alliance.ssp.ad.api.splash.SASplashAd;
import com.alliance.ssp.ad.api.splash.SASplashAdInteractionListener;
import com.alliance.ssp.ad.api.splash.SASplashAdLoadListener;
import com.alliance.ssp.ad.bean.SAAllianceAdData;
import com.alliance.ssp.ad.download.ApkDownloader;
import com.alliance.ssp.ad.download.DownloadDbHelper;
import com.alliance.ssp.ad.download.DownloadRecord;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cj.mobile.StandIn;
import standin.StandInServer;

/** The bundled SDK's formats, loaded from the stand-in server as an app loads them. */
@RunWith(RobolectricTestRunner.class)
public class SAAllianceAdTest {
    private StandInServer server;
    private Activity activity;
    private SAAllianceAd ad;
    /**
     * Holds callback names in the order the listeners received them. Comparing the whole list
     * checks both the order and that nothing extra fired.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Init runs before getSAAllianceAdManager is used, in every test.
        SAAllianceAdSdk.init("yt-app-1", RuntimeEnvironment.getApplication(), new SAAllianceAdInitParams.Builder().setDebug(true).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bannerShowsInBoundContainerAndReportsShowClickClose() {
        final FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The anonymous subclass overrides onBannerAdLoad to register itself for interaction
        // callbacks and bind the banner into the container. It never calls super, so no load event
        // is recorded, which is why the expected list starts with show. The banner's ECPM for this
        // position is the string 300.
        ad.loadSABannerAd(params("yt-banner-1", false), new BannerListener() {
            @Override
            public void onBannerAdLoad(SABannerAd bannerAd) {
                assertEquals("300", bannerAd.getECPM());
                bannerAd.setBannerAdInteractionListener(this);
                bannerAd.bindContainer(container);
            }
        });
        StandIn.waitFor(() -> events.contains("show"));

        container.getChildAt(0).performClick();
        // The click starts the SDK's web page with the ad data serialized in the intent, and the
        // landing page URL is read from its material.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SAAllianceWebViewActivity.class.getName(), page.getComponent().getClassName());
        SAAllianceAdData pageData = (SAAllianceAdData) page.getSerializableExtra(SAAllianceWebViewActivity.EXTRA_AD_DATA);
        assertEquals("https://ssp.adsdk.example/landing/banner-1", pageData.getMaterial().getLdp());

        // The close button removes the banner view, leaving the container empty.
        container.findViewById(R.id.iv_nm_banner_close).performClick();
        assertEquals(Arrays.asList("show", "click", "close"), events);
        assertEquals(0, container.getChildCount());
        // The listener callbacks fire during the clicks, but the reports reach the server later,
        // hence the poll.
        waitForEvents("show", "click", "close");
    }

    @Test
    public void interstitialImageShowsInDialogAndReportsShowClickDismiss() {
        // The interstitial is shown only after onResourceLoad, which the test waits for. This
        // position is loaded muted.
        ad.loadSAInterstitialAd(params("yt-interstitial-1", true), new InterstitialListener());
        StandIn.waitFor(() -> events.contains("resource"));
        ad.showInterstitial(activity);
        StandIn.waitFor(() -> events.contains("show"));

        // The interstitial appears as a Dialog. Its frame image opens the web page and its close
        // button dismisses the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_nm_interstitial_frame).performClick();
        assertEquals(SAAllianceWebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.iv_nm_interstitial_close).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("load", "resource", "show", "click", "dismiss"), events);
        // The listener hears dismiss, but the server is sent a close event.
        waitForEvents("show", "click", "close");
    }

    @Test
    public void interstitialVideoTogglesAudio() {
        // This video position is loaded unmuted, so the audio switch starts on the audio-on
        // drawable and each click flips it.
        ad.loadSAInterstitialAd(params("yt-interstitial-video-1", false), new InterstitialListener());
        StandIn.waitFor(() -> events.contains("resource"));
        ad.showInterstitial(activity);
        StandIn.waitFor(() -> events.contains("show"));

        ImageView audioSwitch = ShadowDialog.getLatestDialog().findViewById(R.id.iv_nm_splash_audio_switch);
        // getCreatedFromResId tells which drawable resource the ImageView currently holds.
        assertEquals(R.drawable.nmadssp_audio_on, shadowOf(audioSwitch.getDrawable()).getCreatedFromResId());
        audioSwitch.performClick();
        assertEquals(R.drawable.nmadssp_audio_off, shadowOf(audioSwitch.getDrawable()).getCreatedFromResId());
        audioSwitch.performClick();
        assertEquals(R.drawable.nmadssp_audio_on, shadowOf(audioSwitch.getDrawable()).getCreatedFromResId());
        // Both toggles are reported, one unmute and one mute, along with video readiness.
        // waitForEvents checks only presence, so the order of the reports is not tested.
        waitForEvents("video_ready", "show", "unmute", "mute");
    }

    @Test
    public void interstitialRestoredDownloadTapInstallsTheSavedApk() throws Exception {
        // A finished download is seeded before the ad loads: the APK sits at the path
        // ApkDownloader gives for the name, and its record has 3 of 3 bytes downloaded.
        File apk = ApkDownloader.fileFor(activity, "demo-app.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        DownloadRecord record = new DownloadRecord();
        record.url = "https://ssp.adsdk.example/files/demo-app.apk";
        record.fileName = apk.getName();
        record.downloadedBytes = record.totalBytes = 3;
        DownloadDbHelper.update(new DownloadDbHelper(activity).getWritableDatabase(), record);

        ad.loadSAInterstitialAd(params("yt-interstitial-video-1", false), new InterstitialListener());
        StandIn.waitFor(() -> events.contains("resource"));
        ad.showInterstitial(activity);
        StandIn.waitFor(() -> events.contains("show"));
        // Tapping progressBar1 starts a view of the saved file's URI, so the complete record is
        // used and no new download starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.progressBar1).performClick();
        assertEquals(Uri.fromFile(apk), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void unknownPositionReportsItsErrorToTheLoadListener() {
        // An unknown position ends in onError with code 100013 and the id in the message, and no
        // other callback fires.
        ad.loadSABannerAd(params("yt-no-such-position", false), new BannerListener());
        StandIn.waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("error 100013 unknown position id: yt-no-such-position"), events);
    }

    @Test
    public void rewardVideoPlaysInItsPageAndReportsShowClickRewardClose() {
        FormatListener listener = new FormatListener();
        ad.loadSARewardAd(params("yt-reward-1", false), listener);
        StandIn.waitFor(() -> events.contains("resource"));
        ad.showRewardAd(activity);
        // showRewardAd starts NMRewardVideoActivity. The test builds that activity itself from the
        // captured intent so its views can be clicked.
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NMRewardVideoActivity.class.getName(), intent.getComponent().getClassName());

        NMRewardVideoActivity page = Robolectric.buildActivity(NMRewardVideoActivity.class, intent).setup().get();
        // The player click records click; playback completion and the reward verification follow,
        // and the test waits for reward before closing.
        page.findViewById(R.id.nm_reward_video_player).performClick();
        StandIn.waitFor(() -> events.contains("reward"));
        page.findViewById(R.id.iv_nm_reward_close).performClick();

        assertTrue(page.isFinishing());
        // The ECPM for this reward position is 900. The close button also finishes the page.
        assertEquals(Arrays.asList("load 900", "resource", "show", "click", "complete", "reward", "close"), events);
        waitForEvents("fill", "video_ready", "show", "click", "video_complete", "reward", "close");
    }

    @Test
    public void nativeFeedBoundViewReportsExposureAndClick() {
        FormatListener listener = new FormatListener();
        ad.loadSANativeFeedAd(params("yt-native-1", false), listener);
        StandIn.waitFor(() -> listener.feedData != null);
        assertEquals("Native title", listener.feedData.getTitle());

        FrameLayout adView = new FrameLayout(activity);
        // The feed's video view is placed inside the bound view, and bindAdToView registers the
        // listener for exposure and click.
        adView.addView(listener.feedData.getVideoView());
        listener.feedData.bindAdToView(adView, listener);
        // Exposure fires only once the bound view is on screen, so the content is set before
        // waiting for it.
        activity.setContentView(adView);
        StandIn.waitFor(() -> events.contains("exposed"));
        adView.performClick();

        assertEquals(Arrays.asList("load", "exposed", "clicked"), events);
        waitForEvents("fill", "video_play", "show", "click");
        // Every report carries the price 400. The report path is the failure message, so a failing
        // assertion names the report that differed.
        for (JSONObject report : server.reports()) {
            assertEquals(report.optString("path"), "400", report.optString("price"));
        }
    }

    @Test
    public void splashShowsInTheGivenContainerAndReportsShowClickTimeOver() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.loadSASplashAd(params("yt-splash-1", false), null, 3000, new FormatListener());
        StandIn.waitFor(() -> events.contains("resource"));
        // showSplash draws into the given container, after which its content image can be clicked.
        ad.showSplash(container);
        container.findViewById(R.id.iv_nm_splash_content).performClick();
        // Idling the main looper six seconds runs the whole countdown, which ends in onAdTimeOver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // the countdown is over: a skip now changes nothing
        container.findViewById(R.id.tv_nm_splash_skip).performClick();

        // The ECPM for this splash position is 600. No skip is recorded because the countdown had
        // already finished, and the server is sent a close for the ended splash.
        assertEquals(Arrays.asList("load 600", "resource", "show", "click", "time over"), events);
        waitForEvents("fill", "show", "click", "close");
    }

    @Test
    public void expressFeedRendersItsViewAndReportsVideoShowClickClose() {
        FormatListener listener = new FormatListener();
        // This position is loaded muted. The load callback renders the first ad, whose mode is 40,
        // and the rendered view arrives in onRenderSuccess.
        ad.loadSAExpressFeedAd(params("yt-express-1", true), null, listener);
        StandIn.waitFor(() -> listener.expressView != null);
        activity.setContentView(listener.expressView);
        // The video must play to completion before the click and mute steps.
        StandIn.waitFor(() -> events.contains("video complete"));
        listener.expressView.performClick();
        View muteBox = listener.expressView.findViewById(R.id.cb_nm_express_feed_mute);
        // The box starts ticked because the ad loaded muted. The two clicks unmute and then mute
        // again, and each click is reported.
        muteBox.performClick();
        muteBox.performClick();
        listener.expressView.findViewById(R.id.iv_nm_express_feed_close).performClick();
        // the ad is still muted: destroy releases the player, then unticks the mute box
        listener.expressAd.destroy();

        // Render precedes video start and show, and only one close is recorded even though destroy
        // follows the close button.
        assertEquals(Arrays.asList("load 40", "resource", "render", "video start", "show", "video complete", "click", "close"), events);
        waitForEvents("fill", "video_play", "show", "video_complete", "click", "unmute", "mute", "close");
    }

    @Test
    public void rewardVideoUnknownPositionReportsItsError() {
        ad.loadSARewardAd(params("yt-no-such-position", false), new FormatListener());
        StandIn.waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("error 100013 unknown position id: yt-no-such-position"), events);
    }

    /**
     * Sets only the position id and the muted flag; every other load parameter keeps its default.
     */
    private static SAAllianceAdParams params(String posId, boolean muted) {
        SAAllianceAdParams params = new SAAllianceAdParams();
        params.setPosId(posId);
        params.setVideoMuted(muted);
        return params;
    }

    /**
     * Polls until every named event has at least one report whose path is /ssp/event/ plus the
     * name. It checks presence only, not order or count.
     */
    private void waitForEvents(String... names) {
        StandIn.waitFor(() -> {
            List<String> paths = new ArrayList<>();
            for (JSONObject report : server.reports()) {
                paths.add(report.optString("path"));
            }
            for (String name : names) {
                if (!paths.contains("/ssp/event/" + name)) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Serves as both load and interaction listener. Its onBannerAdLoad only records load, so a
     * test that needs the banner bound overrides it.
     */
    private class BannerListener implements SABannerAdLoadListener, SABannerAdInteractionListener {
        @Override
        public void onError(int code, String message) {
            events.add("error " + code + " " + message);
        }

        @Override
        public void onBannerAdLoad(SABannerAd bannerAd) {
            events.add("load");
        }

        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdClick() {
            events.add("click");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }
    }

    /** The listener of every format loaded through the SDK's own classes. */
    private class FormatListener implements SARewardVideoAdLoadListener, SARewardVideoAdInteractionListener,
            SANativeFeedAdLoadListener, NMNativeADEventListener, SASplashAdLoadListener, SASplashAdInteractionListener,
            SAExpressFeedAdLoadListener, SAExpressFeedAdInteractionListener, SAExpressFeedAdVideoListener {
        /**
         * These are set from load and render callbacks, so tests can poll for them becoming
         * non-null and then drive the views.
         */
        SAAllianceNativeFeedAdData feedData;
        View expressView;
        SAExpressFeedAd expressAd;

        @Override
        public void onError(int code, String message) {
            events.add("error " + code + " " + message);
        }

        @Override
        public void onRewardVideoAdLoad(SARewardVideoAd rewardVideoAd) {
            events.add("load " + rewardVideoAd.getECPM());
            rewardVideoAd.setRewardVideoAdInteractionListener(this);
        }

        @Override
        public void onNativeFeedAdLoad(SAAllianceNativeFeedAdData data) {
            events.add("load");
            feedData = data;
        }

        @Override
        public void onSplashAdLoad(SASplashAd splashAd) {
            events.add("load " + splashAd.getECPM());
            splashAd.setSplashAdInteractionListener(this);
        }

        /**
         * Only the first ad in the list is used. Calling render here sends the rendered view to
         * onRenderSuccess without any test code.
         */
        @Override
        public void onExpressFeedAdLoad(List<SAExpressFeedAd> ads) {
            events.add("load " + ads.get(0).getAdMode());
            expressAd = ads.get(0);
            ads.get(0).setExpressFeedAdInteractionListener(this);
            ads.get(0).setExpressFeedAdVideoListener(this);
            ads.get(0).render();
        }

        @Override
        public void onResourceLoad() {
            events.add("resource");
        }

        @Override
        public void onTimeOut() {
            events.add("timeout");
        }

        @Override
        public void onRenderSuccess(View view) {
            events.add("render");
            expressView = view;
        }

        @Override
        public void onRenderFail(int code, String message) {
            events.add("render fail");
        }

        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdClick() {
            events.add("click");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }

        /**
         * Reward video completion records complete, while the express feed's play callback below
         * records video complete, so the two formats stay distinct in the list.
         */
        @Override
        public void onVideoComplete() {
            events.add("complete");
        }

        @Override
        public void onVideoError() {
            events.add("video error");
        }

        @Override
        public void onRewardVerify() {
            events.add("reward");
        }

        @Override
        public void onAdExposed() {
            events.add("exposed");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdSkip() {
            events.add("skip");
        }

        @Override
        public void onAdTimeOver() {
            events.add("time over");
        }

        @Override
        public void onVideoPlayStart() {
            events.add("video start");
        }

        @Override
        public void onVideoPlayComplete() {
            events.add("video complete");
        }
    }

    /**
     * onSkippedVideo records nothing. onAdError records show error, which keeps a failed show
     * distinct from a failed load in the list.
     */
    private class InterstitialListener implements SAInterstitialAdLoadListener, SAInterstitialAdInteractionListener {
        @Override
        public void onError(int code, String message) {
            events.add("error " + code + " " + message);
        }

        @Override
        public void onInterstitialAdLoad(SAInterstitialAd interstitialAd) {
            events.add("load");
            interstitialAd.setInterstitialAdInteractionListener(this);
        }

        @Override
        public void onResourceLoad() {
            events.add("resource");
        }

        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdClick() {
            events.add("click");
        }

        @Override
        public void onAdDismiss() {
            events.add("dismiss");
        }

        @Override
        public void onSkippedVideo() {
        }

        @Override
        public void onAdError(int code, String message) {
            events.add("show error " + message);
        }
    }
}

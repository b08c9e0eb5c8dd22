package com.alliance.ssp.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alliance.ssp.ad.activity.SAAllianceWebViewActivity;
import com.alliance.ssp.ad.api.SAAllianceAd;
import com.alliance.ssp.ad.api.SAAllianceAdInitParams;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.banner.SABannerAd;
import com.alliance.ssp.ad.api.banner.SABannerAdInteractionListener;
import com.alliance.ssp.ad.api.banner.SABannerAdLoadListener;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAd;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.alliance.ssp.ad.bean.SAAllianceAdData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cj.mobile.StandIn;
import standin.StandInServer;

/** The bundled SDK's banner and interstitial, loaded from the stand-in server as an app loads them. */
@RunWith(RobolectricTestRunner.class)
public class SAAllianceAdTest {
    private StandInServer server;
    private Activity activity;
    private SAAllianceAd ad;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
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
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SAAllianceWebViewActivity.class.getName(), page.getComponent().getClassName());
        SAAllianceAdData pageData = (SAAllianceAdData) page.getSerializableExtra(SAAllianceWebViewActivity.EXTRA_AD_DATA);
        assertEquals("https://ssp.adsdk.example/landing/banner-1", pageData.getMaterial().getLdp());

        container.findViewById(R.id.iv_nm_banner_close).performClick();
        assertEquals(Arrays.asList("show", "click", "close"), events);
        assertEquals(0, container.getChildCount());
        waitForEvents("show", "click", "close");
    }

    @Test
    public void interstitialImageShowsInDialogAndReportsShowClickDismiss() {
        ad.loadSAInterstitialAd(params("yt-interstitial-1", true), new InterstitialListener());
        StandIn.waitFor(() -> events.contains("resource"));
        ad.showInterstitial(activity);
        StandIn.waitFor(() -> events.contains("show"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_nm_interstitial_frame).performClick();
        assertEquals(SAAllianceWebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.iv_nm_interstitial_close).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("load", "resource", "show", "click", "dismiss"), events);
        waitForEvents("show", "click", "close");
    }

    @Test
    public void interstitialVideoTogglesAudio() {
        ad.loadSAInterstitialAd(params("yt-interstitial-video-1", false), new InterstitialListener());
        StandIn.waitFor(() -> events.contains("resource"));
        ad.showInterstitial(activity);
        StandIn.waitFor(() -> events.contains("show"));

        ImageView audioSwitch = ShadowDialog.getLatestDialog().findViewById(R.id.iv_nm_splash_audio_switch);
        assertEquals(R.drawable.nmadssp_audio_on, shadowOf(audioSwitch.getDrawable()).getCreatedFromResId());
        audioSwitch.performClick();
        assertEquals(R.drawable.nmadssp_audio_off, shadowOf(audioSwitch.getDrawable()).getCreatedFromResId());
        audioSwitch.performClick();
        assertEquals(R.drawable.nmadssp_audio_on, shadowOf(audioSwitch.getDrawable()).getCreatedFromResId());
        waitForEvents("video_ready", "show", "unmute", "mute");
    }

    @Test
    public void unknownPositionReportsItsErrorToTheLoadListener() {
        ad.loadSABannerAd(params("yt-no-such-position", false), new BannerListener());
        StandIn.waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("error 100013 unknown position id: yt-no-such-position"), events);
    }

    private static SAAllianceAdParams params(String posId, boolean muted) {
        SAAllianceAdParams params = new SAAllianceAdParams();
        params.setPosId(posId);
        params.setVideoMuted(muted);
        return params;
    }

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

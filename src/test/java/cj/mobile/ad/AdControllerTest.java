/*
 * Every listener and callback here is a recorder proxy writing into the shared events list, so the
 * tests assert exact call order, and server reports are fetched by path. setUp sets AdConfig.appId
 * directly and does not run SDK init. The reward tests go through openRewardVideo, which leaves a
 * SupplyVideoActivity prepared with a 30-second video. They then move the player position and the
 * looper clock to reach the close, reward and skip points.
 */
package cj.mobile.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cj.mobile.R;
import cj.mobile.StandIn;
import cj.mobile.ad.supply.reward.SupplyVideoActivity;
import cj.mobile.adaction.AdItem;
import cj.mobile.listener.CJInterstitialListener;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.splash.SplashAdLoader;
import cj.mobile.splash.SplashListener;
import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdUtils;
import standin.StandInServer;

/** The own ("sup") ads, called through AdController as CJRewardVideo, CJSplash and CJInterstitial call it. */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    private StandInServer server;
    private Activity host;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        AdConfig.appId = "demo-app-key";
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A listener of the given type that records each call with its arguments. */
    private <T> T recorder(Class<T> type) {
        // The same proxy serves any listener type: it records the method name with Arrays.toString
        // of the arguments and returns null, which suits void methods.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        }));
    }

    /** Loads the own reward video as CJRewardVideo does, shows it and lets the player prepare. */
    private ActivityController<SupplyVideoActivity> openRewardVideo() {
        AdController controller = new AdController();
        // setAdLevel returns the controller, so load chains onto it. Both the reward listener and
        // the load callback record into events.
        controller.setAdLevel(1).loadRewardAd(host, "sup-advert", "req-1", recorder(CJRewardListener.class), recorder(AdLoadCallback.class));
        StandIn.waitFor(() -> events.contains("onLoad"));
        // The user id and extend value set here before showing later appear in the reward report's
        // sign and appKey.
        controller.setReportAfterShow(false).setUserInfo("user-1", "extend-1");
        controller.showRewardAd(host);
        // showRewardAd only queues an intent. The test builds the activity itself from that intent
        // so it can reach videoView.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SupplyVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SupplyVideoActivity> video = Robolectric.buildActivity(SupplyVideoActivity.class, intent).setup();
        // The shadow video view and a player prepared on the "video" source both report 30000 ms,
        // so onPrepared sees a 30-second video.
        shadowOf(video.get().videoView).setDuration(30000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("video"), new ShadowMediaPlayer.MediaInfo(30000, 0));
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource("video");
            player.prepare();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Calling the prepared listener by hand is what starts the activity's playback logic.
        shadowOf(video.get().videoView).getOnPreparedListener().onPrepared(player);
        return video;
    }

    private List<JSONObject> reports(String path) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject report : server.reports()) {
            if (report.optString("path").equals(path)) {
                found.add(report);
            }
        }
        return found;
    }

    @Test
    public void rewardVideoPlaysRewardsAndReportsShowAndClick() throws Exception {
        SupplyVideoActivity video = openRewardVideo().get();
        // At 15 s of 30, about one second of looper time is enough to show the close button.
        video.videoView.seekTo(15000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, video.closeButton.getVisibility());
        video.findViewById(R.id.v_click).performClick();
        video.closeButton.performClick();

        // The reward event carries the hash of the request id followed by the sign key.
        String token = AdUtils.hash("req-1" + AdConfig.getSignKey());
        // The first entry comes from the load callback, with an empty id and price 0.
        assertEquals(Arrays.asList("onSuccess[sup, , 0]", "onLoad", "onShow", "onVideoStart", "onReward[" + token + "]", "onClick", "onClose"), events);
        assertTrue(video.isFinishing());
        StandIn.waitFor(() -> reports("/api/report/show").size() == 2 && reports("/api/report/click").size() == 1
                && reports("/api/report/reward").size() == 1);
        JSONObject click = reports("/api/report/click").get(0);
        assertEquals("req-1", click.getString("requestId"));
        assertEquals("00000", click.getString("uid"));
        JSONObject reward = reports("/api/report/reward").get(0);
        // The sign is rebuilt from advert id, request id, the report's own time, user id and sign
        // key, in that order.
        assertEquals(AdUtils.hash("sup-advert" + "req-1" + reward.getString("time") + "user-1" + AdConfig.getSignKey()), reward.getString("sign"));
        assertEquals("extend-1", reward.getString("appKey"));
    }

    @Test
    public void shortVideoRewardsAtItsEndAndCanThenBeClosed() {
        ActivityController<SupplyVideoActivity> controller = openRewardVideo();
        SupplyVideoActivity video = controller.get();
        // At 8 s the close button stays hidden. Completion then rewards once, and the pause and
        // resume that follow must not reward again.
        video.videoView.seekTo(8000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, video.closeButton.getVisibility());
        shadowOf(video.videoView).getOnCompletionListener().onCompletion(null);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        assertEquals(View.VISIBLE, video.closeButton.getVisibility());
        assertEquals(1, events.stream().filter(e -> e.startsWith("onReward")).count());
        assertTrue(events.contains("onVideoEnd"));
    }

    @Test
    public void skipOpensAfterTheAdsSkipTimeAndClosesWithoutReward() {
        SupplyVideoActivity video = openRewardVideo().get();
        // At 6 s the time text is enabled. Tapping it opens the skip dialog, and its skip button
        // finishes the activity without onReward.
        video.videoView.seekTo(6000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(video.timeText.isEnabled());
        video.timeText.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("10秒，就能获得奖励啦~", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        dialog.findViewById(R.id.tv_skip).performClick();

        assertTrue(video.isFinishing());
        assertEquals("onClose", events.get(events.size() - 1));
        assertFalse(events.stream().anyMatch(e -> e.startsWith("onReward")));
    }

    @Test
    public void splashTappedWhileCountingDownClosesOnceWhenTheHostRemovesIt() {
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        // The loader's fields are set directly, without a load, so showSplash runs on an empty
        // AdItem.
        SplashAdLoader splash = new SplashAdLoader();
        splash.context = host;
        splash.adBean = new AdItem();
        // The host clears its container on close, as the Flutter splash view does.
        splash.listener = (SplashListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SplashListener.class}, (proxy, method, args) -> {
            events.add(method.getName());
            if (method.getName().equals("onClose")) {
                container.removeAllViews();
            }
            return null;
        });
        splash.showSplash(host);
        splash.attachToGroup(container);
        StandIn.waitFor(() -> events.contains("onShow"));
        // The tap comes during the countdown, and six seconds of looper time let the countdown run
        // out. onClose must be recorded once, even though the host removes the views when it
        // closes.
        splash.splashView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Arrays.asList("onLoad", "onShow", "onClick", "onClose"), events);
    }

    @Test
    public void splashAndInterstitialReportTheirError() {
        AdController controller = new AdController();
        // loadSplash takes the advert id before the request id, while loadInterstitial takes them
        // the other way round.
        controller.loadSplash(host, "sup-splash", "req-2", recorder(CJSplashListener.class), recorder(AdLoadCallback.class));
        controller.loadInterstitial(host, "req-3", "sup-inter", recorder(CJInterstitialListener.class), recorder(AdLoadCallback.class));
        StandIn.waitFor(() -> events.size() == 2 && reports("/api/report/error").size() == 2);

        // containsAll is used because the two errors may arrive in either order.
        assertTrue(events.containsAll(Arrays.asList("onError[sup, ]", "onError[sup, sup]")));
        List<String> extras = new ArrayList<>();
        for (JSONObject report : reports("/api/report/error")) {
            // The extra field of each error report holds the request id of the failed load.
            extras.add(report.optString("plat") + ":" + report.optString("extra"));
        }
        assertTrue(extras.containsAll(Arrays.asList("sup:req-2", "sup:req-3")));
    }
}

/*
 * Runs CJRewardVideo, either the shared instance from getInstance or a fresh one, through load and
 * show against the local server. The per-network adapter maps are read by reflection to see who
 * won and what each adapter was told. Listener calls are logged with their arguments, and reports
 * are fetched by endpoint and reduced to platform tags by platforms. Other tests drive the csj, ym
 * and yt adapters directly and play the own "sup" video under Robolectric's media shadows.
 * tearDown destroys the shared instance and restores every static switch, AdConfig.initialized
 * included, because they outlive a test.
 */
package cj.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.alliance.ssp.ad.R;
import com.alliance.ssp.ad.activity.NMRewardVideoActivity;
import com.baidu.mobads.sdk.api.BDAd;
import com.bytedance.sdk.openadsdk.CsjStandIn;
import com.qq.e.comm.GdtStandIn;
import com.sigmob.windad.WindAd;
import com.wxcjym.views.YmConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cj.mobile.ad.BaiduFullAd;
import cj.mobile.ad.CsjAdAdapter;
import cj.mobile.ad.SigFullAd;
import cj.mobile.ad.YmRewardAdapter;
import cj.mobile.ad.YouTuiAdLoader;
import cj.mobile.ad.supply.reward.SupplyVideoActivity;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdUtils;
import standin.StandInServer;

/** The reward video as a host app runs it, and its fallback to the own ("sup") reward video. */
@RunWith(RobolectricTestRunner.class)
public class CJRewardVideoTest {
    private StandInServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandIn.initSdk(activity);
    }

    @After
    public void tearDown() {
        server.stop();
        CJRewardVideo.getInstance().destroy();
        GdtStandIn.reset();
        CsjStandIn.reset();
        WindAd.fill = true;
        WindAd.ecpm = 0;
        BDAd.fill = true;
        BDAd.ecpm = 0;
        YmConfig.delay = 0;
        AdConfig.initialized = true;
    }

    /**
     * Each call builds a new proxy, but all of them write to the same events list; the handler
     * returns null so that it suits the void listener methods.
     */
    private CJRewardListener recorder() {
        return (CJRewardListener) Proxy.newProxyInstance(CJRewardListener.class.getClassLoader(), new Class<?>[]{CJRewardListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
    }

    /**
     * The label says which load a result came from, so results of loads that overlap can be told
     * apart in one list.
     */
    private AdLoadCallback results(String load) {
        return new AdLoadCallback() {
            public void onSuccess(String platform, String id, int price) {
                events.add(load + " ok " + id);
            }

            public void onError(String platform, String id) {
                events.add(load + " error " + id);
            }
        };
    }

    private List<JSONObject> reports(String kind) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject report : server.reports()) {
            if (report.optString("path").equals("/api/report/" + kind)) {
                found.add(report);
            }
        }
        return found;
    }

    private List<String> platforms(String kind) {
        List<String> found = new ArrayList<>();
        for (JSONObject report : reports(kind)) {
            found.add(report.optString("plat"));
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T> T adapter(CJRewardVideo video, String map, String id) throws Exception {
        Field field = CJRewardVideo.class.getDeclaredField(map);
        field.setAccessible(true);
        return ((Map<String, T>) field.get(video)).get(id);
    }

    @Test
    public void bestBidWinsShowsRewardsAndReportsTheSignedReward() throws Exception {
        WindAd.ecpm = 400;
        BDAd.ecpm = 500;
        CJRewardVideo video = CJRewardVideo.getInstance();
        video.setMainActivity(activity).setUserId("user-1").setExtend("extend-1").setListener(recorder());
        video.loadAd("reward-demo");
        StandIn.waitFor(() -> events.contains("onLoad"));

        assertTrue(video.isValid());
        assertEquals("bd", video.getAdType());
        // bd wins at 500, keeps 90%, and 500 × 0.9 = 450; sig's 400 loses.
        assertEquals(450, video.getEcpm());
        BaiduFullAd winner = adapter(video, "bdAds", "bd-reward-1");
        SigFullAd loser = adapter(video, "sigAds", "sig-reward-1");
        // The winner is told sig's raw 400, and the loser is told bd won at 500; both prices are
        // compared with a tolerance of 1.
        assertEquals(400, winner.ad.winPrice, 1);
        assertEquals("bd", loser.ad.winner);
        assertEquals(500, loser.ad.lossPrice, 1);

        video.showAd(activity);
        StandIn.waitFor(() -> events.contains("onClose") && reports("reward").size() == 1 && reports("show").size() == 1
                && reports("bidding").size() == 1 && platforms("request").containsAll(Arrays.asList("gdt", "csj", "sig", "bd"))
                && platforms("load").containsAll(Arrays.asList("gdt", "csj", "sig", "bd")));
        // The show report's extra holds the request id, which is needed to rebuild the expected
        // reward hash.
        String requestId = reports("show").get(0).getString("extra");
        // onReward receives the hash of the request id followed by the sign key.
        assertEquals(Arrays.asList("onLoad", "onShow", "onVideoStart", "onVideoEnd",
                "onReward[" + AdUtils.hash(requestId + AdConfig.getSignKey()) + "]", "onClose"), events);
        // Showing uses up the loaded ad, so the video is no longer valid.
        assertFalse(video.isValid());
        assertEquals("bd", reports("show").get(0).getString("plat"));
        JSONObject reward = reports("reward").get(0);
        // The reward report is signed with a hash of the position id, request id, report time,
        // user id and sign key, joined in that order.
        assertEquals(AdUtils.hash("reward-demo" + requestId + reward.getString("time") + "user-1" + AdConfig.getSignKey()),
                reward.getString("sign"));
        // The extend value travels in the report's appKey field.
        assertEquals("extend-1", reward.getString("appKey"));
        assertEquals(requestId, reports("bidding").get(0).getString("requestId"));
    }

    @Test
    public void showBeforeLoadUnknownPositionAndNoInitErr() {
        CJRewardVideo video = new CJRewardVideo().setMainActivity(activity).setListener(recorder());
        // A fresh instance has nothing loaded, so showing fails with CJ-10007; the unknown id then
        // fails with CJ-0 and the server's message.
        video.showAd(activity);
        video.loadAd("no-such-advert");
        StandIn.waitFor(() -> events.size() == 2);
        AdConfig.initialized = false;
        video.loadAd("reward-demo");
        StandIn.waitFor(() -> events.size() == 3);

        assertEquals("onError[CJ-10007, 请先确认load成功，再进行展示]", events.get(0));
        assertEquals("onError[CJ-0, unknown advert id: no-such-advert]", events.get(1));
        assertEquals("onError[CJ-10005, 请检查初始化是否成功]", events.get(2));
    }

    @Test
    public void noFillErrsOnceWithCj10004() {
        GdtStandIn.fill = false;
        CsjStandIn.fill = false;
        WindAd.fill = false;
        BDAd.fill = false;
        CJRewardVideo video = new CJRewardVideo().setMainActivity(activity).setListener(recorder());
        video.loadAd("reward-demo");
        StandIn.waitFor(() -> !events.isEmpty() && reports("error").size() == 4);
        // Draining the main looper lets any late callback run, so a second onError would show up
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("onError[CJ-10004, 广告填充失败，请稍后尝试~]"), events);
        assertFalse(video.isValid());
    }

    @Test
    public void listsEndingInSkippedEntriesStillEnd() {
        CJRewardVideo video = new CJRewardVideo().setMainActivity(activity).setListener(recorder());
        video.loadAd("reward-skip");
        StandIn.waitFor(() -> events.size() == 1);
        assertEquals("gdt", video.getAdType());
        GdtStandIn.fill = false;
        // Loading the same position again on the same instance, now with gdt empty, ends in
        // CJ-10004.
        video.loadAd("reward-skip");
        StandIn.waitFor(() -> events.size() == 2);

        assertEquals(Arrays.asList("onLoad", "onError[CJ-10004, 广告填充失败，请稍后尝试~]"), events);
    }

    @Test
    public void networkDownReplaysTheStoredPositionElseErrs() throws Exception {
        CJRewardVideo video = new CJRewardVideo().setMainActivity(activity).setListener(recorder());
        video.loadAd("reward-demo");
        StandIn.waitFor(() -> events.size() == 1);
        // A server started on a free port and stopped at once leaves a URL nothing listens on.
        // cj.server is pointed at it, so later requests fail to connect.
        StandInServer down = new StandInServer(0);
        down.stop();
        System.setProperty("cj.server", down.url());
        // reward-demo was loaded earlier in this test, so its stored answer is replayed and the
        // load succeeds without the server.
        video.loadAd("reward-demo");
        StandIn.waitFor(() -> events.size() == 2);
        // reward-fallback was never loaded in this test, so nothing is stored and the load fails
        // with CJ-10001.
        video.loadAd("reward-fallback");
        StandIn.waitFor(() -> events.size() == 3);

        assertEquals(Arrays.asList("onLoad", "onLoad", "onError[CJ-10001, 网络状态较差，请稍后重试~]"), events);
    }

    @Test
    public void noFillFallsBackToTheOwnRewardVideo() throws Exception {
        GdtStandIn.fill = false;
        CJRewardVideo video = new CJRewardVideo().setMainActivity(activity).setUserId("user-1").setExtend("extend-1")
                .setListener(recorder());
        video.loadAd("reward-fallback");
        StandIn.waitFor(() -> events.contains("onLoad"));
        assertEquals("sup", video.getAdType());
        video.showAd(activity);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The player is built from the intent that showAd started.
        SupplyVideoActivity player = Robolectric.buildActivity(SupplyVideoActivity.class, intent).setup().get();
        shadowOf(player.videoView).setDuration(30000);
        // Gives the "video" data source a length of 30 s, matching the view's duration, so the
        // prepared callback below sees a playable file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("video"), new ShadowMediaPlayer.MediaInfo(30000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource("video");
        media.prepare();
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(media);
        // Seeks to the halfway point, 15000 of 30000 ms, before the main looper is advanced.
        player.videoView.seekTo(15000);
        // Advances the main looper 1.1 s so that timed work posted by the player runs before the
        // close button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        player.closeButton.performClick();

        assertEquals("onLoad", events.get(0));
        // Only the first 8 characters of the reward event are compared: "onReward" without its
        // hash argument.
        assertEquals(Arrays.asList("onShow", "onVideoStart", "onReward", "onClose"),
                Arrays.asList(events.get(1), events.get(2), events.get(3).substring(0, 8), events.get(4)));
        StandIn.waitFor(() -> reports("reward").size() == 1);
        // The reward report names the position id.
        assertEquals("reward-fallback", reports("reward").get(0).getString("id"));
    }

    @Test
    public void anUnverifiedCsjRewardIsNeitherGrantedNorReported() {
        CsjAdAdapter csj = new CsjAdAdapter().withUserInfo("user-1", "extend-1");
        csj.loadRewardAd(activity, "csj-reward-1", "reward-demo", "request-1", recorder(), null);
        StandIn.waitFor(() -> events.contains("onLoad"));
        // An unverified reward (false) must neither reach the listener nor be reported; only the
        // verified one after it counts.
        csj.rewardVideoAd.listener.onRewardVerify(false, 0, "", 0, "");
        csj.rewardVideoAd.listener.onRewardVerify(true, 1, "", 0, "");
        StandIn.waitFor(() -> reports("reward").size() == 1);
        assertEquals(1, events.stream().filter(e -> e.startsWith("onReward")).count());
    }

    @Test
    public void eachYmTimeoutEndsOnlyItsOwnLoad() {
        // The SDK answers after 1 s, then after 3 s: a settled load's timeout ends no later load of
        // the slot, and each slot's timeout goes to its own load's callback and request id.
        YmConfig.delay = 1000;
        YmRewardAdapter ym = new YmRewardAdapter();
        // a starts at 0 s and is answered at 1 s; b starts at 1 s on the same slot and is answered
        // at 2 s, so a's timeout must not end b.
        ym.loadRewardAd(activity, "ym-1", "reward-demo", "r1", null, results("a"));
        StandIn.idle(1000);
        ym.loadRewardAd(activity, "ym-1", "reward-demo", "r2", null, results("b"));
        StandIn.idle(1000);
        YmConfig.delay = 3000;
        // From here the answer takes 3 s: c starts at 2 s and d at 3 s, and both time out before
        // their answers, each on its own slot.
        ym.loadRewardAd(activity, "ym-2", "reward-demo", "r3", null, results("c"));
        StandIn.idle(1000);
        ym.loadRewardAd(activity, "ym-3", "reward-demo", "r4", null, results("d"));
        StandIn.idle(4000);

        assertEquals(Arrays.asList("a ok ym-1", "b ok ym-1", "c error ym-2", "d error ym-3"), events);
        StandIn.waitFor(() -> reports("error").size() == 2);
        for (JSONObject error : reports("error")) {
            // Each error report carries the request id of its own load, r3 for ym-2 and r4 for
            // ym-3.
            assertEquals(error.optString("id").equals("ym-2") ? "r3" : "r4", error.optString("extra"));
        }
    }

    @Test
    public void aYouTuiRewardVideoPlaysWithoutAnAppListener() {
        YouTuiAdLoader yt = new YouTuiAdLoader();
        // The app listener argument is null, so only the load callback records anything.
        yt.loadReward(activity, "yt-reward-1", "yt-app-1", "r1", null, results("a"));
        StandIn.waitFor(() -> !events.isEmpty());
        yt.showReward(activity);
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        NMRewardVideoActivity page = Robolectric.buildActivity(NMRewardVideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // no app listener: click, video end and close reach no one, and nothing throws
        page.findViewById(R.id.nm_reward_video_player).performClick();
        // Waits until the yt show report has arrived and the close button is visible, since the
        // close button is only clicked once it shows.
        StandIn.waitFor(() -> platforms("show").contains("yt") && page.findViewById(R.id.iv_nm_reward_close).isShown());
        page.findViewById(R.id.iv_nm_reward_close).performClick();

        // Closing finishes the page, and no listener event besides the load result was recorded.
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("a ok yt-reward-1"), events);
    }
}

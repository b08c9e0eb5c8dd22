/*
 * Exercises CJFullScreenVideo end to end: each test sets fill and price fields on the network
 * classes, loads an advert id from the StandIn server, then compares the recorded listener
 * sequence and the server reports. A dynamic proxy records each listener call as its method name
 * plus arguments. tearDown restores every static field the tests change, BDAd and WindAd fill and
 * price included, so later tests start with fill on and price 0.
 */
package cj.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.mobads.sdk.api.BDAd;
import com.bytedance.sdk.openadsdk.CsjStandIn;
import com.kwad.sdk.api.KsStandIn;
import com.qq.e.comm.GdtStandIn;
import com.sigmob.windad.WindAd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cj.mobile.listener.CJFullListener;
import cj.mobile.util.AdConfig;
import standin.StandInServer;

/** CJFullScreenVideo over the stand-in server and the network stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CJFullScreenVideoTest {
    private StandInServer server;
    private Activity host;
    private final List<String> events = new ArrayList<>();
    private final CJFullListener listener = (CJFullListener) Proxy.newProxyInstance(
            CJFullListener.class.getClassLoader(), new Class<?>[]{CJFullListener.class}, (proxy, method, args) -> {
                events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                return null;
            });

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        StandIn.initSdk(host);
    }

    @After
    public void tearDown() {
        server.stop();
        GdtStandIn.reset();
        CsjStandIn.reset();
        KsStandIn.reset();
        BDAd.fill = true;
        BDAd.ecpm = 0;
        WindAd.fill = true;
        WindAd.ecpm = 0;
        // errors sets this false; putting it back lets later tests find the SDK initialized.
        AdConfig.initialized = true;
    }

    /**
     * Counts every report with that path, so duplicates each count.
     */
    private long count(String path) {
        return server.reports().stream().filter(r -> r.optString("path").equals(path)).count();
    }

    @Test
    public void loadsBothListsShowsTheBestPriceAndLoadsAgain() {
        WindAd.ecpm = 900;
        BDAd.ecpm = 500;
        GdtStandIn.ecpm = 400;
        CJFullScreenVideo video = new CJFullScreenVideo();
        video.loadAd(host, "fullscreen-demo", listener);
        StandIn.waitFor(() -> events.contains("onLoad"));
        // sig bids 900, less the 10% the position keeps; ks (300) and csj (200) are waterfall prices.
        assertEquals("sig", video.getAdType());
        assertEquals(810, video.getEcpm());
        // The winner is given 300 as winPrice, the ks waterfall price, and the losing BDAd bid of
        // 500 is marked lost.
        assertEquals(300, video.sigAds.get("fs-sig-1").ad.winPrice);
        assertTrue(video.baiduAds.get("fs-bd-1").ad.lost);

        video.showAd(host);
        // Waits for the whole show to reach onClose before clicking, so onClick is expected last
        // in the sequence.
        StandIn.waitFor(() -> events.contains("onClose"));
        // The click is fired directly through the sig ad's own listener.
        video.sigAds.get("fs-sig-1").ad.listener.onAdClicked();
        assertEquals(Arrays.asList("onLoad", "onShow", "onVideoStart", "onVideoEnd", "onClose", "onClick"), events);
        StandIn.waitFor(() -> count("/api/report/show") == 1 && count("/api/report/bidding") == 1
                && count("/api/report/request") == 5);
        JSONObject show = server.reports().stream().filter(r -> r.optString("path").equals("/api/report/show")).findFirst().get();
        assertEquals("fullscreen-demo", show.optString("advertId"));
        // The show report names the winning source's id and the advert id that was loaded.
        assertEquals("fs-sig-1", show.optString("id"));

        // A second load on the same instance runs its own bidding result.
        events.clear();
        video.loadAd(host, "fullscreen-demo", listener);
        // The bidding count reaching 2 shows that the second load posted its own result.
        StandIn.waitFor(() -> events.contains("onLoad") && count("/api/report/bidding") == 2);
    }

    @Test
    public void errors() {
        CJFullScreenVideo video = new CJFullScreenVideo();
        video.loadAd(host, "no-such-advert", listener);
        StandIn.waitFor(() -> !events.isEmpty());
        // remove(0) consumes each checked event, so later assertions see only what follows it.
        assertEquals("onError[CJ-0, unknown advert id: no-such-advert]", events.remove(0));

        video.loadAd(host, "fullscreen-demo", listener);
        video.showAd(host);
        // showAd called right after loadAd, before the load has finished, fails at once and
        // synchronously.
        assertEquals("onError[CJ-10007, 请先确认load成功，再进行展示]", events.remove(0));
        StandIn.waitFor(() -> events.contains("onLoad"));
        events.clear();

        // No network fills; the bid list ends in a window of one skipped entry (jj is no
        // full-screen network), which still closes the list.
        GdtStandIn.fill = false;
        CsjStandIn.fill = false;
        video.loadAd(host, "fullscreen-fallback", listener);
        StandIn.waitFor(() -> !events.isEmpty());
        // Idling the main looper flushes anything still queued, so the single-error assertion also
        // rules out a late onLoad or a second error.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onError[CJ-10004, 广告填充失败，请稍后尝试~]"), events);
        events.clear();

        AdConfig.initialized = false;
        video = new CJFullScreenVideo();
        video.loadAd(host, "fullscreen-demo", listener);
        video.showAd(host);
        // Load and show together produce exactly one initialization error, with no wait needed.
        assertEquals(Arrays.asList("onError[CJ-10005, 请检查初始化是否成功]"), events);
    }

    @Test
    public void skippedOrPrunedEntriesStillEndTheLoad() {
        // fullscreen-fallback: the bid list ends in a window of one skipped entry after the gdt fill.
        // fullscreen-prune: the second window skips jj, then stops at a price below the csj fill.
        for (String id : Arrays.asList("fullscreen-fallback", "fullscreen-prune")) {
            events.clear();
            // A fresh instance for each id, with events cleared, so each id's result is checked on
            // its own.
            new CJFullScreenVideo().loadAd(host, id, listener);
            StandIn.waitFor(() -> !events.isEmpty());
            assertEquals(Arrays.asList("onLoad"), events);
        }
    }

    @Test
    public void networkDownReplaysTheStoredResponse() {
        CJFullScreenVideo video = new CJFullScreenVideo();
        video.loadAd(host, "fullscreen-demo", listener);
        StandIn.waitFor(() -> events.contains("onLoad"));
        // With the server stopped, the loads below must manage without it.
        server.stop();
        events.clear();

        video.loadAd(host, "fullscreen-demo", listener);
        // fullscreen-demo, already fetched once in this test, still loads.
        StandIn.waitFor(() -> events.contains("onLoad"));
        video.loadAd(host, "fullscreen-fallback", listener);
        StandIn.waitFor(() -> events.size() == 2);
        // fullscreen-fallback, not loaded earlier in this test, fails with CJ-10001 as the second
        // event.
        assertEquals("onError[CJ-10001, 网络状态较差，请稍后重试~]", events.get(1));
    }
}

/*
 * Drives CJBanner through loads and shows against the StandIn server, with GdtStandIn and
 * CsjStandIn fields setting each network's fill, price, empty list or render failure. Every
 * listener call is recorded as its method name plus arguments, so whole event sequences can be
 * compared, and server reports are read back by path to check the bidding and show data. Tests
 * change shared static fields, and tearDown puts them back so each test starts from the same
 * defaults.
 */
package cj.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CsjStandIn;
import com.qq.e.comm.GdtStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import cj.mobile.ad.CsjAdAdapter;
import cj.mobile.listener.CJBannerListener;
import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLoadCallback;
import standin.StandInServer;

/** CJBanner as a host app runs it. */
@RunWith(RobolectricTestRunner.class)
public class CJBannerTest {
    /**
     * The exact text the recording proxy produces for the no-fill error: the method name, then
     * Arrays.toString of the code and message.
     */
    private static final String NO_FILL = "onError[CJ-10004, 广告填充失败，请稍后尝试~]";
    /**
     * Recorded when showAd finds nothing loaded, which includes a second show of a banner already
     * shown.
     */
    private static final String NOT_LOADED = "onError[CJ-10007, 请先确认load成功，再进行展示]";
    private StandInServer server;
    private Activity host;
    private FrameLayout container;
    private final List<String> events = new ArrayList<>();
    /**
     * A dynamic proxy implements every listener method, so each callback is captured in call order
     * without writing them one by one; returning null suits the void callbacks.
     */
    private final CJBannerListener listener = (CJBannerListener) Proxy.newProxyInstance(
            CJBannerListener.class.getClassLoader(), new Class<?>[]{CJBannerListener.class}, (proxy, method, args) -> {
                events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                return null;
            });

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(host);
        host.setContentView(container);
        StandIn.initSdk(host);
    }

    @After
    public void tearDown() {
        server.stop();
        GdtStandIn.reset();
        CsjStandIn.reset();
        // errorPaths switches initialization off; restoring it here keeps later tests from seeing
        // an uninitialized SDK.
        AdConfig.initialized = true;
    }

    private List<JSONObject> reports(String kind) {
        return server.reports().stream().filter(r -> r.optString("path").equals("/api/report/" + kind)).collect(Collectors.toList());
    }

    /**
     * Collected into a TreeSet, so repeated reports of one id count once and the comparison
     * ignores arrival order.
     */
    private Set<String> ids(String kind) {
        return reports(kind).stream().map(r -> r.optString("id")).collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    public void loadsTheBestBidAndShowsIt() {
        GdtStandIn.ecpm = 500;
        CJBanner banner = new CJBanner();
        banner.loadAd(host, "banner-demo", 320, 50, listener);
        StandIn.waitFor(() -> events.contains("onLoad"));
        // Net of the 20% media share: the gdt bid 400 beats csj 240 and the waterfall gdt 160.
        assertEquals("gdt-banner-2", banner.currentAdId);
        // The same net figure, 500 × 0.8 = 400, is the one later reported as the show price.
        assertEquals(400, banner.getEcpm());
        assertEquals("gdt", banner.getAdType());

        banner.showAd(container);
        StandIn.waitFor(() -> events.contains("onShow"));
        // A click after the show reaches the listener as onClick and leaves the ad type unchanged.
        GdtStandIn.playClick();
        assertEquals("gdt", banner.getAdType());
        // A banner that has been shown cannot be shown again: this call yields NOT_LOADED.
        banner.showAd(container);
        assertEquals(Arrays.asList("onLoad", "onShow", "onClick", NOT_LOADED), events);

        // Waits on distinct ids: all three sources must report load and request, alongside at
        // least one show and one bidding report.
        StandIn.waitFor(() -> ids("load").size() == 3 && ids("request").size() == 3 && !reports("show").isEmpty() && !reports("bidding").isEmpty());
        assertEquals(new TreeSet<>(Arrays.asList("csj-banner-1", "gdt-banner-1", "gdt-banner-2")), ids("request"));
        JSONObject show = reports("show").get(0);
        assertEquals("gdt-banner-2", show.optString("id"));
        assertEquals("banner-demo", show.optString("advertId"));
        assertEquals(400, show.optInt("price"));
        assertEquals("banner-demo", reports("bidding").get(0).optString("advertId"));
    }

    @Test
    public void aListOfSkippedSourcesStillEnds() {
        // The bid list holds only a ks entry, which banners skip; the csj fill is delivered.
        new CJBanner().loadAd(host, "banner-skip", 320, 50, listener);
        // Waits only for the first event; asserting that the list then holds just onLoad checks
        // that no error came with it.
        StandIn.waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("onLoad"), events);
    }

    @Test
    public void aBatchPrunedAfterASkipStillEnds() {
        // The second batch skips jj, then stops at gdt, whose price cannot beat the csj fill.
        new CJBanner().loadAd(host, "banner-prune", 320, 50, listener);
        StandIn.waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("onLoad"), events);
    }

    @Test
    public void aSecondLoadStartsAfresh() {
        CJBanner banner = new CJBanner();
        banner.loadAd(host, "banner-unknown", 320, 50, listener);
        // The first load ends with a single event, the unknown-id error, and one bidding report
        // before the same instance loads again.
        StandIn.waitFor(() -> events.size() == 1 && reports("bidding").size() == 1);
        // The bid list ends unfilled at once while the csj fill is on its way.
        banner.loadAd(host, "banner-skip", 320, 50, listener);
        StandIn.waitFor(() -> events.size() > 1 && reports("bidding").size() == 2);
        // The second load's own result lands at index 1, right after the first load's error.
        assertEquals("onLoad", events.get(1));
    }

    @Test
    public void errorPaths() {
        new CJBanner().loadAd(host, "banner-unknown", 320, 50, listener);
        StandIn.waitFor(() -> events.size() == 1);
        // An advert id the server does not know yields code CJ-0 with that id in the message.
        assertEquals("onError[CJ-0, unknown advert id: banner-unknown]", events.get(0));

        // No fill is reported once, and a show after it has nothing to show.
        GdtStandIn.fill = false;
        CsjStandIn.fill = false;
        CJBanner banner = new CJBanner();
        banner.loadAd(host, "banner-demo", 320, 50, listener);
        StandIn.waitFor(() -> events.size() == 2);
        // Running everything queued on the main looper lets any late second callback show up
        // before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        banner.showAd(container);
        // Events 1 and 2 must be exactly one no-fill error and the failed show, and nothing else.
        assertEquals(Arrays.asList(NO_FILL, NOT_LOADED), events.subList(1, events.size()));

        // An empty csj list and a failed csj render are no fill, not a crash or a silent hang.
        CsjStandIn.fill = true;
        CsjStandIn.empty = true;
        new CJBanner().loadAd(host, "banner-demo", 320, 50, listener);
        // Index 3 is the no fill from the empty list; index 4, awaited next, comes from the render
        // failure.
        StandIn.waitFor(() -> events.size() == 4);
        CsjStandIn.empty = false;
        CsjStandIn.renderFail = true;
        new CJBanner().loadAd(host, "banner-demo", 320, 50, listener);
        StandIn.waitFor(() -> events.size() == 5);
        assertEquals(Arrays.asList(NO_FILL, NO_FILL), events.subList(3, 5));

        AdConfig.initialized = false;
        banner = new CJBanner();
        banner.loadAd(host, "banner-demo", 320, 50, listener);
        banner.showAd(container);
        // Checked straight after the calls, with no wait: load and show together leave exactly one
        // initialization error.
        assertEquals(Arrays.asList("onError[CJ-10005, 请检查初始化是否成功]"), events.subList(5, events.size()));
    }

    @Test
    public void theLastLoadsTimeoutLeavesTheNextLoadOfTheSlotAlone() {
        // The slot is loaded again just as the first load's timeout falls due.
        List<String> results = new ArrayList<>();
        // Records only callback method names, so each load's outcome is counted.
        AdLoadCallback callback = (AdLoadCallback) Proxy.newProxyInstance(AdLoadCallback.class.getClassLoader(),
                new Class<?>[]{AdLoadCallback.class}, (proxy, method, args) -> {
                    results.add(method.getName());
                    return null;
                });
        CsjAdAdapter csj = new CsjAdAdapter();
        Runnable load = () -> csj.loadBannerAd(host, "banner-demo", "request-1", "csj-banner-1", 320, 50, listener, callback);
        // The second load is queued on the main looper 1500 ms ahead, and idleFor runs it together
        // with anything the first load posted for the same moment.
        new Handler(Looper.getMainLooper()).postAtTime(load, SystemClock.uptimeMillis() + 1500);
        load.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Two successes, one per load; a failure from the first load's timeout would show up as an
        // extra entry.
        assertEquals(Arrays.asList("onSuccess", "onSuccess"), results);
    }
}

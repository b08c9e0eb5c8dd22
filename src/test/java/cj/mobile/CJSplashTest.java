/*
 * Drives CJSplash and its network adapters under Robolectric against a StandInServer started for
 * each test. Every listener and load-callback call is recorded as a string in the shared events
 * list, so a test can assert the exact order of calls. setUp starts the server, builds a host
 * activity with a FrameLayout container and waits for SDK init. tearDown stops the server and puts
 * back the static fill, ecpm and delay switches and AdConfig.initialized, because those statics
 * outlive a single test. Report checks filter the server's recorded reports by path.
 */
package cj.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.BDAd;
import com.beizi.fusion.BeiZis;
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
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import cj.mobile.ad.KsFullAd;
import cj.mobile.ad.SplashAdInteraction;
import cj.mobile.ad.SplashAdLoader;
import cj.mobile.ad.BeiZiSplashAdapter;
import cj.mobile.ad.YouTuiAdLoader;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLoadCallback;
import standin.StandInServer;

/** CJSplash as a host app runs it, and its route to the own splash. */
@RunWith(RobolectricTestRunner.class)
public class CJSplashTest {
    private StandInServer server;
    private Activity host;
    private FrameLayout container;
    private final List<String> events = new ArrayList<>();
    /**
     * The dynamic proxy records each listener call as its method name plus Arrays.toString of the
     * arguments, for example "onError[CJ-10007, ...]". A call with no arguments records only its
     * name, such as "onLoad". The handler returns null, so it fits only void listener methods.
     */
    private final CJSplashListener listener = (CJSplashListener) Proxy.newProxyInstance(
            CJSplashListener.class.getClassLoader(), new Class<?>[]{CJSplashListener.class}, (proxy, method, args) -> {
                events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                return null;
            });
    /**
     * Keeps only the id, as "ok <id>" or "error <id>", and drops platform and price, so the
     * timeout test can check which loads answered.
     */
    private final AdLoadCallback results = new AdLoadCallback() {
        public void onSuccess(String platform, String id, int price) {
            events.add("ok " + id);
        }

        public void onError(String platform, String id) {
            events.add("error " + id);
        }
    };

    @Before
    public void setUp() throws Exception {
        // start runs before initSdk so that the cj.server property it sets is in place when init
        // runs.
        server = StandIn.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(host);
        host.setContentView(container);
        StandIn.initSdk(host);
    }

    @After
    public void tearDown() {
        server.stop();
        // Each statics switch goes back to the default the other tests assume: fill on, ecpm 0, no
        // BeiZis delay and the SDK initialized.
        GdtStandIn.reset();
        CsjStandIn.reset();
        KsStandIn.reset();
        BDAd.fill = true;
        BDAd.ecpm = 0;
        WindAd.fill = true;
        WindAd.ecpm = 0;
        BeiZis.delay = 0;
        AdConfig.initialized = true;
    }

    /**
     * Reports whose path is exactly /api/report/<kind>, in the order the server recorded them.
     */
    private List<JSONObject> reports(String kind) {
        return server.reports().stream().filter(r -> r.optString("path").equals("/api/report/" + kind)).collect(Collectors.toList());
    }

    /**
     * A TreeSet of plat values, so duplicate reports from one network count once and comparisons
     * don't depend on the order reports arrive in.
     */
    private Set<String> plats(String kind) {
        return reports(kind).stream().map(r -> r.optString("plat")).collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    public void loadsTheBestBidAndShowsIt() {
        BDAd.ecpm = 400;
        WindAd.ecpm = 500;
        CJSplash splash = new CJSplash();
        splash.loadAd(host, "splash-demo", 1080, 1920, listener);
        StandIn.waitFor(() -> events.contains("onLoad"));
        // Net of the 20% media share: sig 400 beats bd 320, gdt 240 and csj 160.
        assertEquals(400, splash.getEcpm());
        assertEquals("sig", splash.getAdType());
        // The winner hears the runner-up's gross price, the bd loser its loss.
        assertEquals(400, splash.sigAds.get("sig-splash-1").ad.winPrice);
        assertTrue(splash.bdAds.get("bd-splash-1").ad.lost);

        // Showing starts the splash, and waitFor keeps the looper running until it closes on its
        // own.
        splash.showAd(container);
        StandIn.waitFor(() -> events.contains("onClose"));
        // The click comes after onClose and still reaches the listener, as the expected list
        // shows.
        container.getChildAt(0).performClick();
        assertEquals(Arrays.asList("onLoad", "onShow", "onClose", "onClick"), events);
        assertEquals("sig", splash.getAdType());
        // A second showAd on the same instance is refused with CJ-10007 as the fifth event, while
        // getAdType still reports sig.
        splash.showAd(container);
        assertEquals("onError[CJ-10007, 请先确认load成功，再进行展示]", events.get(4));

        // Reports are sent in the background, so the test waits for four distinct plats on both
        // load and request reports, plus at least one show and one bidding report.
        StandIn.waitFor(() -> plats("load").size() == 4 && plats("request").size() == 4 && !reports("show").isEmpty() && !reports("bidding").isEmpty());
        assertEquals(new TreeSet<>(Arrays.asList("bd", "csj", "gdt", "sig")), plats("request"));
        JSONObject show = reports("show").get(0);
        assertEquals("sig", show.optString("plat"));
        assertEquals("splash-demo", show.optString("advertId"));
        assertEquals(400, show.optInt("price"));
        assertEquals(2000, reports("bidding").get(0).optInt("mId"));
    }

    @Test
    public void unknownAdvertIdAndNoInitGiveTheirErrors() {
        new CJSplash().loadAd(host, "splash-unknown", 1080, 1920, listener);
        // Exactly one event is expected, an error carrying CJ-0.
        StandIn.waitFor(() -> events.size() == 1);
        assertEquals("onError[CJ-0, unknown advert id: splash-unknown]", events.get(0));

        // Clearing the flag makes the next load fail the init check. tearDown sets it back to
        // true.
        AdConfig.initialized = false;
        new CJSplash().loadAd(host, "splash-demo", 1080, 1920, listener);
        StandIn.waitFor(() -> events.size() == 2);
        assertEquals("onError[CJ-10005, 请检查初始化是否成功]", events.get(1));
    }

    @Test
    public void noFillEndsBothListsOnce() {
        // The gdt source fails; the bid list's csj entry is skipped (bidding has no csj case).
        GdtStandIn.fill = false;
        new CJSplash().loadAd(host, "splash-nofill", 1080, 1920, listener);
        StandIn.waitFor(() -> !events.isEmpty());
        // Idling the main looper after the first error runs any queued callbacks, so the
        // one-element assertion shows that no second error follows from the other list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onError[CJ-10004, 广告填充失败，请稍后尝试~]"), events);
    }

    @Test
    public void aCutAfterASkipLoadsAndALaterLoadStartsAfresh() {
        // yt fills, the ks source is skipped and bd is cut by price.
        CJSplash splash = new CJSplash();
        splash.loadAd(host, "splash-cut", 1080, 1920, listener);
        StandIn.waitFor(() -> events.contains("onLoad"));
        // Holds the yt entry from the first load so its identity can be compared after the later
        // loads.
        Object yt = splash.ytAds.get("yt-splash-1");
        GdtStandIn.fill = false;
        splash.loadAd(host, "splash-nofill", 1080, 1920, listener);
        StandIn.waitFor(() -> events.size() == 2);
        GdtStandIn.fill = true;
        // The same position is loaded again after a failed load in between. The yt entry must then
        // be a new object, so the earlier loader is not reused.
        splash.loadAd(host, "splash-cut", 1080, 1920, listener);
        StandIn.waitFor(() -> events.size() == 3);

        assertEquals(Arrays.asList("onLoad", "onError[CJ-10004, 广告填充失败，请稍后尝试~]", "onLoad"), events);
        assertNotSame(yt, splash.ytAds.get("yt-splash-1"));
    }

    @Test
    public void triesTheOwnSplashWhenNoNetworkFills() {
        // Both gdt and ks fail here, so no network fills splash-fallback and the own splash path
        // is taken.
        GdtStandIn.fill = false;
        KsStandIn.fill = false;
        CJSplash splash = new CJSplash();
        splash.loadAd(host, "splash-fallback", 1080, 1920, listener);
        StandIn.waitFor(() -> !events.isEmpty());
        // The own splash's request (an empty URL) fails, so the position reports no fill.
        assertEquals(Arrays.asList("onError[CJ-10004, 广告填充失败，请稍后尝试~]"), events);
        // supplyFetched shows that the own splash was requested before the error.
        assertTrue(splash.supplyFetched);
        // The sup request and error reports arrive asynchronously, after the listener has already
        // heard the error.
        StandIn.waitFor(() -> plats("request").contains("sup") && plats("error").contains("sup"));
    }

    @Test
    public void aNullKsSplashErrsAndItsEndNeedsNoListener() {
        // This local results list hides the field of the same name, so only this callback's method
        // names are collected.
        List<String> results = new ArrayList<>();
        AdLoadCallback callback = (AdLoadCallback) Proxy.newProxyInstance(AdLoadCallback.class.getClassLoader(),
                new Class<?>[]{AdLoadCallback.class}, (proxy, method, args) -> {
                    results.add(method.getName());
                    return null;
                });
        KsFullAd ks = new KsFullAd();
        ks.loadedFlags.put("7", false);
        SplashAdLoader loader = new SplashAdLoader(ks, "7", "splash-demo", callback, host, null, "app");
        // A null KS splash must give exactly one onError on the callback. onAdShowEnd afterwards
        // must add nothing and must not throw.
        loader.onSplashScreenAdLoad(null);
        new SplashAdInteraction(loader).onAdShowEnd();
        assertEquals(Arrays.asList("onError"), results);
    }

    @Test
    public void anEarlierLoadsTimeoutLeavesTheNextAloneAndNeedsNoCallback() {
        // The SDK answers each load after 1 s: the first load's timeout (due at 1.5 s) must not end
        // the second; then loads with no load callback time out quietly.
        BeiZis.delay = 1000;
        // Timeline on the looper clock: as-1 starts at 0 and is answered at 1000, and its timeout
        // falls at 1500. as-2 starts at 1000 and is answered at 2000, so that timeout must leave
        // as-2 alone.
        BeiZiSplashAdapter as = new BeiZiSplashAdapter();
        as.loadSplash(host, "splash-demo", "r1", "as-1", null, results);
        StandIn.idle(1000);
        as.loadSplash(host, "splash-demo", "r2", "as-2", null, results);
        StandIn.idle(1000);
        // With a 2000 ms delay and a null callback, r3 runs past its timeout with no one to tell.
        // The yt load after it does the same.
        BeiZis.delay = 2000;
        as.loadSplash(host, "splash-demo", "r3", "as-3", null, null);
        StandIn.idle(2000);
        new YouTuiAdLoader().loadSplash(host, "yt-app-1", "r4", "yt-splash-1", 1080, 1920, null, null);
        StandIn.idle(1500);
        // Only the two answered loads appear. Neither an "error" entry nor an exception comes from
        // the timeouts.
        assertEquals(Arrays.asList("ok as-1", "ok as-2"), events);
    }

    @Test
    public void aYouTuiSplashShowsWithoutAnAppListener() {
        YouTuiAdLoader yt = new YouTuiAdLoader();
        // The null argument leaves this splash without an app listener, and results only sees the
        // load.
        yt.loadSplash(host, "yt-app-1", "r1", "yt-splash-1", 1080, 1920, null, results);
        StandIn.waitFor(() -> !events.isEmpty());
        yt.showSplash(container);
        // no app listener: show, click and the end reach no one, and nothing throws
        container.findViewById(com.alliance.ssp.ad.R.id.iv_nm_splash_content).performClick();
        // Six seconds of looper time let the splash run to its end.
        StandIn.idle(6000);
        assertEquals(Arrays.asList("ok yt-splash-1"), events);
        // The show report is still sent even though no app listener exists.
        StandIn.waitFor(() -> plats("show").contains("yt"));
    }
}

/*
 * Drives CJNativeExpress through load and show against the local server, and two adapters,
 * JdAdAdapter and YouTuiAdLoader, directly. A proxy listener keeps the View handed over on success
 * in loaded and logs the name of each callback. An AdLoadCallback logs each adapter result as "ok
 * id price" or "error id". The loaded view is attached to a window to bring about onShow and is
 * then clicked. Static fill, price and delay fields on the network classes steer each case, and
 * tearDown restores them because they outlive a test.
 */
package cj.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.BDAd;
import com.bytedance.sdk.openadsdk.CsjStandIn;
import com.jd.ad.sdk.bl.initsdk.JADYunSdk;
import com.kwad.sdk.api.KsStandIn;
import com.qq.e.comm.GdtStandIn;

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

import cj.mobile.ad.JdAdAdapter;
import cj.mobile.ad.YouTuiAdLoader;
import cj.mobile.listener.CJNativeExpressListener;
import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLoadCallback;
import standin.StandInServer;

/** CJNativeExpress as a host app calls it. */
@RunWith(RobolectricTestRunner.class)
public class CJNativeExpressTest {
    private StandInServer server;
    private Activity host;
    private View loaded;
    private final List<String> events = new ArrayList<>();
    private final CJNativeExpressListener listener = (CJNativeExpressListener) Proxy.newProxyInstance(
            CJNativeExpressListener.class.getClassLoader(), new Class<?>[]{CJNativeExpressListener.class},
            (proxy, method, args) -> {
                // A call whose first argument is a View is the load success. It is logged by name
                // only, so the list can be compared as strings, and the view is kept for the show
                // steps. args[0] is read without a check, so every listener method reaching this
                // handler must take at least one argument.
                if (args[0] instanceof View) {
                    loaded = (View) args[0];
                    return events.add(method.getName());
                }
                return events.add(method.getName() + Arrays.toString(args));
            });
    private final AdLoadCallback results = new AdLoadCallback() {
        public void onSuccess(String platform, String id, int price) {
            events.add("ok " + id + " " + price);
        }

        public void onError(String platform, String id) {
            events.add("error " + id);
        }
    };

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
        BDAd.fill = JADYunSdk.fill = true;
        BDAd.ecpm = JADYunSdk.ecpm = 0;
        // Without this reset, later tests would wait a full second for every jd answer.
        JADYunSdk.delay = 0;
    }

    private List<JSONObject> reports(String kind, String plat) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject report : server.reports()) {
            if (report.optString("path").equals("/api/report/" + kind) && report.optString("plat").equals(plat)) {
                found.add(report);
            }
        }
        return found;
    }

    @Test
    public void handsOverTheBestPricedViewWhichShows() {
        BDAd.ecpm = 1000;
        JADYunSdk.ecpm = 800;
        KsStandIn.ecpm = 700;
        CJNativeExpress express = new CJNativeExpress();
        express.loadAd(host, 300, 200, "native-express-demo", listener);
        StandIn.waitFor(() -> events.contains("loadSuccess"));

        // mId 1000 keeps 90%: bd 1000 -> 900 beats jd 720, ks 630, csj 540, gdt 450; the second bd
        // ties at 900 and loses to the earlier one.
        assertSame(express.bdAds.get("bd-native-1").getFeedView(), loaded);
        assertEquals("bd", express.getAdType());
        assertEquals(900, express.getEcpm());
        // The winner is told the runner-up's raw price, jd at 800.
        assertEquals(800, express.bdAds.get("bd-native-1").ad.winPrice);
        // bd-native-4 also keeps 900, loses the tie to the earlier entry and is told it lost.
        assertTrue(express.bdAds.get("bd-native-4").ad.lost);

        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        // Attaching the view to the activity's content is what brings about onShow, which is then
        // polled for.
        container.addView(loaded);
        StandIn.waitFor(() -> events.contains("onShow"));
        loaded.performClick();
        assertEquals(Arrays.asList("loadSuccess", "onShow", "onClick"), events);
        // Reports are posted off the main thread, so they may arrive in any order.
        StandIn.waitFor(() -> reports("show", "bd").size() == 1 && reports("request", "jd").size() == 1
                && reports("load", "csj").size() == 1);
        assertEquals("native-express-demo", reports("show", "bd").get(0).optString("advertId"));
    }

    @Test
    public void reportsTheServersErrorNoFillOnceAndNoInit() {
        AdConfig.initialized = false;
        new CJNativeExpress().loadAd(host, 0, 0, "native-express-demo", listener);
        AdConfig.initialized = true;
        new CJNativeExpress().loadAd(host, 0, 0, "nope", listener);
        StandIn.waitFor(() -> events.size() == 2);
        // With every network empty, both bd entries of the position report an error, hence two bd
        // error reports, yet the listener hears only one CJ-10004.
        GdtStandIn.fill = CsjStandIn.fill = KsStandIn.fill = false;
        BDAd.fill = JADYunSdk.fill = false;
        new CJNativeExpress().loadAd(host, 0, 0, "native-express-demo", listener);
        StandIn.waitFor(() -> events.size() == 3 && reports("error", "bd").size() == 2);

        assertEquals(Arrays.asList("onError[CJ-10005, 请检查初始化是否成功]",
                "onError[CJ-0, unknown advert id: nope]",
                "onError[CJ-10004, 广告填充失败，请稍后尝试~]"), events);
    }

    @Test
    public void aSecondLoadOnTheSameInstanceReportsItsOwnBiddingResult() {
        BDAd.ecpm = 1000;
        JADYunSdk.ecpm = 800;
        CJNativeExpress express = new CJNativeExpress();
        express.loadAd(host, 0, 0, "native-express-demo", listener);
        StandIn.waitFor(() -> events.contains("loadSuccess"));
        // The list is cleared so that waiting for loadSuccess waits for the second load, not the
        // first.
        events.clear();
        express.loadAd(host, 0, 0, "native-express-demo", listener);
        StandIn.waitFor(() -> events.contains("loadSuccess"));

        // The second load prices the auction again and gives the same outcome.
        assertEquals(800, express.bdAds.get("bd-native-1").ad.winPrice);
        assertTrue(express.bdAds.get("bd-native-4").ad.lost);
        // Each load posts its own bidding report, so two in total.
        StandIn.waitFor(() -> server.reports().stream().filter(r -> r.optString("path").equals("/api/report/bidding")).count() == 2);
    }

    @Test
    public void aBidIsDeliveredWhenTheDataListIsAllSkipped() {
        BDAd.ecpm = 200;
        CJNativeExpress express = new CJNativeExpress();
        express.loadAd(host, 0, 0, "native-express-skipped", listener);
        StandIn.waitFor(() -> events.contains("loadSuccess"));

        // Even when every data entry is skipped, the bid entry is still delivered, and its view is
        // the one handed over.
        assertSame(express.bdAds.get("bd-native-2").getFeedView(), loaded);
    }

    @Test
    public void anEarlierJdLoadsTimeoutLeavesTheNextAlone() {
        // The SDK answers each load after 1 s: the first load's timeout (due at 1.5 s) must not end
        // the second.
        JADYunSdk.delay = 1000;
        JdAdAdapter jd = new JdAdAdapter();
        // The first load answers at 1 s and the second starts at 1 s and answers at 2 s, so the
        // first timeout falls inside the second load. The price in each result is 0 because
        // JADYunSdk.ecpm keeps its default.
        jd.loadExpress(host, "native-express-demo", "r1", 300, 200, "jd-1", listener, results);
        StandIn.idle(1000);
        jd.loadExpress(host, "native-express-demo", "r2", 300, 200, "jd-2", listener, results);
        StandIn.idle(1000);
        assertEquals(Arrays.asList("ok jd-1 0", "ok jd-2 0"), events);
    }

    @Test
    public void aYouTuiExpressAdSettlesOnItsFirstRenderResult() {
        // A raw price of 600 kept at 90% gives the 540 expected below.
        YouTuiAdLoader yt = new YouTuiAdLoader().setDiscount(1000).setEcpm(600);
        yt.loadNativeExpress(host, "yt-app-1", "r1", "yt-express-1", 300, 200, listener, results);
        StandIn.waitFor(() -> !events.isEmpty());
        // a re-render neither discounts the price again nor reports a second load
        yt.getExpressFeedAd().render();
        // an ad whose image fails to load fails to render, and the load fails
        new YouTuiAdLoader().loadNativeExpress(host, "yt-app-1", "r2", "yt-express-noimage", 300, 200, listener, results);
        StandIn.waitFor(() -> events.size() > 1);
        assertEquals(Arrays.asList("ok yt-express-1 540", "error yt-express-noimage"), events);
        // The price held by the loader is still the 540 from the first render.
        assertEquals(540, yt.getEcpm());
    }
}

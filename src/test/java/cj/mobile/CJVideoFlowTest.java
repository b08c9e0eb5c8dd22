/*
 * Drives CJVideoFlow loads against the server, with per-network fill and ecpm switches set by each
 * test. Every listener call is recorded in events, and the view handed to onLoad is kept. The
 * tests cover the winning bid and its reports, the error paths, and a reload while the server is
 * down. tearDown resets the network statics and AdConfig.initialized, which are shared across
 * tests.
 */
package cj.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CsjStandIn;
import com.kwad.sdk.api.KsStandIn;
import com.qq.e.comm.GdtStandIn;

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

import cj.mobile.listener.CJVideoFlowListener;
import cj.mobile.util.AdConfig;
import standin.StandInServer;

/** CJVideoFlow over the stand-in server and the network stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CJVideoFlowTest {
    private StandInServer server;
    private Activity host;
    private final List<String> events = new ArrayList<>();
    private View loaded;
    /**
     * A call whose first argument is a View is recorded by name only, and onLoad's view is stored
     * in loaded. Because args[0] is always read, every listener method must take at least one
     * argument.
     */
    private final CJVideoFlowListener listener = (CJVideoFlowListener) Proxy.newProxyInstance(
            CJVideoFlowListener.class.getClassLoader(), new Class<?>[]{CJVideoFlowListener.class}, (proxy, method, args) -> {
                if (method.getName().equals("onLoad")) {
                    loaded = (View) args[0];
                }
                events.add(method.getName() + (args[0] instanceof View ? "" : Arrays.toString(args)));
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
        AdConfig.initialized = true;
    }

    /**
     * Counts the reports with exactly this path.
     */
    private long count(String path) {
        return server.reports().stream().filter(r -> r.optString("path").equals(path)).count();
    }

    @Test
    public void handsOverTheBestPricedViewAndLoadsAgain() {
        KsStandIn.ecpm = 800;
        GdtStandIn.ecpm = 500;
        CJVideoFlow flow = new CJVideoFlow();
        flow.loadAd(host, "videoflow-demo", 320, 480, listener);
        StandIn.waitFor(() -> events.contains("onLoad"));
        // ks bids 800, less the 10% the position keeps; gdt bids 500, csj's waterfall price is 300.
        assertEquals("ks", flow.getAdType());
        assertEquals(720, flow.getEcpm());
        // The view handed to the app is the draw view of the ks loader keyed 4001.
        assertEquals(flow.ksLoaders.get("4001").getDrawView(), loaded);

        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        // onShow and the video callbacks are only expected after the view joins the activity's
        // container. waitFor runs the looper until the video completes.
        container.addView(loaded);
        StandIn.waitFor(() -> events.contains("onVideoCompleted"));
        // playClick makes onClick the last event, after completion.
        KsStandIn.playClick();
        assertEquals(Arrays.asList("onLoad", "onShow", "onVideoStart", "onVideoCompleted", "onClick"), events);
        // One request report per network (three), one show and one bidding report are expected.
        StandIn.waitFor(() -> count("/api/report/show") == 1 && count("/api/report/bidding") == 1
                && count("/api/report/request") == 3);
        // The show report names the winning ks entry, 4001.
        assertEquals("4001", server.reports().stream().filter(r -> r.optString("path").equals("/api/report/show")).findFirst().get().optString("id"));

        // A second load on the same instance runs its own bidding result.
        events.clear();
        flow.loadAd(host, "videoflow-demo", 320, 480, listener);
        // Waiting for a second bidding report shows that the reload reported its own result rather
        // than reusing the first one.
        StandIn.waitFor(() -> events.contains("onLoad") && count("/api/report/bidding") == 2);
    }

    @Test
    public void errors() {
        // One instance is reused across every error case, and events is cleared between them.
        CJVideoFlow flow = new CJVideoFlow();
        flow.loadAd(host, "no-such-advert", 320, 480, listener);
        StandIn.waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("onError[CJ-0, unknown advert id: no-such-advert]"), events);
        events.clear();

        // No network fills: the error comes once, and not before both lists are through.
        GdtStandIn.fill = false;
        CsjStandIn.fill = false;
        KsStandIn.fill = false;
        flow.loadAd(host, "videoflow-demo", 320, 480, listener);
        StandIn.waitFor(() -> !events.isEmpty());
        // Idling after the first error would surface a second one from the other list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onError[CJ-10004, 广告填充失败，请稍后尝试~]"), events);
        events.clear();
        // The same where the bid list ends in a batch of one skipped entry (bd is no video-flow network).
        flow.loadAd(host, "videoflow-fallback", 320, 480, listener);
        StandIn.waitFor(() -> !events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onError[CJ-10004, 广告填充失败，请稍后尝试~]"), events);
        events.clear();

        // The init check fails without any waiting: the error is already recorded when loadAd
        // returns.
        AdConfig.initialized = false;
        flow.loadAd(host, "videoflow-demo", 320, 480, listener);
        assertEquals(Arrays.asList("onError[CJ-10005, 请检查初始化是否成功]"), events);
    }

    @Test
    public void networkDownReplaysTheStoredResponse() {
        CJVideoFlow flow = new CJVideoFlow();
        flow.loadAd(host, "videoflow-demo", 320, 480, listener);
        StandIn.waitFor(() -> events.contains("onLoad"));
        // The first load succeeded while the server was up. With it stopped, the same position
        // still loads from the stored response.
        server.stop();
        events.clear();

        flow.loadAd(host, "videoflow-demo", 320, 480, listener);
        StandIn.waitFor(() -> events.contains("onLoad"));
        // videoflow-fallback was never loaded while the server was up in this test, so it has
        // nothing to replay and fails with CJ-10001.
        flow.loadAd(host, "videoflow-fallback", 320, 480, listener);
        StandIn.waitFor(() -> events.size() == 2);
        assertEquals("onError[CJ-10001, 网络状态较差，请稍后重试~]", events.get(1));
    }
}

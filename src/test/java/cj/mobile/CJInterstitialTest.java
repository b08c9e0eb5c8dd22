/*
 * Drives CJInterstitial the way a host app does, through loadAd, showAd and destroy, against a
 * local report server started for each test. Each network's fill and price are steered through
 * static fields on the network classes. Every listener callback is logged by name into one list. A
 * test sets those fields, loads a position id the server knows, then polls with StandIn.waitFor
 * until the wanted callbacks or reports have arrived. Only then does it check the chosen network,
 * the kept price and what the server received.
 */
package cj.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.alliance.ssp.ad.R;
import com.baidu.mobads.sdk.api.BDAd;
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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cj.mobile.ad.YouTuiAdLoader;
import cj.mobile.listener.CJInterstitialListener;
import cj.mobile.util.AdConfig;
import standin.StandInServer;

/** CJInterstitial as a host app calls it, and its fallback to the own interstitial. */
@RunWith(RobolectricTestRunner.class)
public class CJInterstitialTest {
    private StandInServer server;
    private Activity host;
    private final List<String> events = new ArrayList<>();
    /**
     * Every listener method lands in this one handler, which logs the method name plus its
     * arguments, so both the order of callbacks and the exact error codes and messages can be
     * compared as plain strings.
     */
    private final CJInterstitialListener listener = (CJInterstitialListener) Proxy.newProxyInstance(
            CJInterstitialListener.class.getClassLoader(), new Class<?>[]{CJInterstitialListener.class},
            (proxy, method, args) -> events.add(method.getName() + (args == null ? "" : Arrays.toString(args))));

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        StandIn.initSdk(host);
    }

    @After
    public void tearDown() {
        server.stop();
        // The fill and price switches are static and outlive a test, so each one is put back to
        // its default here; a leftover price would change the next test's winner.
        GdtStandIn.reset();
        KsStandIn.reset();
        BDAd.fill = true;
        BDAd.ecpm = WindAd.ecpm = 0;
    }

    /**
     * Keeps the reports whose endpoint path and platform tag both match; optString yields an empty
     * string for a missing field, so a plat of "" picks the reports that carry no platform, such
     * as the bidding reports.
     */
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
    public void showsTheBestPriceOfBothLists() {
        WindAd.ecpm = 1000;
        KsStandIn.ecpm = 800;
        GdtStandIn.ecpm = 700;
        BDAd.ecpm = 500;
        CJInterstitial interstitial = new CJInterstitial();
        interstitial.loadAd(host, "interstitial-demo", listener);
        StandIn.waitFor(() -> events.contains("onLoad"));

        // mId 1000 keeps 90%: sig 1000 -> 900 beats ks 720, gdt 630, csj 540, yt 450, bd 450, qm 360.
        assertEquals("sig", interstitial.getAdType());
        assertEquals(900, interstitial.getEcpm());
        WindAd sig = interstitial.sigAds.get("sig-inter-1").ad;
        // The winner is told the runner-up's raw price, ks at 800, not its own kept 900.
        assertEquals(800, sig.winPrice);
        // bd-inter-1 lost the auction and must have been told so.
        assertTrue(interstitial.bdAds.get("bd-inter-1").ad.lost);

        interstitial.showAd(host);
        StandIn.waitFor(() -> events.contains("onClose"));
        // A click delivered after close still reaches the listener, which is why onClick is last
        // in the expected list.
        sig.listener.onAdClicked();
        assertEquals(Arrays.asList("onLoad", "onShow", "onClose", "onClick"), events);
        assertEquals("sig", interstitial.getAdType());
        // Reports are posted off the main thread, so they may arrive in any order.
        StandIn.waitFor(() -> reports("show", "sig").size() == 1 && reports("load", "sig").size() == 1
                && reports("request", "csj").size() == 1 && reports("load", "yt").size() == 1);
        assertEquals("interstitial-demo", reports("show", "sig").get(0).optString("advertId"));
        // The load report carries the kept price as a string, 1000 × 90% = 900, not the raw 1000.
        assertEquals("900", reports("load", "sig").get(0).optString("price"));
        interstitial.destroy();
        // destroy must leave the qm map empty.
        assertTrue(interstitial.qmAds.isEmpty());
    }

    @Test
    public void reportsTheServersErrorNoFillAndNoInit() {
        // The initialised check has to happen inside loadAd before it returns, since the flag is
        // set back to true on the very next line.
        AdConfig.initialized = false;
        new CJInterstitial().loadAd(host, "interstitial-demo", listener);
        AdConfig.initialized = true;
        // An id the server does not know fails with CJ-0 and the server's own message passed
        // through unchanged.
        new CJInterstitial().loadAd(host, "nope", listener);
        StandIn.waitFor(() -> events.size() == 2);
        // With gdt not filling, the skipped position has nothing else to try, so it ends with
        // CJ-10004 and exactly one gdt error report.
        GdtStandIn.fill = false;
        new CJInterstitial().loadAd(host, "interstitial-skipped", listener);
        StandIn.waitFor(() -> events.size() == 3 && reports("error", "gdt").size() == 1);

        assertEquals(Arrays.asList("onError[CJ-10005, 请检查初始化是否成功]",
                "onError[CJ-0, unknown advert id: nope]",
                "onError[CJ-10004, 广告填充失败，请稍后尝试~]"), events);
    }

    @Test
    public void aLastBatchOfSkippedEntriesEndsTheList() {
        CJInterstitial interstitial = new CJInterstitial();
        interstitial.loadAd(host, "interstitial-skipped", listener);
        interstitial.showAd(host);
        // showAd is called before the load has finished, so the first event is CJ-10007; the load
        // itself still completes afterwards with gdt.
        StandIn.waitFor(() -> events.contains("onLoad"));

        assertEquals("onError[CJ-10007, 请先确认load成功，再进行展示]", events.get(0));
        assertEquals("gdt", interstitial.getAdType());
    }

    @Test
    public void aSecondLoadStartsAfreshAndACutAfterASkipLoads() {
        CJInterstitial interstitial = new CJInterstitial();
        // Before any load there is nothing to show.
        interstitial.showAd(host);
        GdtStandIn.fill = false;
        interstitial.loadAd(host, "interstitial-skipped", listener);
        StandIn.waitFor(() -> events.size() == 1);
        // Again on the same instance: yt fills, the ks slot is skipped and bd is cut by price.
        GdtStandIn.fill = true;
        interstitial.loadAd(host, "interstitial-cut", listener);
        // The two bidding reports carry no platform, so they are matched with an empty plat.
        StandIn.waitFor(() -> events.contains("onLoad") && reports("bidding", "").size() == 2);

        assertEquals(Arrays.asList("onError[CJ-10004, 广告填充失败，请稍后尝试~]", "onLoad"), events);
    }

    @Test
    public void fallsBackToTheOwnInterstitialWhoseRequestFails() {
        // With bd not filling, the load falls back to the own interstitial ("sup"), whose request
        // is reported and then fails, ending in one CJ-10004.
        BDAd.fill = false;
        new CJInterstitial().loadAd(host, "interstitial-fallback", listener);
        StandIn.waitFor(() -> events.size() == 1 && reports("error", "sup").size() == 1
                && reports("request", "sup").size() == 1);

        assertEquals("onError[CJ-10004, 广告填充失败，请稍后尝试~]", events.get(0));
    }

    @Test
    public void aYouTuiInterstitialShowsWithoutAnAppListener() {
        YouTuiAdLoader yt = new YouTuiAdLoader();
        // Both trailing arguments are null, so the ad runs with no app listener and no load
        // callback.
        yt.loadInterstitial(host, "yt-app-1", "yt-interstitial-1", "r1", null, null);
        StandIn.waitFor(() -> yt.getInterstitialAd() != null);
        yt.showInterstitial(host);
        // no app listener: show, click and close reach no one, and nothing throws
        StandIn.waitFor(() -> reports("show", "yt").size() == 1);
        // The newest dialog is the interstitial; clicking its frame and then its close button must
        // dismiss it without throwing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_nm_interstitial_frame).performClick();
        dialog.findViewById(R.id.iv_nm_interstitial_close).performClick();
        assertFalse(dialog.isShowing());
    }
}

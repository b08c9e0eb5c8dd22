/*
 * Exercises CJMobileAd.init against the local server. A known app key starts every network listed
 * in the server's answer and stores that answer in preferences under "init" followed by the key.
 * An unknown key fails with the server's message. With the server down, a stored answer is
 * replayed if there is one, otherwise init fails. setUp clears the cached init response and every
 * per-network init flag, all of them static, so each test begins cold. The device id persistence
 * and the personalisation and privacy switches are checked as well.
 */
package cj.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hailiang.advlib.api.AiClkAdManager;
import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.comm.managers.setting.GlobalSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cj.mobile.ad.HailiangAdapter;
import cj.mobile.listener.CJInitListener;
import cj.mobile.util.AdConfig;
import cj.mobile.util.PrefsUtil;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CJMobileAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * Holds "ok" after initSuccess or the failure message after initFailed; null means init has
     * not answered yet, which the tests poll on.
     */
    private final String[] result = new String[1];
    private final CJInitListener listener = new CJInitListener() {
        @Override
        public void initSuccess() {
            result[0] = "ok";
        }

        @Override
        public void initFailed(String message) {
            result[0] = message;
        }
    };

    @Before
    public void setUp() throws Exception {
        // These statics survive between tests in the same JVM, so they are cleared before each
        // one.
        CJMobileAd.initResponse = null;
        AdConfig.gdtInit = AdConfig.csjInit = AdConfig.ksInit = AdConfig.bdInit = AdConfig.sigInit = false;
        AdConfig.ymInit = AdConfig.jjInit = AdConfig.qmInit = AdConfig.jdInit = AdConfig.ytInit = false;
        AdConfig.beiziInit = AdConfig.flashInit = AdConfig.tzInit = false;
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initStartsEveryListedNetwork() {
        CJMobileAd.init(app, "demo-app-key", listener);
        StandIn.waitFor(() -> result[0] != null);
        assertEquals("ok", result[0]);
        // The network flags can be set after initSuccess has fired, so they are polled on their
        // own rather than read right away.
        StandIn.waitFor(() -> AdConfig.gdtInit && AdConfig.csjInit && AdConfig.ksInit && AdConfig.bdInit
                && AdConfig.sigInit && AdConfig.ymInit && AdConfig.jjInit && AdConfig.qmInit && AdConfig.jdInit
                && AdConfig.ytInit && AdConfig.beiziInit && AdConfig.flashInit && AdConfig.tzInit);
        assertEquals(20, AdConfig.jjValue);
        assertEquals("sig-app-1", AdConfig.sigId);
        // The stored answer is keyed by "init" plus the app key and holds the server's success
        // code.
        assertTrue(PrefsUtil.getString(app, "initdemo-app-key").contains("\"code\":1"));
    }

    @Test
    public void unknownKeyFailsWithTheServersMessage() {
        CJMobileAd.init(app, "no-such-key", listener);
        StandIn.waitFor(() -> result[0] != null);
        assertEquals("unknown app key: no-such-key", result[0]);
        // A failed init must start no network.
        assertTrue(!AdConfig.gdtInit);
    }

    @Test
    public void networkDownReplaysTheStoredResponseOrFails() {
        // With the server stopped and nothing stored, init fails with a message that has a fixed
        // prefix.
        server.stop();
        CJMobileAd.init(app, "demo-app-key", listener);
        StandIn.waitFor(() -> result[0] != null);
        assertTrue(result[0], result[0].startsWith("初始化失败"));

        result[0] = null;
        // A stored answer listing only gdt is replayed, so gdt starts and csj stays off.
        PrefsUtil.putString(app, "initdemo-app-key", "{\"code\":1,\"data\":[{\"plat\":\"gdt\",\"id\":\"gdt-app-1\"}]}");
        CJMobileAd.init(app, "demo-app-key", listener);
        StandIn.waitFor(() -> "ok".equals(result[0]) && AdConfig.gdtInit);
        assertTrue(!AdConfig.csjInit);
    }

    @Test
    public void deviceIdsAreSavedAndReadBack() {
        String generated = CJMobileAd.getCJDeviceId(app);
        assertEquals(generated, CJMobileAd.getCJDeviceId(app));
        // An empty oaid is ignored and the generated id is kept; a non-empty oaid replaces it.
        CJMobileAd.setOaid(app, "");
        assertEquals(generated, CJMobileAd.getCJDeviceId(app));
        CJMobileAd.setOaid(app, "oaid-1");
        assertEquals("oaid-1", CJMobileAd.getCJDeviceId(app));
    }

    @Test
    public void personalAndPrivacySwitchesReachTheNetworks() {
        CJMobileAd.offPersonal(true);
        CJMobileAd.privacyCompliance(true);
        // The adapter is initialised directly so that the switches set just above reach its
        // manager.
        new HailiangAdapter().initSdk(app);
        assertEquals(1, GlobalSetting.personalizedState);
        assertFalse(KsAdSDK.personalRecommend);
        assertFalse(AiClkAdManager.getInstance().personalRecommend);
        assertFalse(AiClkAdManager.getInstance().config.customControl.isCanUseAppList());
        // The switches are static, so they are turned back off for the tests that follow.
        CJMobileAd.offPersonal(false);
        CJMobileAd.privacyCompliance(false);
    }
}

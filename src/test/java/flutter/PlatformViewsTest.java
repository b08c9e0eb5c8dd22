/*
 * Creates Flutter platform views from the splash and native ad factories the way the engine does.
 * The BinaryMessenger it uses records each channel call instead of passing it on to Dart. Each
 * call is decoded with the standard message codec and stored as channel, method and argument, plus
 * the number of children the view holds at that moment. This lets tests tell whether the ad was on
 * screen when Dart heard of an event. Show reports are confirmed against the server's recorded
 * requests, and the SDK is initialised on the host activity before any view is created.
 */
package flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import advert.flutter.nativead.NativeAdViewFactory;
import cj.mobile.StandIn;
import com.bytedance.sdk.openadsdk.CsjStandIn;
import flutter.splash.SplashPlatformViewFactory;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import standin.StandInServer;

/**
 * The host's (Flutter engine's) part. The engine hands the factory Dart's creation
 * arguments through the factory's codec, calls create with a view id, puts the view on screen, and
 * carries the view's channel calls to Dart (here: a recording BinaryMessenger).
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformViewsTest {
    private StandInServer server;
    private Activity host;
    /** What reached Dart: "channel method argument", and the ad views on screen at the time. */
    private final List<String> toDart = new ArrayList<>();
    private PlatformView view;
    /**
     * The message decodes to a list of method name and argument. The view field is read at call
     * time, so the child count always describes the most recently created view.
     */
    private final BinaryMessenger messenger = (channel, message) -> {
        List<?> call = (List<?>) StandardMessageCodec.INSTANCE.decodeMessage(message);
        toDart.add(channel + " " + call.get(0) + " " + call.get(1) + " shown=" + ((ViewGroup) view.getView()).getChildCount());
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
    }

    /** Creates the view as the engine does and lays it out at the Dart widget's height. */
    private void create(PlatformViewFactory factory, int id, Map<String, Object> dartArgs, int height) {
        // Round-trips the Dart arguments through the factory's own codec, so the factory receives
        // what the engine would pass rather than the original map. A null map goes through the
        // same way.
        Object args = factory.getCreateArgsCodec().decodeMessage(factory.getCreateArgsCodec().encodeMessage(dartArgs));
        view = factory.create(host, id, args);
        // The height follows the Dart widget: MATCH_PARENT for the splash and 200 for the native
        // ad.
        host.setContentView(view.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    private boolean reported(String kind, String advertId) {
        for (JSONObject report : server.reports()) {
            if (report.optString("path").equals("/api/report/" + kind) && report.optString("advertId").equals(advertId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void splashViewLoadsAndShowsTheSplash() {
        Map<String, Object> args = new HashMap<>();
        args.put("adId", "splash-demo");
        create(new SplashPlatformViewFactory(host, messenger), 7, args, ViewGroup.LayoutParams.MATCH_PARENT);
        // The splash sends onShow and then onClose while the ad is still a child. Afterwards the
        // view is empty.
        StandIn.waitFor(() -> toDart.size() == 2 && reported("show", "splash-demo"));
        assertEquals("cn.xg.advert/SplashAdView_7 onShow null shown=1", toDart.get(0));
        assertEquals("cn.xg.advert/SplashAdView_7 onClose null shown=1", toDart.get(1));
        assertEquals(0, ((ViewGroup) view.getView()).getChildCount());
    }

    @Test
    public void nativeViewLoadsAndShowsTheAd() {
        Map<String, Object> args = new HashMap<>();
        args.put("adId", "native-express-demo");
        args.put("width", 360);
        args.put("height", 200);
        create(new NativeAdViewFactory(host, messenger), 8, args, 200);
        // The native view sends onShow with a non-null argument, so only the prefix and the child
        // count are checked.
        StandIn.waitFor(() -> toDart.size() == 1 && reported("show", "native-express-demo"));
        assertTrue(toDart.get(0).startsWith("cn.xg.advert/NativeAdView_8 onShow "));
        assertTrue(toDart.get(0).endsWith(" shown=1"));
        // After CsjStandIn.playClick the view must send onClick with a null argument and keep its
        // single ad child.
        CsjStandIn.playClick();
        StandIn.waitFor(() -> toDart.size() == 2);
        assertEquals("cn.xg.advert/NativeAdView_8 onClick null shown=1", toDart.get(1));
        assertEquals(1, ((ViewGroup) view.getView()).getChildCount());
    }

    @Test
    public void anUnknownAdIdSendsOnError() {
        Map<String, Object> args = new HashMap<>();
        args.put("adId", "nope");
        create(new SplashPlatformViewFactory(host, messenger), 1, args, ViewGroup.LayoutParams.MATCH_PARENT);
        // An unknown id sends onError and adds nothing to the view.
        StandIn.waitFor(() -> toDart.size() == 1);
        // The same map is reused, with width and height added for the native factory.
        args.put("width", 360);
        args.put("height", 200);
        create(new NativeAdViewFactory(host, messenger), 2, args, 200);
        StandIn.waitFor(() -> toDart.size() == 2);
        assertEquals("cn.xg.advert/SplashAdView_1 onError null shown=0", toDart.get(0));
        assertEquals("cn.xg.advert/NativeAdView_2 onError null shown=0", toDart.get(1));
        // Without creation arguments the load throws: Dart still hears of it.
        create(new SplashPlatformViewFactory(host, messenger), 3, null, ViewGroup.LayoutParams.MATCH_PARENT);
        // No wait is needed here because the error is sent during create itself, so it is already
        // recorded by the time create returns.
        assertEquals("cn.xg.advert/SplashAdView_3 onError null shown=0", toDart.get(2));
    }
}

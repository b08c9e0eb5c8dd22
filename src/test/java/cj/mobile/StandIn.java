/*
 * Each test calls start in setUp and usually initSdk next. It then uses waitFor or idle to move
 * Robolectric's main looper, whose clock advances only when these helpers advance it. waitFor
 * mixes looper time with real sleeps so that work on background threads, such as server replies,
 * can reach the looper.
 */
package cj.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cj.mobile.listener.CJInitListener;
import cj.mobile.util.AdConfig;
import standin.StandInServer;

/** Starts the stand-in server for a test and points the SDK at it; waits on the main looper. */
public final class StandIn {
    private StandIn() {
    }

    public static StandInServer start() throws Exception {
        // Port 0 is passed so the port comes from the server. url() gives the address actually
        // used, and that address is what goes into cj.server.
        StandInServer server = new StandInServer(0);
        System.setProperty("cj.server", server.url());
        return server;
    }

    /** Runs the main looper, its clock moving along, until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is measured on the wall clock, not the looper clock, so a condition that
        // never holds fails after about ten real seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round moves the looper clock 10 ms and then sleeps 10 ms, so looper time and
            // real time advance roughly together.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for the given milliseconds of its clock. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the SDK with the stand-in server's demo key and waits until every listed network is on. */
    public static void initSdk(Context context) {
        // A one-element array lets the anonymous listener set a flag that the waitFor lambda can
        // read.
        final boolean[] done = new boolean[1];
        CJMobileAd.init(context, "demo-app-key", new CJInitListener() {
            @Override
            public void initSuccess() {
                done[0] = true;
            }

            @Override
            public void initFailed(String message) {
                // fail throws an AssertionError from inside the callback.
                fail(message);
            }
        });
        // initSuccess alone is not enough. Every network's AdConfig flag must also be true before
        // tests load ads.
        waitFor(() -> done[0] && AdConfig.gdtInit && AdConfig.csjInit && AdConfig.ksInit && AdConfig.bdInit
                && AdConfig.sigInit && AdConfig.ymInit && AdConfig.jjInit && AdConfig.qmInit && AdConfig.jdInit
                && AdConfig.ytInit && AdConfig.beiziInit && AdConfig.flashInit && AdConfig.tzInit);
    }
}

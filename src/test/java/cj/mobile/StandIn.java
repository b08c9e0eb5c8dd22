package cj.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server for a test and points the SDK at it; waits on the main looper. */
public final class StandIn {
    private StandIn() {
    }

    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer(0);
        System.setProperty("cj.server", server.url());
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

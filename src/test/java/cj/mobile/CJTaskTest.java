/*
 * Checks that each of CJTask's four page methods starts XswActivity with the given user id and the
 * app id "flash-app-1" that init configured. Robolectric queues started intents instead of
 * launching them. The test drains that queue and collects each intent's page extra, then sorts the
 * pages so the assertion doesn't depend on start order.
 */
package cj.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.flashgame.xswsdk.XswActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/** CJTask's four pages, opened through TaskCenter after init started the "flash" network. */
@RunWith(RobolectricTestRunner.class)
public class CJTaskTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, and tearDown stops it.
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFourPagesOpenForTheUser() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandIn.initSdk(activity);
        CJTask task = new CJTask();
        task.showMain(activity, "user-1");
        task.showMine(activity, "user-1");
        task.showFastArea(activity, "user-1");
        task.showRankList(activity, "user-1");

        List<String> pages = new ArrayList<>();
        // getNextStartedActivity removes one queued intent per call and returns null once none are
        // left, which ends the loop. A missing or duplicate page shows up in the joined list.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(XswActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("user-1", intent.getStringExtra("userId"));
            assertEquals("flash-app-1", intent.getStringExtra("appId"));
            pages.add(intent.getStringExtra("page"));
        }
        Collections.sort(pages);
        assertEquals("[fastArea, main, mine, rankList]", pages.toString());
    }
}

/*
 * Checks that CJNews.show, for a position whose list has a "tz" entry, reports onSuccess and
 * starts KanNewsActivity. The entry's id goes into the channelId extra and the top title into the
 * title extra. The listener records onSuccess or the error code, so a failure shows up as a code
 * in the list.
 */
package cj.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.hztz.kankanzhuan.manager.sdk.KanNewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cj.mobile.listener.CJNewsListener;
import standin.StandInServer;

/** The news page of the position's "tz" entry. */
@RunWith(RobolectricTestRunner.class)
public class CJNewsTest {
    private StandInServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showOpensTheNewsPageOfTheTzEntry() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandIn.initSdk(activity);
        new CJNews().setTopTitle("News").setUserId("user-1").show(activity, "news-demo", new CJNewsListener() {
            @Override
            public void onSuccess() {
                events.add("onSuccess");
            }

            @Override
            public void onError(String code, String message) {
                events.add(code);
            }
        });
        // Waits for whichever callback comes first, success or error.
        StandIn.waitFor(() -> !events.isEmpty());

        assertEquals("[onSuccess]", events.toString());
        // Takes the intent Robolectric recorded when the activity started the news page.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(KanNewsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("tz-news-1", intent.getStringExtra("channelId"));
        assertEquals("News", intent.getStringExtra("title"));
    }
}

/*
 * Loads the KS content page of the video-content-demo position. It checks that onLoad hands over a
 * KsContentPage.ContentFragment and that attaching that fragment to the activity starts playback.
 * Each listener method appends its name to events, or the error code on failure, so the final
 * string shows both the order of calls and that no others came. onLoad sets page, and the test
 * reads it after waitFor returns.
 */
package cj.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.kwad.sdk.api.KsContentPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cj.mobile.listener.CJVideoContentListener;
import standin.StandInServer;

/** The KS content page of the position's "ks" entry. */
@RunWith(RobolectricTestRunner.class)
public class CJVideoContentTest {
    private StandInServer server;
    private final List<String> events = new ArrayList<>();
    private Fragment page;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadHandsOnTheContentPageWhichPlaysWhenShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandIn.initSdk(activity);
        new CJVideoContent().loadVideoContent(activity, "video-content-demo", new CJVideoContentListener() {
            @Override
            public void onLoad(Fragment fragment) {
                page = fragment;
                events.add("onLoad");
            }

            @Override
            public void startVideo(KsContentPage.ContentItem item) {
                events.add("startVideo");
            }

            @Override
            public void pauseVideo(KsContentPage.ContentItem item) {
                events.add("pauseVideo");
            }

            @Override
            public void resumeVideo(KsContentPage.ContentItem item) {
                events.add("resumeVideo");
            }

            @Override
            public void endVideo(KsContentPage.ContentItem item) {
                events.add("endVideo");
            }

            @Override
            public void onError(String code, String message) {
                // Only the code is recorded, so a failed load leaves a lone code in events and the
                // final assertion fails.
                events.add(code);
            }
        });
        // The first event is either onLoad or an error code.
        StandIn.waitFor(() -> !events.isEmpty());
        assertTrue(page instanceof KsContentPage.ContentFragment);
        // commitNow attaches the page before the next line, and that attach alone is expected to
        // add startVideo.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertEquals("[onLoad, startVideo]", events.toString());
    }
}

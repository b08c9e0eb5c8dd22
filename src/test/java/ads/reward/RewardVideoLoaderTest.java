/*
 * Runs the demo loader against the server from StandIn.start and checks what it reports. Exactly
 * one show and one reward report must arrive, carrying the user and advert ids, and afterwards the
 * ad must no longer be valid. Reports are matched by their path under /api/report/.
 */
package ads.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cj.mobile.StandIn;
import standin.StandInServer;

/** The app-side demo loads a reward video through CJRewardVideo and shows it once loaded. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoLoaderTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // rewardVideo is a static field of RewardVideoLoader, so it is destroyed here to keep its
        // state out of later tests.
        RewardVideoLoader.rewardVideo.destroy();
    }

    /**
     * Filters every report the server received by path, keeping the order they arrived in.
     */
    private List<JSONObject> reports(String kind) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject report : server.reports()) {
            if (report.optString("path").equals("/api/report/" + kind)) {
                found.add(report);
            }
        }
        return found;
    }

    @Test
    public void loadsShowsAndRewardsUserOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandIn.initSdk(activity);
        RewardVideoLoader.loadRewardVideo(activity, "reward-demo");
        StandIn.waitFor(() -> reports("show").size() == 1 && reports("reward").size() == 1);

        assertEquals("1", reports("show").get(0).getString("userId"));
        assertEquals("1", reports("reward").get(0).getString("advertId"));
        // The ad, once shown and rewarded, no longer counts as valid.
        assertFalse(RewardVideoLoader.rewardVideo.isValid());
    }
}

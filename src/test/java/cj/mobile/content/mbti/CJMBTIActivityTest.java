/*
 * Runs CJMBTIActivity from an intent that carries reward, interstitial and native-express ids, a
 * user id and a reward interval. The tests step through its question fragments by clicking an
 * option and then the next button. RewardCallbackHolder's listener and the CJRewardVideo singleton
 * are static, so tearDown resets both to keep tests apart. Ad shows are counted from the show
 * reports the server recorded for each advert id. A stopped server or an empty question list makes
 * the activity fall back to its built-in twelve questions.
 */
package cj.mobile.content.mbti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import cj.mobile.CJRewardVideo;
import cj.mobile.StandIn;
import cj.mobile.h.RewardCallbackHolder;
import cj.mobile.listener.CJRewardListener;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CJMBTIActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ActivityController<CJMBTIActivity> controller;
    private CJMBTIActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.initSdk(app);
    }

    @After
    public void tearDown() {
        server.stop();
        // Static state outlives a test; without these resets a recording listener or a loaded
        // reward video would leak into the next test.
        RewardCallbackHolder.listener = null;
        CJRewardVideo.getInstance().destroy();
    }

    /**
     * A rewardInterval of 2 puts a reward gate after every second answer. The other tests pass 100
     * so that no gate falls inside their answers.
     */
    private void start(int rewardInterval) {
        Intent intent = new Intent(app, CJMBTIActivity.class).putExtra("rewardId", "quiz-reward")
                .putExtra("interstitialId", "quiz-interstitial").putExtra("nativeExpressId", "quiz-native-express")
                .putExtra("userId", "user-1").putExtra("rewardInterval", rewardInterval);
        controller = Robolectric.buildActivity(CJMBTIActivity.class, intent).setup();
        activity = controller.get();
    }

    /**
     * Fragments are added and shown asynchronously after the question list loads, so this waits
     * until the one at index exists and is visible.
     */
    private CJMBTIQuestionFragment shown(int index) {
        StandIn.waitFor(() -> activity.questionFragments.size() > index && activity.questionFragments.get(index).isVisible());
        return activity.questionFragments.get(index);
    }

    @Test
    public void quizGatesEverySecondAnswerByARewardAndEndsInTheResult() {
        final List<Object> rewards = new ArrayList<>();
        // The dynamic proxy records only onReward's first argument and returns null from every
        // other listener method. This spares the test a full listener implementation.
        RewardCallbackHolder.listener = (CJRewardListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CJRewardListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onReward")) {
                        rewards.add(args[0]);
                    }
                    return null;
                });
        start(2);
        CJMBTIQuestionFragment first = shown(0);
        assertEquals("1/4. 周末你更想", first.questionText.getText().toString());
        assertEquals("下一题", first.nextButton.getText().toString());
        // Waits for the native express ad to appear under the first question before answering.
        StandIn.waitFor(() -> first.nativeExpressContainer.getChildCount() > 0);
        first.optionA.performClick();
        first.nextButton.performClick();

        CJMBTIQuestionFragment second = shown(1);
        assertFalse(first.isVisible());
        second.nextButton.performClick();
        // Pressing next with no option chosen only shows a toast; the same question stays visible.
        assertEquals("选中选项后才能看下一题", ShadowToast.getTextOfLatestToast());
        assertTrue(second.isVisible());
        second.optionB.performClick();
        second.nextButton.performClick();
        // The second answer hits the reward gate. The reward plays and is counted, but the third
        // question is not added yet.
        StandIn.waitFor(() -> activity.rewarded);
        assertEquals(1, rewards.size());
        assertFalse(activity.questionFragments.get(2).isAdded());
        // Pausing and resuming the activity mimics returning from the reward video; only then does
        // the quiz move on to the third question.
        controller.pause().resume();

        CJMBTIQuestionFragment third = shown(2);
        third.optionA.performClick();
        third.nextButton.performClick();
        CJMBTIQuestionFragment last = shown(3);
        // The fourth answer is also gated, so the last question's button carries different text
        // from the earlier ones.
        assertEquals("观看视频查结果", last.nextButton.getText().toString());
        last.optionA.performClick();
        last.nextButton.performClick();
        StandIn.waitFor(() -> activity.rewarded);
        controller.pause().resume();

        StandIn.waitFor(() -> activity.resultFragment.isVisible() && activity.resultFragment.resultText.length() > 0);
        // answerLog joins each question id with the chosen option letter, in answer order,
        // separated by commas.
        assertEquals("qz1a,qz2b,qz3a,qz4a", activity.answerLog);
        assertEquals("你的性格类型：ENTJ", activity.resultFragment.resultText.getText().toString());
        assertEquals(2, rewards.size());
        StandIn.waitFor(() -> activity.resultFragment.nativeExpressContainer.getChildCount() > 0);
        // Over the whole quiz: exactly one interstitial show, one reward show per gate (two gates
        // give two shows), and at least one native express show.
        StandIn.waitFor(() -> shows("quiz-interstitial") == 1 && shows("quiz-reward") == 2 && shows("quiz-native-express") > 0);
    }

    private long shows(String advertId) {
        return server.reports().stream().filter(r -> r.optString("path").equals("/api/report/show")
                && r.optString("advertId").equals(advertId)).count();
    }

    @Test
    public void serverDownGivesTheFallbackQuestionsAndSaysTheResultFailed() {
        // Stopping the server before start makes the question load fail, so the twelve built-in
        // questions appear. The result request fails too, so the result fragment shows its failure
        // text.
        server.stop();
        start(100);
        CJMBTIQuestionFragment first = shown(0);
        assertEquals(12, activity.questionFragments.size());
        assertEquals("1/12. 按照程序表做事", first.questionText.getText().toString());
        for (int i = 0; i < 12; i++) {
            CJMBTIQuestionFragment question = shown(i);
            question.optionB.performClick();
            question.nextButton.performClick();
        }
        StandIn.waitFor(() -> activity.resultFragment.isVisible() && activity.resultFragment.resultText.length() > 0);
        assertEquals("测试结果获取失败，请检查网络后重试", activity.resultFragment.resultText.getText().toString());
    }

    @Test
    public void anEmptyQuestionListGivesTheFallbackQuestions() throws Exception {
        // A separate HTTP server on an ephemeral port answers every path with an empty result
        // array. The declared length of 13 is exactly the byte count of that body. The cj.server
        // property points the SDK at this server.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 13);
            exchange.getResponseBody().write("{\"result\":[]}".getBytes());
            exchange.close();
        });
        empty.start();
        System.setProperty("cj.server", "http://127.0.0.1:" + empty.getAddress().getPort());
        start(100);
        assertEquals("1/12. 按照程序表做事", shown(0).questionText.getText().toString());
        empty.stop(0);
    }

    @Test
    public void aReturnOrARotationKeepsOneQuizOneAdEach() {
        start(100);
        CJMBTIQuestionFragment first = shown(0);
        StandIn.waitFor(() -> shows("quiz-native-express") == 1);
        // Leaving and returning must show the native express ad again, giving a second show
        // report. The ad must replace the view in the container rather than add another.
        controller.pause().stop().restart().start().resume();
        StandIn.waitFor(() -> shows("quiz-native-express") == 2);
        assertEquals(1, first.nativeExpressContainer.getChildCount());
        // After recreation, as on a rotation, the new activity starts again from question one of
        // four.
        activity = controller.recreate().get();
        assertEquals("1/4. 周末你更想", shown(0).questionText.getText().toString());
    }
}

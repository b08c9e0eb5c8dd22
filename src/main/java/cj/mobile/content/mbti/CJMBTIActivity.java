/*
 * Runs a two-choice quiz in the container fl_mbti. It fetches the question list from a server, or
 * falls back to the embedded set, and builds one question fragment per entry. The questions are
 * shown one at a time, and each chosen answer code is appended to answerLog. After the last
 * question it configures a result fragment with that log and adds it. Questions whose button is in
 * video mode go through showRewardGate, which shows or loads a rewarded video. onReward then sets
 * rewarded, and onResume advances once the activity is back in the foreground. An interstitial is
 * requested on create and shown as soon as it loads.
 */
package cj.mobile.content.mbti;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cj.mobile.CJInterstitial;
import cj.mobile.CJRewardVideo;
import cj.mobile.R;
import cj.mobile.h.RewardCallbackHolder;
import cj.mobile.k.AnswerListener;
import cj.mobile.k.MBTIQuestion;
import cj.mobile.listener.CJInterstitialListener;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.o.LoadingDialog;
import cj.mobile.util.AdLog;
import cj.mobile.util.HttpCallback;
import cj.mobile.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CJMBTIActivity extends FragmentActivity {

    public Activity hostActivity;
    public String rewardId;
    public String interstitialId;
    public String nativeExpressId;
    public String userId;
    /**
     * Read from the intent with a default of 1 and handed to every question fragment, where it
     * decides which questions need a video.
     */
    public int rewardInterval;
    public LoadingDialog loadingDialog;
    // Fallback questions used when the server request fails or returns no result
    public String defaultQuestionsJson = "{\"reason\":\"success\",\"result\":[{\"q\":\"按照程序表做事\",\"a\":\"合你心意\",\"b\":\"令你感到束缚\",\"ia\":\"qqpu\",\"ib\":\"QNQ1\"},{\"q\":\"下面每一对词语中，哪个词语更合你心意\",\"a\":\"预先安排的\",\"b\":\"无计划的\",\"ia\":\"QGPK\",\"ib\":\"wtvb\"},{\"q\":\"总的说来，要做一个大型作业时，你会选 \",\"a\":\"边做边想该做什么\",\"b\":\"首先把工作按步细分\",\"ia\":\"JCKU\",\"ib\":\"buam\"},{\"q\":\"下面每一对词语中，哪个词语更合你心意\",\"a\":\"事实\",\"b\":\"意念\",\"ia\":\"EEDp\",\"ib\":\"TVUR\"},{\"q\":\"下面每一对词语中，哪个词语更合你心意\",\"a\":\"意念\",\"b\":\"实况\",\"ia\":\"GpFt\",\"ib\":\"GbGU\"},{\"q\":\"哪一个答案最贴切描绘你一般的感受或行为\",\"a\":\"具体的\",\"b\":\"抽象的\",\"ia\":\"YgZ5\",\"ib\":\"byam\"},{\"q\":\"你通常\",\"a\":\"和别人容易混熟\",\"b\":\"趋向自处一隅\",\"ia\":\"6Q7X\",\"ib\":\"zLAE\"},{\"q\":\"下面每一对词语中，哪个词语更合你心意\",\"a\":\"朋友不多\",\"b\":\"朋友众多\",\"ia\":\"16d\",\"ib\":\"xDyA\"},{\"q\":\"你是否\",\"a\":\"可以和任何人按需求从容地交谈\",\"b\":\"只是对某些人或在某种情况下才可以畅所欲\",\"ia\":\"UYTT\",\"ib\":\"sarh\"},{\"q\":\"下面每一对词语中，哪个词语更合你心意\",\"a\":\"温柔\",\"b\":\"坚定\",\"ia\":\"6L7P\",\"ib\":\"ustK\"},{\"q\":\"下面每一对词语中，哪个词语更合你心意\",\"a\":\"客观的\",\"b\":\"热情的\",\"ia\":\"gafs\",\"ib\":\"RmQi\"},{\"q\":\"哪一个答案最贴切描绘你一般的感受或行为\",\"a\":\"同情\",\"b\":\"分析\",\"ia\":\"lBmF\",\"ib\":\"QsRa\"}],\"error_code\":0}\n";
    /**
     * The question index and answer code chosen before a rewarded video; onResume consumes them
     * once the reward has arrived.
     */
    public int questionIndex;
    public String selectedAnswer;
    /**
     * Answer codes joined by commas, with no comma after the last one; with three questions the
     * log ends up as "x,y,z".
     */
    public String answerLog = "";
    public List<CJMBTIQuestionFragment> questionFragments = new ArrayList<>();
    public CJMBTIResultFragment resultFragment = new CJMBTIResultFragment();
    public CJRewardVideo rewardVideo = CJRewardVideo.getInstance();
    /**
     * Set when a video is requested but not ready yet; onLoad shows the ad once and clears it, so
     * a later load does not show again.
     */
    public boolean showOnLoad;
    /**
     * Set only by onReward and cleared by onResume, so each reward advances the quiz exactly once.
     */
    public boolean rewarded;
    public CJInterstitial interstitial = new CJInterstitial();

    public AnswerListener answerListener = new AnswerListener() {
        @Override
        public void onWatchVideo(int index, String answer) {
            showRewardGate(index, answer);
        }

        @Override
        public void onAnswer(int index, String answer) {
            // The last question appends its code without a comma and opens the result; with the 12
            // fallback questions this is index 11.
            if (index == questionFragments.size() - 1) {
                answerLog += answer;
                resultFragment.configure(hostActivity, answerLog, nativeExpressId);
                showFragment(resultFragment);
                return;
            }
            answerLog += answer + ",";
            showQuestion(index + 1);
        }
    };
    // Shows the first question once the question list has been built
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Posted from parseQuestions; because the handler uses the main looper, the first
            // fragment transaction runs on the UI thread whichever thread parsed the response.
            showQuestion(0);
        }
    };

    public CJRewardListener rewardListener = new CJRewardListener() {
        @Override
        public void onLoad() {
            // Only a load started or awaited by showRewardGate leads to a show.
            if (showOnLoad) {
                showOnLoad = false;
                rewardVideo.showAd(hostActivity);
            }
        }

        @Override
        public void onVideoStart() {

        }

        @Override
        public void onShow() {
            // Closes the dialog opened in showRewardGate once the video is on screen.
            loadingDialog.dismiss();
        }

        @Override
        public void onReward(String rewardInfo) {
            // The next question is shown in onResume once the video has been closed
            rewarded = true;
            // Forwards the reward to the listener kept in RewardCallbackHolder, if one is set.
            CJRewardListener listener = RewardCallbackHolder.listener;
            if (listener != null) {
                listener.onReward(rewardInfo);
            }
        }

        @Override
        public void onVideoEnd() {

        }

        @Override
        public void onClick() {

        }

        @Override
        public void onClose() {

        }

        @Override
        public void onError(String errorCode, String errorMsg) {
            // Dismissing on error leaves the user on the same question, so the button can be
            // tapped again to retry.
            loadingDialog.dismiss();
        }
    };

    /**
     * Hides every visible question fragment and then adds the given fragment on top; each
     * transaction is committed separately.
     */
    public void showFragment(Fragment fragment) {
        for (int i = 0; i < questionFragments.size(); i++) {
            if (questionFragments.get(i).isAdded() && questionFragments.get(i).isVisible()) {
                getSupportFragmentManager().beginTransaction().hide(questionFragments.get(i)).commit();
            }
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fl_mbti, fragment).commit();
    }

    /**
     * Hides all added question fragments and adds the one at index; the index only grows, so a
     * fragment is never added twice.
     */
    public void showQuestion(int index) {
        for (int i = 0; i < questionFragments.size(); i++) {
            if (questionFragments.get(i).isAdded()) {
                getSupportFragmentManager().beginTransaction().hide(questionFragments.get(i)).commit();
            }
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fl_mbti, questionFragments.get(index)).commit();
    }

    /**
     * Records the pending answer and then takes one of three paths: show a valid ad at once, start
     * a load with showOnLoad set, or, when a load is already running, just set showOnLoad so
     * onLoad shows it.
     */
    public void showRewardGate(int index, String answer) {
        questionIndex = index;
        selectedAnswer = answer;
        loadingDialog.show();
        // The listener is set before any show or load so that onLoad, onShow and onReward reach
        // this activity.
        rewardVideo.setListener(rewardListener);
        if (rewardVideo.isValid()) {
            rewardVideo.setUserId(userId);
            rewardVideo.showAd(CJMBTIActivity.this);
        } else {
            if (!rewardVideo.isLoading()) {
                showOnLoad = true;
                rewardVideo.setMainActivity(hostActivity);
                rewardVideo.loadAd(rewardId);
            } else {
                showOnLoad = true;
            }
        }
    }

    public void loadInterstitial() {
        // The interstitial is shown as soon as it loads; its other callbacks do nothing.
        interstitial.loadAd(hostActivity, interstitialId, new CJInterstitialListener() {
            @Override
            public void onLoad() {
                interstitial.showAd(hostActivity);
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onClick() {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onError(String error, String errorMsg) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The quiz is built again below, so the system keeps no saved fragments: they would come
        // back without configure.
        super.onCreate(null);
        hostActivity = CJMBTIActivity.this;
        loadingDialog = new LoadingDialog(hostActivity);
        setContentView(R.layout.cj_activity_mbti);
        // Missing string extras are null.
        rewardId = getIntent().getStringExtra("rewardId");
        interstitialId = getIntent().getStringExtra("interstitialId");
        nativeExpressId = getIntent().getStringExtra("nativeExpressId");
        userId = getIntent().getStringExtra("userId");
        // With the default of 1, (index + 1) % 1 is always 0, so every question asks for a video.
        rewardInterval = getIntent().getIntExtra("rewardInterval", 1);
        // Both requests are asynchronous; the first question appears only when parseQuestions
        // posts to the handler.
        fetchQuestions();
        loadInterstitial();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rewarded) {
            rewarded = false;
            // Same branching as onAnswer, applied to the answer saved before the video.
            if (questionIndex == questionFragments.size() - 1) {
                answerLog += selectedAnswer;
                resultFragment.configure(hostActivity, answerLog, nativeExpressId);
                showFragment(resultFragment);
            } else {
                answerLog += selectedAnswer + ",";
                showQuestion(questionIndex + 1);
            }
        }
    }

    public void back(View view) {
        finish();
    }

    /**
     * The response must hold a "result" array; fetchQuestions passes only bodies that have one.
     * Missing "q", "a", "b", "ia" or "ib" keys become empty strings through optString. Each
     * question gets its index and lastIndex = length - 1, which its fragment uses for numbering
     * and labels.
     */
    public final void parseQuestions(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.optJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                MBTIQuestion question = new MBTIQuestion();
                question.setIndex(i);
                question.setLastIndex(jsonArray.length() - 1);
                question.setQuestion(jsonArray.optJSONObject(i).optString("q"));
                question.setOptionA(jsonArray.optJSONObject(i).optString("a"));
                question.setOptionB(jsonArray.optJSONObject(i).optString("b"));
                question.setAnswerA(jsonArray.optJSONObject(i).optString("ia"));
                question.setAnswerB(jsonArray.optJSONObject(i).optString("ib"));

                CJMBTIQuestionFragment questionFragment = new CJMBTIQuestionFragment();
                questionFragment.configure(hostActivity, nativeExpressId, question, rewardInterval, answerListener);
                questionFragments.add(questionFragment);
            }
            // Sent only after all fragments are in the list, so showQuestion(0) and the last-index
            // checks see the full count; if parsing throws, no message is sent and no question is
            // shown.
            handler.sendEmptyMessage(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void fetchQuestions() {
        // The fallback set is used when the request fails, the body is not JSON, or it has no
        // "result" array or an empty one. The body is parsed here only to check for that array.
        HttpUtil.request("https://user.sdk-server.example/data/question", new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                parseQuestions(defaultQuestionsJson);
            }

            @Override
            public void onSuccess(String content) {
                AdLog.log("mbti_question", content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    JSONArray jsonArray = jsonObject.optJSONArray("result");
                    // An empty array is treated like a missing one, so the quiz never starts with
                    // zero questions.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        parseQuestions(defaultQuestionsJson);
                    } else {
                        parseQuestions(content);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON also falls back to the embedded set.
                    parseQuestions(defaultQuestionsJson);
                }
            }
        });
    }
}

/*
 * Shows one quiz question with two radio options, a next button, and a native express ad sized to
 * the container's width. configure must be called before the view is created, because bindViews
 * reads the question and the interval. The button's label is chosen from the question's index and
 * rewardInterval. The label's prefix then decides whether a tap reports through onWatchVideo or
 * onAnswer.
 */
package cj.mobile.content.mbti;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cj.mobile.CJNativeExpress;
import cj.mobile.R;
import cj.mobile.k.AnswerListener;
import cj.mobile.k.MBTIQuestion;
import cj.mobile.listener.CJNativeExpressListener;

public class CJMBTIQuestionFragment extends Fragment {
    public FrameLayout nativeExpressContainer;
    public TextView questionText;
    public RadioGroup optionGroup;
    public RadioButton optionA;
    public RadioButton optionB;

    public TextView nextButton;
    public Activity hostActivity;
    public MBTIQuestion question;
    public AnswerListener answerListener;
    public String nativeExpressId;
    public int rewardInterval;

    public CJNativeExpress nativeExpress = new CJNativeExpress();

    /**
     * Stores the question, ids and callback, and returns this so it can be chained after
     * construction.
     */
    public CJMBTIQuestionFragment configure(Activity hostActivity, String nativeExpressId, MBTIQuestion question, int rewardInterval, AnswerListener answerListener) {
        this.hostActivity = hostActivity;
        this.question = question;
        this.answerListener = answerListener;
        this.nativeExpressId = nativeExpressId;
        this.rewardInterval = rewardInterval;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated from hostActivity with no parent, so root attributes that depend on a parent
        // are not applied; the fragment manager attaches the view.
        View contentView = LayoutInflater.from(hostActivity).inflate(R.layout.cj_fragment_mbti_question, null);
        bindViews(contentView);
        return contentView;
    }

    public void loadNativeExpress() {
        // The ad width is the container's current width; the height is passed as 0.
        nativeExpress.loadAd(hostActivity, nativeExpressContainer.getWidth(), 0, nativeExpressId, new CJNativeExpressListener() {

            @Override
            public void loadSuccess(View view) {
                // Each onStart loads the ad again; the new one replaces the old.
                nativeExpressContainer.removeAllViews();
                nativeExpressContainer.addView(view);
            }

            @Override
            public void onShow(View view) {

            }

            @Override
            public void onClick(View view) {

            }

            @Override
            public void onClose(View view) {

            }

            @Override
            public void onError(String errorCode, String errorMsg) {

            }
        });
    }

    public void bindViews(View contentView) {
        optionGroup = contentView.findViewById(R.id.rg_option);
        optionA = contentView.findViewById(R.id.rb_optionA);
        optionB = contentView.findViewById(R.id.rb_optionB);
        nextButton = contentView.findViewById(R.id.tv_next);
        questionText = contentView.findViewById(R.id.tv_question);
        nativeExpressContainer = contentView.findViewById(R.id.fl_native_express);
        // Every rewardInterval-th question requires watching a video before continuing
        if (question.getIndex() == question.getLastIndex()) {
            // The question's 1-based position decides the label: with rewardInterval 3 and 12
            // questions, indexes 2, 5 and 8 get the video "next" label and index 11 gets the video
            // "result" label, because 12 % 3 == 0.
            nextButton.setText((question.getIndex() + 1) % rewardInterval == 0 ? "观看视频查结果" : "查看结果");
        } else {
            nextButton.setText((question.getIndex() + 1) % rewardInterval == 0 ? "观看视频下一题" : "下一题");
        }
        // For index 2 of 12 questions this reads "3/12. " followed by the question text.
        questionText.setText(question.getIndex() + 1 + "/" + (question.getLastIndex() + 1) + ". " + question.getQuestion());
        optionA.setText(question.getOptionA());
        optionB.setText(question.getOptionB());
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label's video prefix, not the index, picks the callback, so routing always
                // matches what the button says; with no option checked a toast is shown and
                // nothing is reported.
                if (optionGroup.getCheckedRadioButtonId() == R.id.rb_optionA) {
                    if (nextButton.getText().toString().startsWith("观看视频")) {
                        answerListener.onWatchVideo(question.getIndex(), question.getAnswerA());
                    } else {
                        answerListener.onAnswer(question.getIndex(), question.getAnswerA());
                    }
                } else {
                    if (optionGroup.getCheckedRadioButtonId() == R.id.rb_optionB) {
                        if (nextButton.getText().toString().startsWith("观看视频")) {
                            answerListener.onWatchVideo(question.getIndex(), question.getAnswerB());
                        } else {
                            answerListener.onAnswer(question.getIndex(), question.getAnswerB());
                        }
                    } else {
                        Toast.makeText(hostActivity, "选中选项后才能看下一题", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Wait for layout so the ad can be sized to the container width
        if (nativeExpressContainer.getWidth() == 0) {
            nativeExpressContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    loadNativeExpress();
                    // Removed after the first layout pass, so this path loads at most one ad per
                    // onStart.
                    nativeExpressContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            loadNativeExpress();
        }
    }
}

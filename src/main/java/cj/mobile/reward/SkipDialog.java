/*
 * Non-cancellable dialog for rewarded videos that shows the seconds left before the reward and
 * offers continue or skip. Each button calls its SkipDialogListener method before dismissing, so
 * the listener runs while the dialog is still showing.
 */
package cj.mobile.reward;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cj.mobile.R;

/**
 * 弹框
 * <p>
 * 定义：reward
 */
public class SkipDialog extends Dialog {
    //监听
    public SkipDialogListener listener;
    //秒数
    public int seconds;
    //描述文本
    public TextView descText;

    public SkipDialog(@NonNull Context context, SkipDialogListener listener, int seconds) {
        super(context, R.style.CJStyle_Dialog);
        this.listener = listener;
        this.seconds = seconds;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        setContentView(R.layout.cj_reward_skip_dialog);
        //设置弹框属性
        setCancelable(false);
        // With back and outside touches disabled, only the two buttons close the dialog, so the
        // listener always receives onContinue or onSkip.
        setCanceledOnTouchOutside(false);
        //描述文本赋值
        descText = findViewById(R.id.tv_desc);
        // With seconds 3 the text reads "3秒，就能获得奖励啦~".
        descText.setText("" + seconds + "秒，就能获得奖励啦~");
        //设置点击事件
        findViewById(R.id.tv_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContinue();
                dismiss();
            }
        });
        findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSkip();
                dismiss();
            }
        });
    }
}

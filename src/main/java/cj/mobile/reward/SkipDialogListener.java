package cj.mobile.reward;

/**
 * 关闭弹框点击事件
 * <p>
 * 定义：reward
 */
public interface SkipDialogListener {
    void onContinue();

    void onSkip();
}

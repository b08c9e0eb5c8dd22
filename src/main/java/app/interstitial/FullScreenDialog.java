/*
 * Dialog hosting the interstitial; the empty onBackPressed keeps the back key from dismissing it.
 */
package app.interstitial;

import android.app.Dialog;
import android.content.Context;

/**
 * 插屏 Dialog：禁止返回退出
 */
final class FullScreenDialog extends Dialog {
    final InterstitialAdImpl outer;

    FullScreenDialog(InterstitialAdImpl outer, Context context) {
        super(context);
        this.outer = outer;
    }

    @Override
    public final void onBackPressed() {
    }
}

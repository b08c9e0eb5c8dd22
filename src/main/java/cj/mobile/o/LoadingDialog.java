/*
 * Dialog themed CJStyle_Dialog that shows only a ProgressBar built in code.
 */
package cj.mobile.o;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import cj.mobile.R;

/** A spinner shown while the quiz waits for a reward video. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity, R.style.CJStyle_Dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
        // Taps outside no longer dismiss it, but back still cancels it, as a Dialog is cancelable
        // by default.
        setCanceledOnTouchOutside(false);
    }
}

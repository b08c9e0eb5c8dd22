/*
 * Forwards touches on the interstitial view to a GestureDetector and returns false, so the view's
 * click listener still fires.
 */
package app.interstitial;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
    final InterstitialAdImpl outer;
    final GestureDetector detector;

    TouchListener(InterstitialAdImpl outer, GestureDetector detector) {
        this.outer = outer;
        this.detector = detector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }
}

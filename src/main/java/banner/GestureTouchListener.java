/*
 * Passes every touch on the banner to a GestureDetector and returns false, so the touch is not
 * consumed and the view's click listener still receives it.
 */
package banner;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {
    final BannerAdImpl2 impl;
    final GestureDetector detector;

    GestureTouchListener(BannerAdImpl2 impl, GestureDetector gestureDetector) {
        this.impl = impl;
        this.detector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }
}

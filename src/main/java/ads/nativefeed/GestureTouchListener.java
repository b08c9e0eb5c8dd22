/*
 * Feeds every touch on the ad view to a GestureDetector and returns false, so the view still
 * handles the event itself and its click listener keeps working.
 */
package ads.nativefeed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
    final NativeFeedAdImpl impl;
    final GestureDetector detector;

    public GestureTouchListener(NativeFeedAdImpl feedAdImpl, GestureDetector detector) {
        this.impl = feedAdImpl;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        detector.onTouchEvent(event);

        return false;
    }
}

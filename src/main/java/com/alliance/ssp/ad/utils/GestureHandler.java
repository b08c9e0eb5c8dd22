/*
 * A GestureDetector listener that writes the raw screen coordinates and time of each touch-down
 * into the ad loader's touch fields, overwriting any earlier touch. Every callback returns false
 * or does nothing, so the detector reports no gesture as handled and the view keeps its own
 * handling.
 */
package com.alliance.ssp.ad.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

import base.AdLoaderBase;

/**
 * Records where and when the user touched the ad (screen pixels), for the click report. It only
 * observes: every gesture stays with the view.
 */
public class GestureHandler implements GestureDetector.OnGestureListener {
    final AdLoaderBase<?> ad;

    public GestureHandler(AdLoaderBase<?> ad) {
        this.ad = ad;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Raw coordinates are screen pixels. They are cast to whole numbers and stored as strings,
        // so 540.7 becomes "540".
        ad.touchX = String.valueOf((int) e.getRawX());
        ad.touchY = String.valueOf((int) e.getRawY());
        ad.touchTime = System.currentTimeMillis();
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}

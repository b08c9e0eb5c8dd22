/*
 * Stand-in for ExoPlayer 2's AspectRatioFrameLayout (not the real library): a frame layout and
 * its fit resize mode.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Enforces no aspect ratio; lays out as plain FrameLayout.
 */
public class AspectRatioFrameLayout extends FrameLayout {
    public static final int RESIZE_MODE_FIT = 0;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

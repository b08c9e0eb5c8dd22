/*
 * Stand-in for ExoPlayer 2's PlayerView (not the real library): a view with a
 * TextureView as its video surface, and a shutter view over it whose colour can be set.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private final AspectRatioFrameLayout contentFrame;
    private final TextureView surfaceView;
    private final View shutterView;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentFrame = new AspectRatioFrameLayout(context);
        surfaceView = new TextureView(context);
        shutterView = new View(context);
        contentFrame.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentFrame.addView(shutterView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Ignores the player, unlike ExoPlayer's view, which binds it to the surface and controls.
     */
    public void setPlayer(Player player) {
    }

    public void setShutterBackgroundColor(int color) {
        shutterView.setBackgroundColor(color);
    }

    /**
     * The mode is dropped; only a layout pass is requested.
     */
    public void setResizeMode(int resizeMode) {
        contentFrame.requestLayout();
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }
}

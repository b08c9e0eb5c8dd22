/*
 * Stand-in for ExoPlayer 2's PlayerView (not the real library): a view holding a player, a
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
    private Player player;
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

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

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void setShutterBackgroundColor(int color) {
        shutterView.setBackgroundColor(color);
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
        contentFrame.requestLayout();
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }
}

/*
 * Decodes the file at path on the calling thread and sets it on the view, returning silently when
 * the view is null or the activity is gone or finishing. Below API 28 it uses BitmapFactory, which
 * gives a still image and ignores loop and scale. From API 28 on, ImageDecoder scales the image in
 * its header callback, and an animated result is started with the chosen repeat count. Because it
 * sets the view directly, it has to be called on the view's thread.
 */
package com.alliance.ssp.ad.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Shows a downloaded GIF in an ImageView while the ad's activity lives: animated (looping or once)
 * from Android 9 on, its first frame before; scale sizes the decoded image (0.7 = 70%).
 */
public final class GifLoader {
    private GifLoader() {
    }

    public static void load(WeakReference<Activity> activityRef, ImageView view, String path, boolean loop, final float scale) {
        Activity activity = activityRef == null ? null : activityRef.get();
        // Checking for finishing as well as null keeps images off an activity that is closing.
        if (view == null || activity == null || activity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT < 28) {
            // decodeFile returns null for a missing or unreadable file, so the view's image is
            // cleared rather than an exception thrown.
            view.setImageBitmap(BitmapFactory.decodeFile(path));
            return;
        }
        try {
            Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(path)),
                    new ImageDecoder.OnHeaderDecodedListener() {
                        @Override
                        public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
                            // Example: a 400 by 300 GIF with scale 0.5 is decoded at 200 by 150.
                            // max(1, ...) keeps a tiny scale from asking for a zero size.
                            decoder.setTargetSize(Math.max(1, (int) (info.getSize().getWidth() * scale)),
                                    Math.max(1, (int) (info.getSize().getHeight() * scale)));
                        }
                    });
            // Only an animated result gets a repeat count and start(); a single-frame image is
            // shown as it is. A repeat count of 0 plays the animation once.
            if (drawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) drawable).setRepeatCount(loop ? AnimatedImageDrawable.REPEAT_INFINITE : 0);
                ((AnimatedImageDrawable) drawable).start();
            }
            view.setImageDrawable(drawable);
        } catch (IOException e) {
            // A decode failure is logged and leaves the view's current image unchanged.
            LogUtil.e("ADallianceLog", "gif: " + e.getMessage());
        }
    }
}

// Stand-in for the JD ad SDK's native express feed (com.jd.ad.sdk). A load posts its result to
// the main looper, after JADYunSdk.delay ms: a fill for a non-empty slot id while JADYunSdk.fill
// is on, rendered as a plain view that reports its exposure when attached to a window and a click
// when clicked.
package com.jd.ad.sdk.feed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jd.ad.sdk.bl.initsdk.JADYunSdk;
import com.jd.ad.sdk.dl.model.JADExtra;
import com.jd.ad.sdk.dl.model.JADSlot;

public class JADFeed {
    public final Activity activity;
    public final JADSlot slot;
    /** The listener of the last load; a test plays a click or close through it. */
    public JADFeedListener listener;
    public TextView view;
    private JADExtra extra;

    public JADFeed(Activity activity, JADSlot slot) {
        this.activity = activity;
        this.slot = slot;
    }

    public void loadAd(final JADFeedListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!JADYunSdk.fill || TextUtils.isEmpty(slot.slotId)) {
                    listener.onLoadFailure(204, "no ad");
                    return;
                }
                extra = new JADExtra(JADYunSdk.ecpm);
                listener.onLoadSuccess();
                view = new TextView(activity);
                view.setText("JD ad " + slot.slotId);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick();
                    }
                });
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        listener.onExposure();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                listener.onRenderSuccess(view);
            }
        }, JADYunSdk.delay);
    }

    public JADExtra getExtra() {
        return extra;
    }

    public void destroy() {
        extra = null;
        view = null;
    }
}

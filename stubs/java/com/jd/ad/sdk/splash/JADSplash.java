// Stand-in for the JD ad SDK's splash (com.jd.ad.sdk). A load posts its result to the main
// looper, after JADYunSdk.delay ms: a fill for a non-empty slot id while JADYunSdk.fill is on,
// rendered as a plain view. Once the view is attached to a window it posts the exposure and then
// the close of a full view; a click on it reports a click.
package com.jd.ad.sdk.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jd.ad.sdk.bl.initsdk.JADYunSdk;
import com.jd.ad.sdk.dl.model.JADExtra;
import com.jd.ad.sdk.dl.model.JADSlot;

public class JADSplash {
    public final Context context;
    public final JADSlot slot;
    /** The listener of the last load; a test plays a click through it. */
    public JADSplashListener listener;
    public TextView view;
    private JADExtra extra;

    public JADSplash(Context context, JADSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void loadAd(final JADSplashListener listener) {
        this.listener = listener;
        final Handler main = new Handler(Looper.getMainLooper());
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!JADYunSdk.fill || TextUtils.isEmpty(slot.slotId)) {
                    listener.onLoadFailure(204, "no ad");
                    return;
                }
                extra = new JADExtra(JADYunSdk.ecpm);
                listener.onLoadSuccess();
                view = new TextView(context);
                view.setText("JD splash " + slot.slotId);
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
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onExposure();
                            }
                        });
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onClose();
                            }
                        });
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                listener.onRenderSuccess(view);
            }
        }, JADYunSdk.delay);
    }

    public JADExtra getJADExtra() {
        return extra;
    }

    public void destroy() {
        extra = null;
        view = null;
    }
}

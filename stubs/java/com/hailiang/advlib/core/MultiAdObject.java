// Stand-in for the Hailiang ad SDK's loaded ad (com.hailiang.advlib). Each show posts the events
// of a full view in order to the main looper; the splash adds a plain view to the container that
// reports a click when clicked.
package com.hailiang.advlib.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MultiAdObject implements IMultiAdObject {
    public final AdRequestParam param;
    public final int ecpm;
    private final Handler main = new Handler(Looper.getMainLooper());

    public MultiAdObject(AdRequestParam param, int ecpm) {
        this.param = param;
        this.ecpm = ecpm;
    }

    @Override
    public int getECPM() {
        return ecpm;
    }

    /**
     * Bidding notices are dropped in this stub, whereas the real SDK reports the win or loss
     * price.
     */
    @Override
    public void winNotice(int price) {
    }

    @Override
    public void lossNotice(int price, String code, String winner) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void showInteractionAd(Activity activity, final AdRequestParam.ADInteractionListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onADExposed();
                listener.onAdClose(new Bundle());
            }
        });
    }

    @Override
    public void showRewardVideo(Activity activity, final AdRequestParam.ADRewardVideoListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(new Bundle());
                listener.onVideoComplete(new Bundle());
                listener.onReward(new Bundle());
                listener.onAdClose(new Bundle());
            }
        });
    }

    @Override
    public void showSplashView(ViewGroup container, final SplashEventListener listener) {
        TextView view = new TextView(container.getContext());
        view.setText("qm splash " + param.adslotID);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onObClicked();
            }
        });
        container.addView(view);
        // In this stub the shown and time-over events follow at once, with none of the countdown a
        // real splash plays.
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onObShow();
                listener.onObTimeOver();
            }
        });
    }
}

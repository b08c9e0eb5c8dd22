// Stand-in for the BeiZi ad SDK's splash (com.beizi.fusion). A load posts its result to the main
// looper, after BeiZis.delay ms: a fill for a non-empty slot id while BeiZis.fill is on. show adds
// a plain view to the container that reports a click when clicked, and posts the shown and closed
// events of a full view. The listener stays here so a test can play a click.
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd {
    public final String posId;
    public final AdListener listener;
    private int ecpm;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SplashAd(Context context, View skipView, String posId, AdListener listener, long timeout) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!BeiZis.fill || TextUtils.isEmpty(posId)) {
                    listener.onAdFailedToLoad(204);
                    return;
                }
                ecpm = BeiZis.ecpm;
                listener.onAdLoaded();
            }
        }, BeiZis.delay);
    }

    public int getECPM() {
        return ecpm;
    }

    public void show(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText("BeiZi splash " + posId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        container.addView(view);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown();
                listener.onAdClosed();
            }
        });
    }
}

// Stand-in for the Sigmob ads SDK's ads (splash, interstitial, reward video, full-screen video):
// only what cj.mobile.ad.SigFullAd calls.
package com.sigmob.windad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One ad of a placement. A load answers on the main looper: a fill for a non-empty placement id
 * unless a test has turned {@link #fill} off, else onAdLoadError. Every fill bids {@link #ecpm}.
 * A show posts the ad's events in order; the listener is kept so a test can play a click.
 */
public class WindAd {
    public static final int SPLASH = 1;
    public static final int INTERSTITIAL = 2;
    public static final int REWARD = 3;
    public static final int FULL_SCREEN = 4;

    /** Test switches: whether loads fill, and the eCPM every fill bids. */
    public static boolean fill = true;
    public static int ecpm = 0;

    public interface Listener {
        void onAdLoadSuccess();

        void onAdLoadError(int code, String message);

        void onAdShow();

        void onAdClicked();

        default void onVideoPlayStart() {
        }

        default void onVideoPlayEnd() {
        }

        default void onReward() {
        }

        void onAdClosed();
    }

    private static final Handler main = new Handler(Looper.getMainLooper());

    public final Context context;
    public final String placeId;
    public final int type;
    public final Listener listener;
    /** The bidding notices received: the price sent with a win, the winner named with a loss. */
    public int winPrice;
    public int lossPrice;
    public String winner;
    private View view;

    public WindAd(Context context, String placeId, int type, Listener listener) {
        this.context = context;
        this.placeId = placeId;
        this.type = type;
        this.listener = listener;
    }

    public void load() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (fill && placeId != null && !placeId.isEmpty()) {
                    listener.onAdLoadSuccess();
                } else {
                    listener.onAdLoadError(600100, "no ad");
                }
            }
        });
    }

    public int getEcpm() {
        return ecpm;
    }

    /** Shows the splash in the container: exposure, then close. */
    public void show(ViewGroup container) {
        if (view == null) {
            view = new FrameLayout(context);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked();
                }
            });
        }
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onAdClosed();
            }
        });
    }

    /** Plays a full-screen ad: exposure, video start and end, the reward of a reward video, close. */
    public void show(Activity activity) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                if (type != INTERSTITIAL) {
                    listener.onVideoPlayStart();
                    listener.onVideoPlayEnd();
                }
                if (type == REWARD) {
                    listener.onReward();
                }
                listener.onAdClosed();
            }
        });
    }

    public void sendWinNotice(int secondPrice) {
        winPrice = secondPrice;
    }

    public void sendLossNotice(int price, String winner) {
        lossPrice = price;
        this.winner = winner;
    }
}

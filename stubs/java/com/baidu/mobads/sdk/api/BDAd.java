// Stand-in for the Baidu mobile ads SDK's ads (splash, interstitial, reward video, full-screen
// video, express feed): only what cj.mobile.ad.BaiduFullAd calls.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One ad of a placement. A load answers on the main looper: a fill for a non-empty placement id
 * unless a test has turned {@link #fill} off, else onAdFailed. Every fill bids {@link #ecpm}.
 * A show posts the ad's events in order; the listener is kept so a test can play a click.
 */
public class BDAd {
    public static final int SPLASH = 1;
    public static final int INTERSTITIAL = 2;
    public static final int REWARD = 3;
    public static final int FULL_SCREEN = 4;
    public static final int EXPRESS = 5;

    /** Test switches: whether loads fill, and the eCPM every fill bids. */
    public static boolean fill = true;
    public static int ecpm = 0;

    public interface Listener {
        void onAdLoaded();

        void onAdFailed(int code, String message);

        void onAdShow();

        void onAdClick();

        default void onVideoStart() {
        }

        default void onVideoEnd() {
        }

        default void onReward() {
        }

        void onAdClose();
    }

    private static final Handler main = new Handler(Looper.getMainLooper());

    public final Context context;
    public final String placeId;
    public final int type;
    public final Listener listener;
    public int width;
    public int height;
    /** The bidding notices received: the price sent with a win, and whether a loss came. */
    public int winPrice;
    public boolean lost;
    private View view;

    public BDAd(Context context, String placeId, int type, Listener listener) {
        this.context = context;
        this.placeId = placeId;
        this.type = type;
        this.listener = listener;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void load() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (fill && placeId != null && !placeId.isEmpty()) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailed(40001, "no fill");
                }
            }
        });
    }

    public int getECPM() {
        return ecpm;
    }

    /** The ad's view; an express view reports its exposure when it is attached to a window. */
    public View getView() {
        if (view == null) {
            view = new FrameLayout(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                    height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick();
                }
            });
            if (type == EXPRESS) {
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdShow();
                            }
                        });
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
            }
        }
        return view;
    }

    /** Shows the splash in the container: exposure, then close. */
    public void show(ViewGroup container) {
        container.removeAllViews();
        container.addView(getView());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onAdClose();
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
                    listener.onVideoStart();
                    listener.onVideoEnd();
                }
                if (type == REWARD) {
                    listener.onReward();
                }
                listener.onAdClose();
            }
        });
    }

    public void biddingSuccess(int secondPrice) {
        winPrice = secondPrice;
    }

    public void biddingFail() {
        lost = true;
    }
}

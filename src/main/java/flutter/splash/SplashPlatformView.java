/*
 * A Flutter platform view that starts loading a CJ splash ad into a full-size transparent
 * FrameLayout as soon as it is built. It reports events to Dart over a MethodChannel named after
 * the view id. Once the ad loads, the listener shows it in the container and forwards click, show,
 * close and error to the channel, clearing the container on close and error. An exception thrown
 * while starting the load is reported as onError in the same way, and dispose does nothing.
 */
package flutter.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cj.mobile.CJSplash;
import cj.mobile.listener.CJSplashListener;

import debug.DebugLog;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

import logging.LogUtils;

public class SplashPlatformView implements PlatformView {

    private final FrameLayout container;

    private final MethodChannel channel;

    final Activity             activity;

    final Map<String, Object>  params;
    public SplashPlatformView(Activity activity, BinaryMessenger messenger, int id, Map<String, Object> params) {
        this.params = params;
        this.activity = activity;
        container = new FrameLayout(activity);
        container.setBackgroundColor(Color.TRANSPARENT);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Each view gets its own channel on the Dart side; for example, id 3 gives
        // cn.xg.advert/SplashAdView_3.
        channel = new MethodChannel(messenger, "cn.xg.advert/SplashAdView_" + id);
        // Runs last, after container and channel are assigned, because loadAd and its callbacks
        // use both.
        loadAd();
    }
    /**
     * The splash of this view; onLoad shows it.
     */
    CJSplash cjSplash;

    public void loadAd() {
        try {
            container.removeAllViews();
            // params must hold adId as a String; a null map or another type throws, and the catch
            // turns that into onError.
            String adId = (String) params.get("adId");
            cjSplash = new CJSplash();
            // When called from the constructor, the container has not been laid out yet, so both
            // sizes passed here are 0.
            cjSplash.loadAd(activity, adId, container.getWidth(), container.getHeight(), new CJSplashListener() {
                @Override
                public void onClick() {
                    channel.invokeMethod("onClick", null);
                }

                @Override
                public void onClose() {
                    channel.invokeMethod("onClose", null);
                    container.removeAllViews();
                }

                @Override
                public void onError(String code, String msg) {
                    // The code and message are dropped; Dart only learns that an error happened.
                    channel.invokeMethod("onError", null);
                    container.removeAllViews();
                }

                @Override
                public void onLoad() {
                    cjSplash.showAd(container);
                }

                @Override
                public void onShow() {
                    channel.invokeMethod("onShow", null);
                }
            });
        }catch (Exception e){
            DebugLog.print("splashonError:" + e);
            LogUtils.log("onError", null);
            channel.invokeMethod("onError", null);
            container.removeAllViews();
        }
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void dispose() {
    }
}

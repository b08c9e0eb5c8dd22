/*
 * Flutter platform view that shows one express native ad inside a LinearLayout and reports the
 * ad's events to Dart over a method channel of its own. The constructor reads the creation params,
 * builds the container, opens the channel and then starts the load at once. The SDK listener swaps
 * the ad view into the container and forwards error, show, click and close events. The ad object
 * is kept in a static field, so each new view replaces the one held by the previous view.
 */
package advert.flutter.nativead;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cj.mobile.CJNativeExpress;
import cj.mobile.listener.CJNativeExpressListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

import logging.NativeAdLog;

public class NativeAdPlatformView implements PlatformView{
    private final LinearLayout container;

    private final MethodChannel channel;

    final Activity activity;

    final Map<String,Object> creationParams;

    /**
     * 广告对象
     */
    static CJNativeExpress expressAd;

    public NativeAdPlatformView(Activity activity, BinaryMessenger messenger, int id,
                                Map<String, Object> creationParams) {
        this.creationParams = creationParams;
        this.activity = activity;
        // The cast unboxes an Integer, so a missing height throws NullPointerException and any
        // other number type throws ClassCastException.
        NativeAdLog.log("nativeframework layout height:"+(int)creationParams.get("height"));
        container = new LinearLayout(activity);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0));
        container.setBackgroundColor(Color.TRANSPARENT);
        container.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The name includes the view id, so the Dart side must listen on the same name to receive
        // this view's events.
        this.channel = new MethodChannel(messenger, "cn.xg.advert/NativeAdView_" + id);
        loadAd();
    }

    public void loadAd(){
        int width = (int) creationParams.get("width");
        int height = (int) creationParams.get("height");
        String adId = (String) creationParams.get("adId");
        NativeAdPlatformView.expressAd = new CJNativeExpress();
        NativeAdLog.log("nativeframework layout width:"+width);

        // The width param is only logged; the ad is requested at the full screen width in pixels,
        // with the height taken from the params.
        int adWidth = this.activity.getResources().getDisplayMetrics().widthPixels;

        NativeAdPlatformView.expressAd.loadAd(this.activity, adWidth,height, adId, new CJNativeExpressListener() {
            @Override
            public void loadSuccess(View view) {
                container.removeAllViews();
                container.addView(view);
            }

            @Override
            public void onError(String code, String message) {
                channel.invokeMethod("onError", null);
                container.removeAllViews();
            }

            @Override
            public void onShow(View view) {
                // Sends the rendered ad height, which is 0 if the view has not been laid out yet;
                // 1 is sent when no view was added.
                if (container.getChildCount() > 0){
                    channel.invokeMethod("onShow",container.getChildAt(0).getHeight());
                } else {
                    channel.invokeMethod("onShow",1);
                }
            }

            @Override
            public void onClick(View view) {
                channel.invokeMethod("onClick", null);

            }

            @Override
            public void onClose(View view) {
                channel.invokeMethod("onClose", null);
                container.removeAllViews();
            }

        });


    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void dispose() {

    }
}

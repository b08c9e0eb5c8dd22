/*
 * Loads and shows one image splash ad. loadAd resets the countdown to 5 and sends a request.
 * parseResponse either stores the parsed AdItem and posts 100, or records the error and posts 101;
 * network and JSON failures also post 101. On the main thread, 100 builds the view in showSplash
 * and calls onLoad, and 101 calls onError. The caller then hands a container to attachToGroup;
 * once the view is visible, the show is reported and countdownTask ticks each second. A valid
 * click, a tap on the countdown or the count reaching zero removes the view, cancels the task and
 * calls onClose.
 */
package cj.mobile.splash;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cj.mobile.R;
import cj.mobile.adaction.AdActionHelper;
import cj.mobile.adaction.AdItem;
import cj.mobile.adaction.AdItemParser;
import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLog;
import cj.mobile.util.AdPlatformType;
import cj.mobile.util.HttpCallback;
import cj.mobile.util.HttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏广告
 * <p>
 * 定义：splash
 */
public class SplashAdLoader {
    //加载的广告
    public AdItem adBean;
    //倒计时
    public int countdown = 5;
    //监听
    public SplashListener listener;
    //倒计时文本
    public TextView countdownView;
    //广告布局
    public View splashView;
    //错误码
    public String errorCode;
    //错误信息
    public String errorMessage;
    //requestId
    public String requestId;
    //广告位key
    public String adKey;
    //上下文
    public Context context;
    /**
     * Runs on the main looper because showSplash inflates and wires views, which must happen on
     * the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100://加载广告
                    // Uses the context stored by loadAd, not one passed with the message.
                    showSplash(context);
                    break;
                case 101://加载异常
                    listener.onError(errorCode, errorMessage);
                    break;
                default:
                    break;
            }
        }
    };

    //展示开屏
    public void showSplash(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        splashView = inflater.inflate(R.layout.cj_sup_splash, null);

        ImageView imageView = splashView.findViewById(R.id.iv_one);

        //点击事件
        RelativeLayout clickView = splashView.findViewById(R.id.rl_click);
        // Taps do nothing unless AdActionHelper accepts the action type; a valid tap calls
        // onClick, reports the click, performs the action, then removes the view, cancels the
        // countdown and calls onClose.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AdActionHelper.isValidActionType(adBean.getActionType())) {
                    //广告点击
                    listener.onClick();
                    //点击上报
                    sendReport("https://api.sdk-host.example/api/report/click");
                    //处理动作
                    AdActionHelper.handleAction(context, adBean);
                    //移除广告布局和倒计时task
                    ((ViewGroup) splashView.getParent()).removeView(splashView);
                    handler.removeCallbacks(countdownTask);
                    //广告关闭
                    listener.onClose();
                }
            }
        });

        // Same handling for taps on the root view, so a tap outside the inner click area behaves
        // the same way.
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AdActionHelper.isValidActionType(adBean.getActionType())) {
                    //广告点击
                    listener.onClick();
                    //点击上报
                    sendReport("https://api.sdk-host.example/api/report/click");
                    //处理动作
                    AdActionHelper.handleAction(context, adBean);
                    //移除广告布局和倒计时task
                    ((ViewGroup) splashView.getParent()).removeView(splashView);
                    handler.removeCallbacks(countdownTask);
                    //广告关闭
                    listener.onClose();
                }
            }
        });


        //倒计时文本
        countdownView = splashView.findViewById(R.id.tv_time);
        // Drawable alpha runs from 0 to 255, so 125 makes the countdown background about half
        // transparent.
        countdownView.getBackground().setAlpha(125);

        //显示图片
        if (context != null && context.getApplicationContext() != null) {
            // The image loads with the application context rather than the caller's context.
            AdActionHelper.loadImage(context.getApplicationContext(), imageView, adBean.getUrl());
        }

        //倒计时赋值
        countdownView.setText("" + countdown + "");

        //倒计时点击事件
        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //移除广告布局
                ((ViewGroup) splashView.getParent()).removeView(splashView);
                //移除倒计时task
                handler.removeCallbacks(countdownTask);
                //广告关闭
                listener.onClose();
            }
        });

        //加载成功
        listener.onLoad();
    }

    //加载广告
    public void loadAd(final Context context, String adKey, String requestId, final SplashListener listener) {
        // Stored so the handler, reports and callbacks later use this request's values; a new
        // loadAd replaces them.
        this.requestId = requestId;
        this.listener = listener;
        this.context = context;
        this.adKey = adKey;

        //重置
        countdown = 5;

        //发起请求
        Map<String, Object> params = new HashMap<>();
        params.put("", requestId);
        params.put("adType", AdPlatformType.SPLASH);//开屏
        params.put("appKey", AdConfig.appId);
        params.put("adKey", adKey);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        HttpUtil.request(context, "", params, new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                // A network failure is reported through the handler, so onError runs on the main
                // thread.
                errorCode = "";
                errorMessage = "";
                handler.sendEmptyMessage(101);
            }

            @Override
            public void onSuccess(String json) {
                AdLog.log("supply-splash-http", json);
                try {
                    //解析
                    parseResponse(context, json, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorCode = "";
                    errorMessage = "";
                    handler.sendEmptyMessage(101);
                }
            }
        });

    }

    //解析
    public final void parseResponse(Context context, String json, SplashListener listener) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // Only code 1 counts as an ad; e.g. code 3 with message "none" becomes onError("3",
        // "none"), and a missing code becomes "0".
        if (jsonObject.optInt("code") == 1) {//有广告
            //解析正常广告
            adBean = AdItemParser.parseAdItem(jsonObject.optJSONObject("data"));
            handler.sendEmptyMessage(100);
        } else {//加载失败
            errorCode = "" + jsonObject.optInt("code");
            errorMessage = jsonObject.optString("message");
            handler.sendEmptyMessage(101);
        }
    }

    //添加到父布局
    public void attachToGroup(ViewGroup splashLy) {

        // If called before showSplash has built the view, nothing is attached and no show is
        // reported.
        if (splashView != null) {
            // Waits for a layout pass in which part of the view is visible, then removes itself,
            // so the show report and the countdown start only once.
            splashView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    //如果显示
                    if (splashView.getLocalVisibleRect(rect)) {
                        //展示广告
                        listener.onShow();
                        //展示上报
                        sendReport("https://api.sdk-host.example/api/report/show");
                        //倒计时
                        handler.postDelayed(countdownTask, 1000);
                        //移除监听
                        splashView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
            // Clearing the container first leaves the ad as its only child.
            splashLy.removeAllViews();
            splashLy.addView(splashView);
        }
    }

    //倒计时任务
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Starting from 5, the first tick one second after showing displays 4; the fifth tick
            // reaches 0 and closes the ad, about five seconds after it appeared.
            countdown--;
            if (countdown <= 0) {
                //移除广告布局
                ((ViewGroup) splashView.getParent()).removeView(splashView);
                //移除倒计时task
                handler.removeCallbacks(this);
                //广告关闭
                listener.onClose();
            } else {
                // Shows the new value and schedules the next tick one second later.
                countdownView.setText("" + countdown + "");
                handler.postDelayed(this, 1000);
            }
        }
    };

    //点击、展示上报
    public final void sendReport(String url) {
        // Sends the current request id, key and ad uid to the given report URL; no callback is
        // passed, so the result is not checked.
        Map<String, Object> params = new HashMap<>();
        params.put("requestId", requestId);
        params.put("", adKey);
        params.put("userID", "");
        params.put("uid", adBean.getUid());
        params.put("extend", "");
        HttpUtil.request(context, url, params);
    }
}

/*
 * Fragment that, each time its view is created, asks the question server for the type behind the
 * answer log and writes the outcome into the result text. It then loads one native express ad once
 * the ad container has been laid out. configure must run before the view is created, because
 * onCreateView and both requests read the activity, answer log and ad id it stores. HttpUtil
 * delivers replies on the main thread, so the callbacks set text directly.
 */
package cj.mobile.content.mbti;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cj.mobile.CJNativeExpress;
import cj.mobile.R;
import cj.mobile.listener.CJNativeExpressListener;
import cj.mobile.util.AdLog;
import cj.mobile.util.HttpCallback;
import cj.mobile.util.HttpUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the quiz result and a native ad. The question server turns the answer codes (joined by
 * commas) into the four-letter type; when the request fails, the fragment says so.
 */
public class CJMBTIResultFragment extends Fragment {
    public Activity hostActivity;
    public String answerLog;
    public String nativeExpressId;
    public TextView resultText;
    public FrameLayout nativeExpressContainer;
    public CJNativeExpress nativeExpress = new CJNativeExpress();

    /**
     * Returns this so it can be chained right after construction. None of the values are checked.
     */
    public CJMBTIResultFragment configure(Activity hostActivity, String answerLog, String nativeExpressId) {
        this.hostActivity = hostActivity;
        this.answerLog = answerLog;
        this.nativeExpressId = nativeExpressId;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(hostActivity).inflate(R.layout.cj_fragment_mbti_result, null);
        resultText = contentView.findViewById(R.id.tv_result);
        nativeExpressContainer = contentView.findViewById(R.id.fl_native_express);
        fetchResult();
        // The ad is sized to the container's width, known after the first layout pass
        nativeExpressContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so later layout passes do not load more ads.
                // Without this, every relayout would add another ad.
                nativeExpressContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                loadNativeExpress();
            }
        });
        return contentView;
    }

    public void fetchResult() {
        // answerLog is appended to the query as it is, with no URL encoding. No form body is
        // given, so this is a GET.
        HttpUtil.request("https://user.sdk-server.example/data/result?answers=" + answerLog, new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                resultText.setText("测试结果获取失败，请检查网络后重试");
            }

            @Override
            public void onSuccess(String content) {
                AdLog.log("mbti_result", content);
                try {
                    // A reply such as {"result":{"type":"INTJ"}} shows that type. A reply with no
                    // result object shows its reason text instead, and a reply that is not a JSON
                    // object ends in the catch.
                    JSONObject result = new JSONObject(content).optJSONObject("result");
                    if (result == null) {
                        resultText.setText("测试结果获取失败：" + new JSONObject(content).optString("reason"));
                    } else {
                        resultText.setText("你的性格类型：" + result.optString("type"));
                    }
                } catch (JSONException e) {
                    resultText.setText("测试结果获取失败");
                }
            }
        });
    }

    public void loadNativeExpress() {
        // The width is the container's laid-out width in pixels. Only a successful load changes
        // the screen, since the other callbacks are empty.
        nativeExpress.loadAd(hostActivity, nativeExpressContainer.getWidth(), 0, nativeExpressId, new CJNativeExpressListener() {
            @Override
            public void loadSuccess(View view) {
                nativeExpressContainer.addView(view);
            }

            @Override
            public void onShow(View view) {

            }

            @Override
            public void onClick(View view) {

            }

            @Override
            public void onClose(View view) {

            }

            @Override
            public void onError(String errorCode, String errorMsg) {

            }
        });
    }
}

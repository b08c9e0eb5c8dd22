/*
 * Loads JADYunSdk native express and splash ads and reports each outcome through AdLoadCallback
 * and the server reports. init builds an SDK config whose privacy controller follows AdConfig.
 * loadExpress and loadSplash each arm a 1500 ms main-thread timeout and request a slot sized in
 * dp. Both treat render success, not load success, as the finished ad. The two loads share one
 * timeoutHandler and one set of done, callback, appId, adType and price fields, so an instance
 * follows one load at a time. Afterwards getExpressView or showView hand out the rendered view,
 * and destroyFeed or destroySplash release it.
 */
package cj.mobile.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cj.mobile.listener.CJNativeExpressListener;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.AdUtils;
import cj.mobile.util.HttpUtil;

import com.jd.ad.sdk.bl.initsdk.JADPrivateController;
import com.jd.ad.sdk.bl.initsdk.JADYunSdk;
import com.jd.ad.sdk.bl.initsdk.JADYunSdkConfig;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.feed.JADFeed;
import com.jd.ad.sdk.feed.JADFeedListener;
import com.jd.ad.sdk.splash.JADSplash;
import com.jd.ad.sdk.splash.JADSplashListener;

public class JdAdAdapter {

    public View adView;
    public View expressView;
    public JADSplash jdSplash;

    /**
     * After init, logs the SDK version that getSdkVersion reads from JADYunSdk.
     */
    public void init(Context context, String appId) {
        JADYunSdk.init(context, buildConfig(context, appId));
        AdLog.info("init-jd", "version-" + getSdkVersion());
    }


    /**
     * Location and IP use are allowed only while AdConfig.privacyMode is off. The IMEI and OAID
     * getters do not check privacyMode here and return whatever AdConfig gives for the context.
     * SDK logging and multi-process support are switched on.
     */
    public final JADYunSdkConfig buildConfig(final Context context, String appId) {
        return new JADYunSdkConfig.Builder()
                .setAppId(appId)
                .setPrivateController(new JADPrivateController() {
                    @Override
                    public boolean isCanUseLocation() {
                        return !AdConfig.privacyMode;
                    }

                    @Override
                    public boolean isCanUseIP() {
                        return !AdConfig.privacyMode;
                    }

                    @Override
                    public String getImei() {
                        return AdConfig.getImei(context);
                    }

                    @Override
                    public String getOaid() {
                        return AdConfig.getOaid(context);
                    }
                })
                .setEnableLog(true)
                .setSupportMultiProcess(true)
                .build();
    }

    /**
     * Destroys the SDK feed and drops both references, so getExpressView returns null until
     * another express render succeeds.
     */
    public void destroyFeed() {
        if (feed != null) {
            feed.destroy();
        }
        feed = null;
        if (expressView != null) {
            expressView = null;
        }
    }

    /**
     * Stays null until onRenderSuccess of an express load stores the rendered view.
     */
    public View getExpressView() {
        return expressView;
    }

    public void loadExpress(final Activity activity, final String configId, final String appId, int width, int height, final String posId, final CJNativeExpressListener expressListener,
                            final AdLoadCallback callback) {
        this.callback = callback;
        this.appId = appId;
        this.adType = "nativeExpress";
        String adType = this.adType + "-load";
        if (bidding) {
            adType += "-bidding";
        }
        AdLog.info(adType, "jd-" + posId);
        done = false;
        Message msg = new Message();
        msg.obj = posId;
        // A timeout still pending from an earlier load is dropped, so it cannot end this one. Once
        // this load ends, done makes its own timeout return silently.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.sendMessageDelayed(msg, 1500);
        HttpUtil.reportRequest("jd", posId, appId);
        // width and height arrive in pixels and are converted to dp with AdUtils.px2dip before the
        // slot is built.
        JADSlot slot = new JADSlot.Builder().setSlotID(posId).setSize(AdUtils.px2dip(activity, width), AdUtils.px2dip(activity, height))
                .setCloseButtonHidden(false)
                .build();
        feed = new JADFeed(activity, slot);
        // onLoadSuccess is ignored, because the ad counts as loaded only when onRenderSuccess
        // delivers a view. A render failure is also ignored, so such a load ends only through the
        // timeout.
        feed.loadAd(new JADFeedListener() {

            @Override
            public void onLoadSuccess() {
            }

            @Override
            public void onLoadFailure(int code, String message) {
                if (done) {
                    return;
                }
                done = true;
                HttpUtil.reportError("jd", posId, appId, code);
                AdLog.error("NativeExpress", "jd" + code + "---" + message);
                // This path calls callback without a null check, so loadExpress needs a non-null
                // callback whenever the SDK can report a failure.
                callback.onError("jd", posId);
            }

            @Override
            public void onRenderSuccess(View view) {
                if (done) {
                    return;
                }
                done = true;
                expressView = view;
                // When the SDK gives no extra data, the price check is skipped and the floor
                // minEcpm is used as the price. For example, floor 500 with price 700 gives 700. A
                // price of 400 reports an error and stops before onSuccess.
                if (bidding) {
                    if (feed.getExtra() != null) {
                        int bidPrice = feed.getExtra().getPrice();
                        if (bidPrice >= minEcpm) {
                            minEcpm = bidPrice;
                        } else {
                            HttpUtil.reportError("jd", posId, appId, "bidding-eCpm<后台设定");
                            AdLog.error("reward", "jd-" + posId + "-bidding-eCpm<后台设定");
                            if (callback != null) {
                                callback.onError("jd", posId);
                            }
                            return;
                        }
                    }
                }
                // discount is given in ten-thousandths of the eCPM
                minEcpm = (int) ((minEcpm) * ((10000 - discount) / 10000.0));
                HttpUtil.reportLoad("jd", minEcpm, discount,
                        posId, appId);
                if (callback != null) {
                    callback.onSuccess("jd", posId, minEcpm);
                }
            }

            @Override
            public void onRenderFailure(int i, String s) {

            }

            @Override
            public void onExposure() {
                // expressListener is used without null checks in these callbacks, so loadExpress
                // needs a non-null listener.
                HttpUtil.reportShow(activity, configId, "jd", posId, minEcpm, discount, "", appId);
                expressListener.onShow(expressView);
            }

            @Override
            public void onClick() {
                expressListener.onClick(expressView);
            }

            @Override
            public void onClose() {
                expressListener.onClose(expressView);
            }
        });

    }

    public String getSdkVersion() {
        return JADYunSdk.getSDKVersion();
    }

    public void logVersion() {
        AdLog.info("code-jd", "version-" + getSdkVersion());
    }

    /**
     * Shared by loadExpress, loadSplash and timeoutHandler. done is boxed and stays null until a
     * load sets it to false.
     */
    public JADFeed feed;
    public Boolean done;
    public AdLoadCallback callback;
    public String appId, adType;
    public boolean bidding;
    public int minEcpm, discount;

    public JdAdAdapter setBidding(boolean bidding) {
        this.bidding = bidding;
        return this;

    }

    public JdAdAdapter setMinEcpm(int minEcpm) {
        this.minEcpm = minEcpm;
        return this;

    }

    /**
     * 竞价折扣
     */
    public JdAdAdapter setDiscount(int discount) {
        this.discount = discount;
        return this;
    }

    // Reports a timeout unless the load has already finished
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The posId comes from msg.obj, set by whichever load armed the timer.
            String id = (String) msg.obj;
            if (done) {
                return;
            }
            done = true;
            AdLog.error(adType, "jd" + "-" + id + "----timeOut");
            HttpUtil.reportError("jd", id, appId, "timeOut");
            if (callback != null) {
                callback.onError("jd", id);
            }
        }
    };

    /**
     * Follows the same steps as loadExpress. It keeps the rendered view in adView for showView and
     * also tells splashListener about load, show, click and close.
     */
    public void loadSplash(final Context context, final String configId, final String appId, final String posId, int width, int height, final CJSplashListener splashListener, final AdLoadCallback callback) {
        this.callback = callback;
        this.appId = appId;
        this.adType = "splash";
        String adType = this.adType + "-load";
        if (bidding) {
            adType += "-bidding";
        }
        AdLog.info(adType, "jd-" + posId);
        done = false;
        Message msg = new Message();
        msg.obj = posId;
        // Cancels any timer armed by either loadExpress or loadSplash, because both loads use this
        // one handler and the same done flag.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.sendMessageDelayed(msg, 1500);
        HttpUtil.reportRequest("jd", posId, appId);
        JADSlot slot = new JADSlot.Builder().setSlotID(posId).setSize(AdUtils.px2dip(context, width), AdUtils.px2dip(context, height))
                .setTolerateTime(1.5f)
                .setSkipTime(5)
                .setSkipButtonHidden(false)
                .build();

        jdSplash = new JADSplash(context, slot);
        jdSplash.loadAd(new JADSplashListener() {
            @Override
            public void onLoadSuccess() {
            }

            @Override
            public void onLoadFailure(int code, String message) {
                if (done) {
                    return;
                }
                AdLog.error("splash", "jd-" + posId + "-" + code);
                done = true;
                HttpUtil.reportError("jd", posId, appId, code);
                if (callback != null) {
                    callback.onError("jd", posId);
                }
            }

            @Override
            public void onRenderSuccess(View view) {
                if (done) {
                    return;
                }
                done = true;
                adView = view;
                if (bidding) {
                    // Also checks that jdSplash is not null. With no extra data the floor price
                    // stands.
                    if (jdSplash != null && jdSplash.getJADExtra() != null) {
                        int bidPrice = jdSplash.getJADExtra().getPrice();
                        if (bidPrice >= minEcpm) {
                            minEcpm = bidPrice;
                        } else {
                            HttpUtil.reportError("jd", posId, appId, "bidding-eCpm<后台设定");
                            AdLog.error(JdAdAdapter.this.adType, "jd-" + posId + "-bidding-eCpm<后台设定");
                            if (callback != null) {
                                callback.onError("jd", posId);
                            }
                            return;
                        }
                    }
                }
                // discount is given in ten-thousandths of the eCPM
                minEcpm = (int) ((minEcpm) * ((10000 - discount) / 10000.0));
                HttpUtil.reportLoad("jd", minEcpm, discount,
                        posId, appId);
                if (callback != null) {
                    callback.onSuccess("jd", posId, minEcpm);
                }
                if (splashListener != null) {
                    splashListener.onLoad();
                }
            }

            @Override
            public void onRenderFailure(int i, String s) {

            }

            @Override
            public void onExposure() {
                if (splashListener != null) {
                    splashListener.onShow();
                }
                // The show report uses the discounted price that onRenderSuccess stored.
                HttpUtil.reportShow(context, configId, "jd", posId, minEcpm, discount, "", appId);
            }

            @Override
            public void onClick() {
                if (splashListener != null) {
                    splashListener.onClick();
                }
            }

            @Override
            public void onClose() {
                if (splashListener != null) {
                    splashListener.onClose();
                }
            }
        });
    }


    /**
     * Adds a view only after a splash render has succeeded. Android throws IllegalStateException
     * when a view that already has a parent is added again, so add it once per load.
     */
    public void showView(ViewGroup container) {
        if (adView != null) {
            container.addView(adView);
        }
    }

    /**
     * Destroys the SDK splash and clears adView, so showView does nothing until another splash
     * render succeeds.
     */
    public void destroySplash() {
        if (jdSplash != null) {
            jdSplash.destroy();
        }
        jdSplash = null;
        if (adView != null) {
            adView = null;
        }
    }
}

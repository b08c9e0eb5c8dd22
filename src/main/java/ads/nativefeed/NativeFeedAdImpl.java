/*
 * Requests a native feed ad as soon as it is built, keeps only the first returned item, and only
 * if its load type is non-zero. That item is wrapped in a NativeFeedAdContext for the listener.
 * Activity resume and stop, along with the attach listener, then start and pause the player view
 * and share the playing flag, so play and pause reports follow real changes. exposureHandler runs
 * on the main thread and polls every 100 ms until adView is visible. It then records the view's
 * size and window position, reports the show and calls onAdExposed, giving up after about three
 * seconds.
 */
package ads.nativefeed;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alliance.ssp.ad.api.NMNativeADEventListener;
import com.alliance.ssp.ad.api.NMPlayerView;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceNativeFeedAdData;
import com.alliance.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.alliance.ssp.ad.bean.SAAllianceAdData;
import com.alliance.ssp.ad.bean.SAAllianceEngineData;
import com.alliance.ssp.ad.http.HttpCallback;
import com.alliance.ssp.ad.http.action.AdRequestAction;
import com.alliance.ssp.ad.utils.LogUtil;
import com.alliance.ssp.ad.utils.AppInfo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import core.AdLoadContext;
import core.AdLogger;
import net.HttpExecutor;

/**
 * Self-rendered native feed ad. The constructor starts the ad request at once, and the result
 * reaches the load listener through notifyLoadSuccess or onLoadError.
 */
public final class NativeFeedAdImpl extends NativeFeedAdLoader {

    /**
     * Same object as this; set before the request is sent and later stored as adContext.feedAd.
     */
    NativeFeedAdImpl selfRef;

    NativeFeedAdContext adContext = null;

    public NMNativeADEventListener adEventListener;

    private MediaPlayer mediaPlayer = null;
    private SurfaceHolder surfaceHolder = null;
    private AtomicBoolean surfaceReady = new AtomicBoolean(false);
    private AtomicBoolean playbackCompleted = new AtomicBoolean(false);
    private SurfaceView surfaceView = null;

    public View adView;

    public boolean hasVideo = false;
    /**
     * True between a start (attach or resume) and a pause (detach or stop); pause reports are sent
     * only while it is true.
     */
    public boolean playing = false;
    boolean exposureScheduled = false;

    public NativeFeedAdImpl(
            WeakReference<Activity> activityRef,
            SAAllianceAdParams params,
            SANativeFeedAdLoadListener listener,
            AdLoadContext slot) {

        super(activityRef, "", "", params, listener, slot);

        // Registered on the slot before the request goes out, so the slot already points at this
        // loader when a callback arrives.
        slot.loader = this;
        selfRef = this;
        LogUtil.info(this, "LocalAdType:" + this.adType + " appId:" + AppInfo.getAppId() + " posId: " + params.getPosId());
        // The params object is passed into the request below, so the accepted image size must be
        // the screen size before it is sent.
        params.setImageAcceptedWidth(SAAllianceAdParams.Screen_Width);
        params.setImageAcceptedHeight(SAAllianceAdParams.Screen_Height);


        // Every path in both callbacks ends in a notifyLoadSuccess or onLoadError call.
        HttpExecutor.execute(new AdRequestAction(params, adType, 10000, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                SAAllianceEngineData data = (SAAllianceEngineData) result;
                try {

                    //判断数据不为空
                    if (data != null) {
                        //判断是否有填充
                        List<SAAllianceAdData> adDataList = data.getData();
                        if (adDataList != null) {
                            //判断数据不为空不为空
                            if ((adDataList.size() > 0) && !data.getData().isEmpty() && data.getData() != null) {
                                // Only the first item is used; any further items in the list are
                                // ignored.
                                SAAllianceAdData adData = adDataList.get(0);
                                if (adData == null) {
                                    onLoadError(100005, "002", "无填充03下行数据为空");
                                }else{
                                    //赋值给广告父类的参数
                                    NativeFeedAdImpl.this.adData = adData;
                                    String videourl = adData.getMaterial().getVideourl();
                                    adData.getRenderId();

                                    // A null or empty URL counts as an image ad, so hasVideo stays
                                    // false.
                                    if (videourl != null && videourl.length() != 0) {
                                        NativeFeedAdImpl.this.hasVideo = true;
                                    } else {
                                        NativeFeedAdImpl.this.hasVideo = false;
                                    }

                                    String tagCode = NativeFeedAdImpl.this.adData.gettagCode();
                                    // An empty or null tag code from the server leaves the
                                    // inherited tagCode as it was.
                                    if (tagCode != null && tagCode.length() > 0) {
                                        NativeFeedAdImpl.this.tagCode = tagCode;
                                    }

                                    int loadType = NativeFeedAdImpl.this.adData.getLoadtype();

                                    // Zero marks a template-rendered ad, which this self-rendered
                                    // loader rejects with 100013; any other value is accepted.
                                    if (loadType != 0) {
                                        //广告类型确定了 自渲染广告类型

                                        NativeFeedAdImpl.this.price = adData.getPrice();

                                        adContext = new NativeFeedAdContext();
                                        adContext.adData = adData;
                                        adContext.feedAd = selfRef;

                                        // Called only after adContext holds both the ad data and
                                        // this loader, since the listener may use them at once.
                                        notifyLoadSuccess(adContext);

                                    } else {
                                        onLoadError(100013, "001", "广告为模版渲染样式 渲染方式错误");
                                    }
                                }
                            } else {
                                LogUtil.error(NativeFeedAdImpl.this, "data is null:");
                                onLoadError(100005, "002", "无填充02");
                            }
                        } else {
                            // A response with no data list is reported with the server's own
                            // message under code 100013.
                            onLoadError(100013, "001", data.getMessage());
                        }
                    } else {
                        LogUtil.error(NativeFeedAdImpl.this, "data:");
                        //返回空错误
                        onLoadError(100005, "002", "无填充01");
                    }
                } catch (Exception e) {
                    LogUtil.error(NativeFeedAdImpl.this, "e:" + e);
                    onLoadError(100005, "001", "无填充 exception e:  " + e.getMessage());
                    AdLogger.getInstance().log("004", "NMNativeFeedAdImpl 001: " + e.getMessage());
                }
            }


            @Override
            public void onFailure(int code, String message) {
                LogUtil.error(NativeFeedAdImpl.this, "没填充或广告加载失败: code:" + code + " message:" + message);
                // Only the message is passed on; the HTTP failure code is logged but replaced by
                // 100005.
                onLoadError(100005, "001", message);
            }
        }));
    }

    @Override
    public final void onActivityResume() {
        SAAllianceNativeFeedAdData feedData = nativeFeedAdData;
        boolean videoStop = false;
        NMPlayerView playerView = feedData.playerView;
        if (playerView != null) {
            feedData.isVideoStop = videoStop;
            // Cleared so the next onActivityStop reads the player volume again instead of keeping
            // the old value.
            keepSavedVolume = videoStop;
            // Restores the volume saved at the last stop without sending a volume report.
            playerView.setVolumeWithoutReport(savedVolume);
            nativeFeedAdData.playerView.startVideo();
            playing = true;
            // The first resume with no earlier stop sends no play report. After any stop
            // firstResume is false, so every later resume reports play.
            if (firstResume) {
                firstResume = false;
            } else {
                reportVideoPlay("", "", adData);
            }
        }
        LogUtil.log("ADallianceLogReport", "NMNativeFeedAdImpl onActivityResume ");

    }

    @Override
    public final void onActivityStop() {
        // Cleared here so the resume that follows this stop reports play.
        firstResume = false;
        LogUtil.log("ADallianceLogAAA", "onActivityStop： ");
        if (nativeFeedAdData.playerView != null) {
            LogUtil.log("ADallianceLogAAA", "nativeFeedAdData.playerView != null： ");
            nativeFeedAdData.isVideoStop = true;
            // The volume is captured only while keepSavedVolume is false, which resume ensures, so
            // the value restored on resume is the one seen before pausing.
            if (!keepSavedVolume) {
                savedVolume = nativeFeedAdData.playerView.getVolume();
            }
            nativeFeedAdData.playerView.pauseVideo();
            if (playing) {
                LogUtil.log("ADallianceLogAAA", "reportExpressLepauseMonitor： ");
                reportVideoPause("", "", adData);
            }
            playing = false;

        }
    }

    /**
     * Milliseconds spent waiting for visibility; each invisible poll adds 100, so the thirtieth
     * reaches 3000 and stops after 29 re-posts.
     */
    int pollElapsed = 0;
    /**
     * Bound to the main looper so the view reads and the listener callback run on the UI thread.
     */
    Handler exposureHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            super.handleMessage(msg);
            // adView must be assigned before the first message arrives, because it is read here
            // without a null check. Only the view's own visibility flag is tested, not whether it
            // is on screen.
            if (adView.getVisibility() == View.VISIBLE) {

                int[] location = new int[2];
                // Coordinates are relative to the window. For example, a view 200 px from the
                // window's top gives adPositionY "200".
                adView.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];

                adWidth = "" + adView.getWidth();
                adHeight = "" + adView.getHeight();

                adPositionX = String.valueOf(x);
                adPositionY = String.valueOf(y);

                // Set just before reportShow so the show report carries the moment of exposure.
                exposureTime = System.currentTimeMillis();
                reportShow("", "", adData);

                adEventListener.onAdExposed();
            } else {
                pollElapsed += 100;
                if (pollElapsed >= 3000)
                    return;

                // 循环调用handler自己，若一直不可见，应该轮询三秒
                exposureHandler.sendEmptyMessageDelayed(0, 100);
            }
        }

    };

    private boolean firstResume = true;

    /**
     * Only clears adActive; the player view and any pending exposure messages are left as they
     * are.
     */
    public final void releaseAd() {
        adActive = false;
    }
}

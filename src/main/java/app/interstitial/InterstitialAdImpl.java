/*
 * Loads and shows an interstitial ad. The constructor sends the request, and LoadCallback fills
 * adData and starts image, GIF or video loading; a loaded material calls onMaterialReady.
 * attachActivity starts showHandler, which polls until materialReady is set or the wait runs out.
 * When ready it inflates the layout, wires the listener classes, sizes and shows a
 * FullScreenDialog, and restores any earlier APK download state. The listener and callback classes
 * read and write this object's package-private fields directly.
 */
package app.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.alliance.ssp.ad.R;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.alliance.ssp.ad.bean.Material;
import com.alliance.ssp.ad.download.DownloadDbHelper;
import com.alliance.ssp.ad.download.DownloadRecord;
import com.alliance.ssp.ad.download.FileHelper;
import com.alliance.ssp.ad.http.action.AdRequestAction;
import com.alliance.ssp.ad.utils.GestureHandler;
import com.alliance.ssp.ad.utils.ContextHelper;
import com.alliance.ssp.ad.utils.DensityUtil;
import com.alliance.ssp.ad.utils.GifLoader;
import com.alliance.ssp.ad.utils.LogUtil;
import com.alliance.ssp.ad.utils.OrientationUtil;
import com.alliance.ssp.ad.utils.TextUtil;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.io.File;
import java.lang.ref.WeakReference;

import adlabel.AdLabels;
import base.AdLoaderBase;
import core.AdLoadContext;
import core.AdLogger;
import net.HttpExecutor;

public final class InterstitialAdImpl extends AdLoaderBase {
    // ========== 插屏广告视图 field ==========
    android.widget.ImageView closeButton = null;
    /**
     * Shows the static image or GIF and is hidden when the ad has a video URL.
     */
    android.widget.ImageView contentImage = null;
    android.widget.ImageView logoImage = null;
    /**
     * Created on each show and dismissed by CloseClickListener.
     */
    android.app.Dialog dialog = null;

    // ========== 交互监听 ==========
    InterstitialAd interactionHolder = null;

    // ========== 图片 / 视频 ==========
    android.graphics.Bitmap cachedBitmap = null;
    /**
     * LoadCallback creates the player for video ads, and close releases it and sets it to null.
     * onPause, onResume and progressHandler skip a null player.
     */
    com.google.android.exoplayer2.SimpleExoPlayer player = null;
    /**
     * LoadCallback sets this when the material has a video URL. It decides whether sound-state,
     * ready and timeout video reports are sent.
     */
    boolean hasVideo = false;
    /**
     * "1" sizes the dialog to the full screen and "2" to 85% of each side; any other value leaves
     * the window size untouched. It is replaced by adData's render ID when that is non-empty.
     */
    String renderMode = "1";
    String videoUrl = "";
    android.widget.ImageView audioSwitch = null;
    /**
     * Set from the slot's mute flag in LoadCallback and flipped by AudioToggleListener. The switch
     * icon and mute reports follow it.
     */
    boolean audioOn = false;
    android.widget.ImageView backImage = null;
    android.widget.ImageView endImage = null;
    android.widget.ImageView contentBackImage = null;
    /**
     * Holds a start timestamp until the first material-ready callback overwrites it with the
     * elapsed time.
     */
    long loadStartTime = 0L;

    /**
     * Replaced by the top activity's requested orientation on attach and restored on close.
     */
    int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Set when the midpoint report is sent, so progressHandler sends it at most once.
     */
    boolean startedFlag = false;
    /**
     * Guards the single completion report in VideoPlayerListener.
     */
    boolean endedFlag = false;
    boolean pausedFlag = false;
    /**
     * True while the user has paused through a content tap, so onResume leaves playback stopped.
     */
    boolean userPausedFlag = false;
    /**
     * Set once the TextureView yields a bitmap, and stops frameCheckHandler's polling.
     */
    boolean frameReady = false;

    /**
     * The load-time PlayerListener. The show step removes it so that VideoPlayerListener handles
     * player states from then on.
     */
    Player.EventListener playerListener;

    public com.google.android.exoplayer2.ui.PlayerView playerView;
    android.widget.FrameLayout interstitialFrame;
    /**
     * Set on STATE_ENDED. After that, pause and resume reports stop and the end frame is not
     * captured again.
     */
    boolean videoEnded = false;
    /**
     * Empty unless GifDownloadCallback succeeded. When non-empty, the show step loads the GIF
     * rather than the cached bitmap.
     */
    String gifPath = "";
    /**
     * Milliseconds showHandler has waited for material. Reaching 4000 ends the wait with a
     * timeout.
     */
    int elapsedTime = 0;
    /**
     * Set by attachActivity; the dialog is shown over this activity.
     */
    Activity activity = null;

    android.widget.TextView sixElementText;
    android.widget.Button downloadButton;
    android.widget.ProgressBar progressBar;
    android.widget.TextView downloadButtonText;

    // 帧校验
    Handler frameCheckHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message msg){
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            LogUtil.log("ADallianceLog","mCountDownHandler");
            // Once a frame has been seen, any message still queued returns here.
            if (frameReady) return;
            super.handleMessage(msg);
            // Polls every 100 ms, the first time 250 ms after VideoPlayerListener sees READY,
            // until the video surface renders a frame. The cast assumes the player view uses a
            // TextureView surface.
            if ((((TextureView) playerView.getVideoSurfaceView()).getBitmap() != null)){
                frameReady = true;
                frameCheckHandler.removeCallbacksAndMessages(null);
            }else {
                frameCheckHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };

    Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            super.handleMessage(msg);
            if (player != null && adData != null) {
                // VideoPlayerListener sends what=1 after half the duration. A what of 0, or
                // startedFlag already set, sends nothing.
                if (msg.what != 0 && !startedFlag){
                    startedFlag = true;
                    reportVideoMidpoint();
                }
            }
        }
    };

    /**
     * Show loop: first run 50 ms after attachActivity, then every 100 ms until materialReady. On
     * readiness it builds and shows the dialog and then calls finishShow, even when the show
     * failed. The timeout path does not call finishShow.
     */
    Handler showHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            super.handleMessage(msg);
            if (materialReady) {
                Activity adActivity = activity;
                String code = "2";
                if (adData == null || adActivity == null) {
                    onShowFailed("Show failure", code, "activity为空");
                } else {
                    boolean isValid = true;

                    // activityRef is replaced with the attached activity, so later lookups by the
                    // spans and the download path use it.
                    activityRef = new java.lang.ref.WeakReference<Activity>(adActivity);
                    Context context = ContextHelper.getContext(activityRef);
                    int restype = adData.getRestype();
                    Material m = adData.getMaterial();
                    m.getTempid();

                    if (adData.getRenderId()!=null && adData.getRenderId().length() != 0){
                        renderMode = adData.getRenderId();
                    }
                    videoUrl = m.getVideourl();
                    int ldptype = m.getLdptype();
                    Context inflateContext = ContextHelper.getContext(activityRef);

                    View inflate = null;

                    if (inflateContext != null) {
                        // Inflated with a null parent; the view becomes the dialog window's
                        // content once the window is sized.
                        inflate = LayoutInflater.from(inflateContext).inflate(R.layout.layout_nmssp_interstitial_portrait_720_1280, null, false);
                        if (inflate != null) {
                            closeButton = inflate.findViewById(R.id.iv_nm_interstitial_close);
                            contentImage = inflate.findViewById(R.id.iv_nm_interstitial_content);
                            logoImage = inflate.findViewById(R.id.iv_nm_logo);
                            playerView = inflate.findViewById(R.id.videoview);
                            interstitialFrame = inflate.findViewById(R.id.iv_nm_interstitial_frame);
                            audioSwitch = inflate.findViewById(R.id.iv_nm_splash_audio_switch);
                            backImage = inflate.findViewById(R.id.iv_nm_img_video_back);
                            endImage = inflate.findViewById(R.id.iv_nm_img_video_end);
                            contentBackImage = inflate.findViewById(R.id.iv_nm_interstitial_content_back);

                            sixElementText = inflate.findViewById(R.id.tv_nm_express_feed_ad_sixelement);
                            downloadButton = inflate.findViewById(R.id.downloadButton);
                            progressBar = inflate.findViewById(R.id.progressBar1);
                            // progressBar is used without a null check, so the layout must contain
                            // progressBar1.
                            progressBar.setProgress(0);
                            progressBar.setOnClickListener(new ProgressClickListener(InterstitialAdImpl.this, m));
                            downloadButtonText = inflate.findViewById(R.id.downloadButtonText);

                            // The six-element text and download button belong to download ads
                            // (ldptype 1), and other types hide both. If ldptype is 1 but the text
                            // view is missing, neither branch runs.
                            if (m.getLdptype() == 1 && sixElementText != null) {
                                if (downloadButton != null){
                                    downloadButton.setOnClickListener(new DownloadClickListener(InterstitialAdImpl.this, m));
                                }

                                boolean showAppIntro = false;
                                // The text is built when any of the six fields is non-empty. Name,
                                // version and publisher are each added only when present.
                                if (!TextUtil.isEmpty(m.getApkname()) || !TextUtil.isEmpty(m.getappPublisher())
                                        || !TextUtil.isEmpty(m.getversionName()) || !TextUtil.isEmpty(m.getappIntro())
                                        || !TextUtil.isEmpty(m.getpermissionUrl()) || !TextUtil.isEmpty(m.getprivacyUrl())) {
                                    showAppIntro = true;
                                }
                                if (showAppIntro) {
                                    String text1 = "";
                                    if (m.getApkname() != null && m.getApkname().length() > 0) {
                                        text1 = text1 + "应用名称: " + m.getApkname();
                                    }
                                    if (m.getversionName() != null && m.getversionName().length() > 0) {
                                        text1 = text1 + " | 应用版本: " + m.getversionName();
                                    }
                                    if (m.getappPublisher() != null && m.getappPublisher().length() > 0) {
                                        text1 = text1 + " | 开发者: " + m.getappPublisher();
                                    }
                                    String newline = " | 功能列表";
                                    // Text of 31 characters or fewer puts the first link on a new
                                    // line. Tablets keep it inline and allow up to 95 ems.
                                    if (text1.length() <= 31) {
                                        newline = "\n" + "功能列表";
                                    }
                                    if (DensityUtil.isTablet(inflateContext)) {
                                        sixElementText.setMaxEms(95);
                                        newline = " | 功能列表";
                                    }
                                    String text3 =  newline + " | 隐私权限 | 隐私协议";

                                    SpannableString spannableString = new SpannableString(text1 + text3);
                                    AppIntroSpan appIntroSpan = new AppIntroSpan(InterstitialAdImpl.this, m);
                                    PermissionSpan permissionSpan = new PermissionSpan(InterstitialAdImpl.this, m);
                                    PrivacySpan privacySpan = new PrivacySpan(InterstitialAdImpl.this, m);
                                    // Offsets must track the literal strings. Example with text1
                                    // length L and inline newline (7 chars): intro covers [L,
                                    // L+7), permission [L+7, L+14) for " | 隐私权限", privacy [L+14,
                                    // L+21) for " | 隐私协议". With "\n功能列表" the first span is 5 chars
                                    // long.
                                    spannableString.setSpan(appIntroSpan, 0 + text1.length(), 0 + text1.length() + newline.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(permissionSpan, 0 + text1.length() + newline.length(), 7 + text1.length() + newline.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(privacySpan, 0 + text1.length() + newline.length() + 7, 7 + text1.length() + newline.length() + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    // LinkMovementMethod routes taps inside the TextView to the
                                    // clickable spans.
                                    sixElementText.setMovementMethod(LinkMovementMethod.getInstance());
                                    sixElementText.setText(spannableString);
                                }
                            } else if (m.getLdptype() != 1){
                                if (sixElementText != null) {
                                    sixElementText.setVisibility(View.GONE);
                                }
                                if (downloadButton != null) {
                                    downloadButton.setVisibility(View.GONE);
                                }
                            }
                            // The ad label follows restype: a text label, a logo label, or
                            // neither.
                            if (AdLabels.showsTextLabel(restype))
                                logoImage.setImageResource(R.drawable.nmadssp_text_ad);
                            else if (AdLabels.showsLogoLabel(restype))
                                logoImage.setImageResource(R.drawable.nmadssp_logo_ad);
                        }
                    }
                    // inflate stays null when the context is gone or inflation returns nothing,
                    // and both cases end as a show failure.
                    if (inflate == null) {
                        onShowFailed("Show failure", code, "view为空");
                        isValid = false;
                    }

                    if (isValid) {
                        // Image path, taken when there is no video URL. A downloaded GIF takes
                        // precedence over the cached bitmap.
                        if (videoUrl == null || videoUrl.length() == 0) {
                            if (contentImage != null) {
                                playerView.setVisibility(View.GONE);
                                audioSwitch.setVisibility(View.GONE);
                                contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                contentBackImage.setVisibility(View.VISIBLE);
                                if (gifPath.length() > 0) {
                                    GifLoader.load(activityRef, contentImage, gifPath, true, 0.7f);
                                } else {

                                    try {
                                        contentImage.setImageBitmap(cachedBitmap);
                                    } catch (Exception e) {
                                        AdLogger.getInstance().log("004", "NMInterstitialAdImpl 002: " + e.getMessage());
                                    }
                                }
                            }
                        } else {
                            if (contentImage != null) {
                                contentImage.setVisibility(View.GONE);
                            }
                            // The load-time listener is swapped for VideoPlayerListener. While the
                            // ad is on screen, READY then drives the back image, position capture
                            // and midpoint timer instead of onMaterialReady.
                            player.removeListener(playerListener);
                            if (audioSwitch != null) {
                                audioSwitch.setImageResource(audioOn ? R.drawable.nmadssp_audio_on : R.drawable.nmadssp_audio_off);
                                audioSwitch.setOnClickListener(new AudioToggleListener(InterstitialAdImpl.this));
                            }

                            player.addListener(new VideoPlayerListener(InterstitialAdImpl.this, inflate));
                            playerView.setShutterBackgroundColor(Color.TRANSPARENT);
                            playerView.setPlayer(player);

                            // Playback starts as soon as the player is bound to the view.
                            player.setPlayWhenReady(true);

                        }
                        // The dialog is created on the attached activity. Touches outside do not
                        // cancel it, and FullScreenDialog swallows back.
                        dialog = new FullScreenDialog(InterstitialAdImpl.this, adActivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCanceledOnTouchOutside(false);

                        Window dialogWindow = dialog.getWindow();

                        if (renderMode.equals("1")) {
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                            DisplayMetrics metrics = adActivity.getResources().getDisplayMetrics();
                            int width = metrics.widthPixels;
                            int height = metrics.heightPixels;
                            // In landscape the status bar height, taken from the framework dimen,
                            // is subtracted. For example, 2340x1080 with a 72 px bar gives a
                            // 2340x1008 window.
                            if (OrientationUtil.isLandscape(adActivity)){
                                int resourceId = adActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                                int stateHeight = 0;
                                if (resourceId > 0) {
                                    stateHeight = adActivity.getResources().getDimensionPixelSize(resourceId);
                                }
                                height = height - stateHeight;
                            }
                            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                            dialogWindow.setLayout(width, height);
                            // adWidth and adHeight record the window size in dp.
                            adWidth = "" + DensityUtil.px2dp(width);
                            adHeight = "" + DensityUtil.px2dp(height);
                        }else if (renderMode.equals("2")) {
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                            DisplayMetrics metrics = adActivity.getResources().getDisplayMetrics();
                            // The float products are truncated; for example 1080x2340 becomes
                            // 918x1989.
                            int width = (int)(metrics.widthPixels*(0.85f));
                            int height = (int)(metrics.heightPixels*(0.85f));
                            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                            dialogWindow.setLayout(width, height);
                            adWidth = "" + DensityUtil.px2dp(width);
                            adHeight = "" + DensityUtil.px2dp(height);
                        }
                        dialogWindow.setContentView(inflate);

                        try {
                            // Showing a dialog on a finishing or destroyed activity fails, so both
                            // cases are reported as a show failure. isDestroyed needs API 17. An
                            // exception from show() is a show failure too.
                            if (adActivity.isFinishing()) {
                                onShowFailed("Show failure", code, "activity为空");
                                isValid = false;
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (adActivity.isDestroyed()) {
                                    onShowFailed("Show failure", code, "activity为空");
                                    isValid = false;
                                } else {
                                    dialog.show();
                                }
                            } else {
                                dialog.show();
                            }
                        } catch (Exception e) {
                            AdLogger.getInstance().log("004", "NMInterstitialAdImpl 003: " + e.getMessage());
                            onShowFailed("Show failure", code, "" + e.getMessage());
                            isValid = false;
                        }
                        // Listeners and download restore run only after a successful show.
                        // AttachListener sends the show report when the content view attaches.
                        if (isValid) {
                            inflate.addOnAttachStateChangeListener(new AttachListener(InterstitialAdImpl.this));
                            GestureDetector gestureDetector = new GestureDetector(new GestureHandler(InterstitialAdImpl.this));
                            // TouchListener only feeds the GestureDetector and returns false, so
                            // the content click listener below still receives taps.
                            inflate.setOnTouchListener(new TouchListener(InterstitialAdImpl.this, gestureDetector));
                            if (closeButton != null) {
                                closeButton.setOnClickListener(new CloseClickListener(InterstitialAdImpl.this, m));
                            }

                            inflate.setOnClickListener(new ContentClickListener(InterstitialAdImpl.this, m));

                            String dp = m.getDeeplink();
                            // Download restore runs only for download ads with a non-empty
                            // deeplink, a DownloadProgressHandler and a context. The deeplink is
                            // treated as the APK URL.
                            if(ldptype == 1 && downloadHandler != null && context != null && dp != null && dp.length() > 0) {

                                String savePath = context.getExternalCacheDir() + "/nmssp_download/";
                                String apkUrl = m.getDeeplink();
                                int end = apkUrl.lastIndexOf('/');
                                // The file name is the text after the last slash, for example
                                // a/b/app.apk gives app.apk.
                                apkFileName = apkUrl.substring(end + 1, apkUrl.length());

                                SQLiteOpenHelper sqLiteOpenHelper = new DownloadDbHelper(context);
                                try {
                                    SQLiteDatabase database = sqLiteOpenHelper.getWritableDatabase();
                                    DownloadRecord downloadInfo = DownloadDbHelper.queryByUrl(database, apkUrl);
                                    // A record that counts bytes but whose file is empty is reset
                                    // to 0. A complete record, where downloaded bytes equal total
                                    // bytes, shows a full bar and the install label and sets
                                    // downloadState to 2.
                                    if (downloadInfo.downloadedBytes > 0) {
                                        File file1 = new File(savePath, downloadInfo.fileName);
                                        try {
                                            long fileLen = FileHelper.getFileSize(file1);
                                            if (fileLen == 0) {
                                                downloadInfo.downloadedBytes = 0;
                                                DownloadDbHelper.update(database, downloadInfo);
                                            } else if (downloadInfo.downloadedBytes == downloadInfo.totalBytes) {
                                                downloadState = 2;
                                                progressBar.setProgress(100);
                                                downloadButtonText.setText("点击安装");
                                            }
                                        } catch (Exception e) {
                                            AdLogger.getInstance().log("004", "NMInterstitialAdImpl 005: " + e.getMessage());
                                        }
                                    }
                                } catch (Exception e) {
                                    AdLogger.getInstance().log("004", "NMInterstitialAdImpl 004: " + e.getMessage());
                                } finally {
                                    // The helper is closed in finally whether the query succeeds
                                    // or throws.
                                    sqLiteOpenHelper.close();
                                }
                            } else if (ldptype != 1){
                                progressBar.setVisibility(View.GONE);
                                downloadButtonText.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                finishShow();
            } else {
                // Each unready run adds 100, so the 40th unready run reaches 4000. It then reports
                // a material timeout (plus a video timeout for video ads) and fails the show
                // without scheduling another run.
                elapsedTime += 100;
                if (elapsedTime >= 4000) {
                    if (hasVideo) {
                        reportVideoLoadTimeout("", "", adData);
                    }
                    reportMaterialTimeout();
                    onShowFailed("素材加载超时", "1", "加载超时导致素材不可用");
                } else {
                    showHandler.sendEmptyMessageDelayed(0, 100);
                }
            }
        }
    };

    /**
     * Registers itself as the context's current ad, asks for screen-sized images, and runs the
     * request on HttpExecutor. LoadCallback handles the reply.
     */
    public InterstitialAdImpl(WeakReference<Activity> activityRef, SAAllianceAdParams slotParam, SAInterstitialAdLoadListener outerListener, AdLoadContext loadContext) {
        super(activityRef, "", "", slotParam, outerListener, loadContext);
        loadContext.loader = this;
        loadStartTime = System.currentTimeMillis();

        slotParam.setImageAcceptedWidth(SAAllianceAdParams.Screen_Width);
        slotParam.setImageAcceptedHeight(SAAllianceAdParams.Screen_Height);

        HttpExecutor.execute(
                new AdRequestAction(
                        slotParam,
                        adType, 0,
                        new LoadCallback(this)
                )
        );
    }

    /**
     * The first show poll runs 50 ms later. startTimer runs right away.
     */
    @Override
    public final void attachActivity(Activity activity) {
        super.attachActivity(activity);
        this.activity = activity;
        showHandler.sendEmptyMessageDelayed(0, 50);
        startTimer();
    }

    @Override
    public final void onResume() {
        // A user pause from a content tap takes precedence over the lifecycle resume. The volume
        // saved by onPause or by a click is restored, and volumeSaved is cleared.
        if (player != null && !userPausedFlag) {
            pausedFlag = false;
            player.setVolume(savedVolume);
            volumeSaved = false;
            player.setPlayWhenReady(true);
            if (!videoEnded) {
                reportVideoResume("", "", adData);
            }
        }
    }

    @Override
    public final void onPause() {
        if (player != null) {
            pausedFlag = true;
            // The volume is captured only if a click has not already saved it while muting.
            // Otherwise the pre-click level would be replaced by 0.
            if (!volumeSaved) {
                savedVolume = player.getVolume();
            }
            player.setPlayWhenReady(false);
            if (!videoEnded) {
                reportVideoPause("", "", adData);
            }
        }
    }

}

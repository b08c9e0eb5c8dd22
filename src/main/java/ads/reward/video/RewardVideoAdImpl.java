/*
 * Runs one reward-video load per instance, from ad request through handing the ad to
 * NMRewardVideoActivity. The constructor sends an AdRequestAction. Each item returned by a
 * successful response then overwrites adData, price, tagCode and adView, and builds a player whose
 * PlayerListener reports readiness. attachActivity starts a main-looper handler that polls the
 * inherited videoReady flag. When the flag is set, the handler publishes this object through a
 * static field and starts the activity; on timeout it releases the ad and reports a show failure.
 * The activity then calls back handleClick, closeAd, onVideoFailed, notifyRewardVerified and
 * reportEvent, which forward to adView's interaction listener or to reporting.
 */
package ads.reward.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import core.AdLoadContext;
import core.AdLogger;
import com.alliance.ssp.ad.activity.NMRewardVideoActivity;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.alliance.ssp.ad.bean.SAAllianceAdData;
import com.alliance.ssp.ad.bean.SAAllianceEngineData;
import com.alliance.ssp.ad.http.HttpCallback;
import com.alliance.ssp.ad.http.action.AdRequestAction;
import com.alliance.ssp.ad.utils.AdLoadTracker;
import com.alliance.ssp.ad.utils.ContextHelper;
import com.alliance.ssp.ad.utils.LogUtil;
import com.alliance.ssp.ad.utils.AppInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import net.HttpExecutor;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reward video loader: requests ad data when constructed and prepares an ExoPlayer per returned
 * item. Once attached to an Activity, it polls until the video is ready, then opens
 * NMRewardVideoActivity.
 */
public final class RewardVideoAdImpl extends RewardVideoAdLoader {

    /**
     * Static and shared by every instance, keyed by video URL; PlayerListener puts its player here
     * on each move into READY, so a later ready for the same URL replaces the earlier entry.
     */
    public static Map<String, SimpleExoPlayer> players = new HashMap<>();

    /**
     * Stays null until a success callback builds one; the poll handler and handleClick both read
     * it.
     */
    SimpleExoPlayer player;

    public RewardVideoAdView adView = null;

    public boolean loaded = false;

    Player.EventListener playerListener;

    /**
     * Set to the request start time in the constructor; on READY, PlayerListener overwrites it
     * with the elapsed time, e.g. a start at 1000 and ready at 1800 leaves 800.
     */
    long loadStartTime = 0;

    public boolean paused = false;

    public int retryCount = 0;

    /**
     * Holds "1" when adParams asks for mute, otherwise "0"; with "1", each new player gets volume
     * 0.
     */
    public String muted = "0";

    /**
     * Defaults to "1" and is replaced by adData's render id, if non-null, when the poll launches
     * the activity.
     */
    public String renderId = "1";

    /**
     * Set by attachActivity; the poll builds its Intent and calls startActivity from it.
     */
    Activity activity;

    /**
     * Milliseconds spent polling for the video. Each poll adds 100.
     */
    int elapsedMillis = 0;

    public RewardVideoAdImpl(WeakReference<Activity> activity, final SAAllianceAdParams adParams, final SARewardVideoAdLoadListener adListener, final AdLoadContext adLoadContext) {
        super(activity, "", "", adParams, adListener, adLoadContext);
        // Links the load context back to this loader before any request is sent.
        adLoadContext.loader = this;
        LogUtil.debug("ADallianceLog", "NMRewardVideoAdImpl  loadNMSplashAdRequest " + System.currentTimeMillis());
        loadStartTime = System.currentTimeMillis();
        LogUtil.info(this, "LocalAdType:" + adType + " appId:" + AppInfo.getAppId() + " posId: " + adParams.getPosId());
        AdLoadTracker.getInstance().onLoadStart();
        loaded = false;

        screenWidth = "" + SAAllianceAdParams.Screen_Width;
        screenHeight = "" + SAAllianceAdParams.Screen_Height;

        // Turns the boolean mute flag into the "1"/"0" string checked when each player is built.
        if (adParams.getMute()) {
            muted = "1";
        } else {
            muted = "0";
        }

        adParams.setImageAcceptedWidth(SAAllianceAdParams.Screen_Width);
        adParams.setImageAcceptedHeight(SAAllianceAdParams.Screen_Height);

        // Error codes follow one pattern: a null data list reports 100013 with the server message,
        // and every other failure reports 100005.
        HttpExecutor.execute(new AdRequestAction(adParams, adType, 0, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                SAAllianceEngineData allianceAdData = (SAAllianceEngineData) object;
                try {
                    if (null == allianceAdData) {
                        LogUtil.error(RewardVideoAdImpl.this, "data:");
                        onLoadError(100005, "002", "无填充");
                        return;
                    }

                    final List<SAAllianceAdData> adDataList = allianceAdData.getData();
                    // A null list is kept apart from an empty one. An empty list falls to the else
                    // branch, which reports 100005 "002".
                    if (null == adDataList) {
                        onLoadError(100013, "001", allianceAdData.getMessage());
                        return;
                    }

                    if (adDataList.size() > 0 && !allianceAdData.getData().isEmpty() && allianceAdData.getData() != null) {

                        // Each item overwrites the shared fields, so afterwards they describe the
                        // last item. A player built for an earlier item keeps its own
                        // PlayerListener and can still report ready.
                        for (SAAllianceAdData adItem : adDataList) {

                            RewardVideoAdImpl.this.adData = adItem;

                            String tagCode = RewardVideoAdImpl.this.adData.gettagCode();
                            // A null or empty tag code keeps the value already held.
                            if (tagCode != null && tagCode.length() > 0) {

                                RewardVideoAdImpl.this.tagCode = tagCode;
                            }
                            RewardVideoAdImpl.this.price = RewardVideoAdImpl.this.adData.getPrice();
                            if (RewardVideoAdImpl.this.price == null) RewardVideoAdImpl.this.price = "-1";

                            RewardVideoAdImpl.this.adView = new RewardVideoAdView();
                            RewardVideoAdImpl.this.adView.price = RewardVideoAdImpl.this.price;
                            bindAdView(RewardVideoAdImpl.this.adView);

                            LogUtil.debug("ADallianceLogXX", "NMExpressFeedAdImpl   设置监听 新填充耗时： " + (System.currentTimeMillis() - loadStartTime));

                            // An exception here, before the inner try, is caught by the outer
                            // catch. That ends the loop and reports 100005 "001".
                            String videoUrl = RewardVideoAdImpl.this.adData.getMaterial().getVideourl();

                            try {
                                // Fill is reported per item before the context checks, so a later
                                // context failure still counts as a fill.
                                reportFill();

                                final Context context = ContextHelper.getContext(activityRef);
                                // Without a live context no player is built; the error is reported
                                // and the loop moves to the next item.
                                if (context == null || ((context instanceof Activity) && ((Activity) context).isFinishing())) {
                                    onLoadError(100005, "001", "视频广告加载失败");
                                    continue;
                                }

                                ExoPlayerManager playerManager = new ExoPlayerManager();
                                playerManager.setContext(context);
                                playerManager.setUrl(videoUrl);
                                player = playerManager.initPlayer();
                                mediaPlayer = player;
                                if (muted.equals("1")) {
                                    player.setVolume(0);
                                }
                                // Built only after player is assigned, because the PlayerListener
                                // constructor captures impl.player.
                                playerListener = new PlayerListener(RewardVideoAdImpl.this, videoUrl);
                                player.addListener(playerListener);
                                Uri contentUrl = Uri.parse(videoUrl);

                                // Checked again after setup; a finishing activity gets the
                                // just-built player released, and no media is set.
                                if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
                                    player.release();
                                    onLoadError(100005, "001", "视频广告加载失败");
                                    continue;
                                }

                                final MediaItem mediaItem = MediaItem.fromUri(contentUrl);
                                player.setMediaItem(mediaItem);
                                // Starts buffering; the later move into READY triggers
                                // PlayerListener.
                                player.prepare();

                            } catch (Exception e) {
                                // Per-item exceptions are only logged: no onLoadError runs, and
                                // the loop continues.
                                AdLogger.getInstance().log("004", "NMRewardVideoAdImpl 002: " + e.getMessage());
                            }

                        }
                    } else {
                        LogUtil.error(RewardVideoAdImpl.this, "data is null:");
                        onLoadError(100005, "002", "无填充");
                    }
                } catch (Exception e) {
                    LogUtil.error(RewardVideoAdImpl.this, "e:" + e);
                    onLoadError(100005, "001", "无填充");
                    AdLogger.getInstance().log("004", "NMRewardVideoAdImpl 001: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.error(RewardVideoAdImpl.this, "没填充或广告加载失败: code:" + code + " message:" + msg);
                onLoadError(100005, "001", msg);
            }
        }));
    }

    // Polls every 100 ms until the video is ready, giving up after 4300 ms.
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        // Every message is one poll tick on the main thread, whatever its what value.
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            super.handleMessage(msg);

            // The ready branch returns without rescheduling, which ends the poll. Removing the
            // listener stops further players map updates and reportVideoReady calls from this
            // player.
            if (videoReady) {
                NMRewardVideoActivity.rewardVideoAd = RewardVideoAdImpl.this;
                Intent intent = new Intent(RewardVideoAdImpl.this.activity, NMRewardVideoActivity.class);
                RewardVideoAdImpl.this.player.removeListener(RewardVideoAdImpl.this.playerListener);
                if (RewardVideoAdImpl.this.adData.getRenderId() != null) {
                    RewardVideoAdImpl.this.renderId = adData.getRenderId();
                }
                intent.putExtra("extra_name_land_page_ad_data", adData);
                RewardVideoAdImpl.this.activity.startActivity(intent);
                return;
            }

            // The first tick runs 50 ms after attach and each later one 100 ms apart; tick n sets
            // elapsedMillis to 100n, so tick 43 reaches 4300 about 4250 ms after attach.
            elapsedMillis += 100;
            if (elapsedMillis >= 4300) {
                reportVideoLoadTimeout("", "", adData);
                // No message is queued after a timeout, so release and onShowFailed run once per
                // poll chain.
                release();
                onShowFailed("素材加载超时", "1", "加载超时导致素材不可用");
            } else {
                timeoutHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };

    /**
     * The activity is stored because the poll launches from it. The first poll runs 50 ms after
     * attach; startTimer records when the show was asked for.
     */
    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        this.activity = activity;
        // Each call queues its own message, and each chain reschedules itself. Two attaches would
        // run two chains that add to the same elapsedMillis.
        timeoutHandler.sendEmptyMessageDelayed(0, 50);
        startTimer();
    }

    /**
     * Returns true only when the inherited handleClick accepts and a listener exists. The player
     * is muted first and its old volume is restored only when the click is rejected.
     */
    public boolean handleClick(Activity activity) {
        // Replaces the stored activity reference with the one that was clicked before the click is
        // handled.
        activityRef = new WeakReference<Activity>(activity);
        boolean clickable = handleClick(adData.getMaterial(), adData);
        savedVolume = player.getVolume();
        player.setVolume(0);
        if (clickable) {
            clicked = true;
            if (adView != null && adView.interactionListener != null) {
                adView.interactionListener.onAdClick();
                return true;
            } else {
                LogUtil.debug("ADallianceLog", "onNMRewardVideoAdClick no mNMRewardVideoAdView or listener!!!!!!");
            }
        } else {
            player.setVolume(savedVolume);
        }
        return false;
    }

    /**
     * Notifies the listener when present, then finishes the given activity in every case.
     */
    public void closeAd(Activity activity) {
        if (adView != null && adView.interactionListener != null) {
            adView.interactionListener.onAdClose();
        }
        activity.finish();
    }

    /**
     * Like closeAd, but reports a video error before finishing the activity.
     */
    public void onVideoFailed(Activity activity) {
        if (adView != null && adView.interactionListener != null) {
            adView.interactionListener.onVideoError();
        }
        activity.finish();
    }

    /**
     * reportReward runs only when a listener is present to receive onRewardVerify.
     */
    public void notifyRewardVerified() {

        if (adView != null && adView.interactionListener != null) {
            adView.interactionListener.onRewardVerify();
            reportReward();
        }
    }

    /**
     * Reports completion for the current adData, which after a multi-item response is the last
     * item.
     */
    public void reportEvent() {
        reportVideoComplete("", "", adData);
    }

}

/*
 * Plays a rewarded video ad full screen and reports its progress to the listener found under the
 * intent's request id. onCreate reads the ad item and ids from the intent, wires the click targets
 * and then starts the video through a caching proxy URL. A 50 ms ticker on the UI handler drives
 * all on-screen state: the countdown text, when skipping is allowed, the action button, the close
 * button and the one-time reward callback. The completion listener and the skip dialog end the
 * flow. onPause and onResume stop and restart the ticker and restore the playback position.
 */
package cj.mobile.ad.supply.reward;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import cj.mobile.R;
import cj.mobile.adaction.AdItem;
import cj.mobile.adaction.AdItemParser;
import cj.mobile.adaction.AdActionHelper;
import cj.mobile.reward.RewardVideoListener;
import cj.mobile.reward.SkipDialog;
import cj.mobile.reward.SkipDialogListener;
import cj.mobile.util.HttpUtil;
import cj.mobile.cache.VideoCache;
import cj.mobile.cache.VideoCacheManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen rewarded video: the reward unlocks at 15 seconds of playback, skipping unlocks after
 * the ad's skip time, and every state change is reported to the listener registered under the
 * request id.
 */
public class SupplyVideoActivity extends Activity {

    public VideoCache videoCache;
    public VideoView videoView;
    public ImageView closeButton;
    public ImageView voiceButton;
    public TextView timeText;
    public TextView actionButton;

    /**
     * Stays null until the first onPrepared, so onPause, onResume and the volume toggles act on
     * the player only once playback exists.
     */
    public MediaPlayer mediaPlayer;
    /**
     * True while the skip dialog is open, so onResume does not restart a video the user has paused
     * to decide.
     */
    public boolean paused;
    public int remainingMs = 15 * 1000;    // 距离激励的剩余毫秒数
    /**
     * The ticker overwrites this with whole seconds left, so it holds milliseconds only between
     * prepare and the first tick.
     */
    public int durationMs = 0;    // 视频时长（毫秒），播放中为剩余秒数
    public int skipRemainingMs = 0;    // 可以跳过的剩余时间
    public boolean reported;    // 是否已发送激励回调
    public boolean soundOn = true;
    public AdItem adBean;
    public RewardVideoListener adListener;
    public Activity activity;
    public String requestId;
    public String posId;
    /**
     * Written by onPause and read by onResume's seekTo; it only matters once mediaPlayer is set.
     */
    public int savedPosition = -1;

    /**
     * 进度更新（50ms一次）
     */
    public Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // Goes to zero or below once playback passes 15,000 ms, which is the reward threshold
            // checked below.
            remainingMs = 15 * 1000 - videoView.getCurrentPosition();
            // With a skip time of 5 s and position 2,000 ms this gives 3,000; skipping opens only
            // once it goes below zero.
            skipRemainingMs = adBean.getSkipSeconds() * 1000 - videoView.getCurrentPosition();
            // Seconds left, rounded up: a 30,000 ms video at position 12,500 gives 17,500 / 1000 +
            // 1 = 18.
            durationMs = (videoView.getDuration() - videoView.getCurrentPosition()) / 1000 + 1;

            // The action button appears only after 3 s of playback, and only when the ad's action
            // type passes AdActionHelper's check.
            if (videoView.getCurrentPosition() > 3 * 1000 && AdActionHelper.isValidActionType(adBean.getActionType())) {
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }

            // Once reported is set this branch keeps winning, so the reward fires once. The close
            // button stays visible, and the timer text stays disabled so the skip dialog can no
            // longer open.
            if (remainingMs <= 0 || reported) {
                // 达到激励条件
                if (!reported) {
                    adListener.onReward();
                    reported = true;
                }
                // 显示关闭按钮
                closeButton.setVisibility(View.VISIBLE);
                // 修改计时文本
                timeText.setText("" + durationMs);
                // 禁止点击
                timeText.setEnabled(false);
            } else {
                // 隐藏关闭按钮
                closeButton.setVisibility(View.GONE);
                // 已可以跳过
                if (skipRemainingMs < 0) {
                    timeText.setText("跳过广告 " + durationMs);
                    timeText.setEnabled(true);
                } else {
                    timeText.setText("" + durationMs);
                    timeText.setEnabled(false);
                }
            }
            // The ticker re-posts itself, so it runs until removeCallbacks in onPause or
            // onCompletion.
            handler.postDelayed(this, 50);
        }
    };

    // 负责直接管理UI的handler
    public Handler handler = new Handler();

    /**
     * The soundOn flag tells the voice button's click handler which way to toggle next.
     */
    public void unmute() {
        // 取消静音
        soundOn = true;
        voiceButton.setImageResource(R.mipmap.cj_voiced);
        mediaPlayer.setVolume(1.0f, 1.0f);
    }

    public void mute() {
        // 静音
        soundOn = false;
        voiceButton.setImageResource(R.mipmap.cj_mute);
        mediaPlayer.setVolume(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cj_sup_video_activity);

        this.activity = this;
        this.adBean = (AdItem) getIntent().getSerializableExtra("bean");
        // Starts at the full skip time; the ticker then counts it down from the playback position.
        this.skipRemainingMs = adBean.getSkipSeconds() * 1000;
        this.requestId = getIntent().getStringExtra("requestId");
        posId = getIntent().getStringExtra("cjPosId");
        // With no listener for this request id the activity finishes before any view is wired.
        // Every callback below can therefore call adListener without a null check.
        Map<String, RewardVideoListener> listeners = AdItemParser.listeners;
        if (listeners != null) {
            adListener = listeners.get(requestId);
        }
        if (adListener == null) {
            finish();
            return;
        }

        // 视频
        videoView = findViewById(R.id.video);
        // 关闭按钮
        closeButton = findViewById(R.id.iv_close);
        // 静音按钮
        voiceButton = findViewById(R.id.iv_voice);
        // 跳过后文案
        timeText = findViewById(R.id.tv_time);
        // 点击后按钮
        actionButton = findViewById(R.id.tv_btn);

        // The full-screen click area and the action button do the same three things: run the ad
        // action, send a click report, then notify the listener.
        findViewById(R.id.v_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdActionHelper.handleAction(activity, adBean);
                sendReport("https://api.ads.example/api/report/click");
                adListener.onClick();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adListener.onClose();
                finish();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdActionHelper.handleAction(activity, adBean);
                sendReport("https://api.ads.example/api/report/click");
                adListener.onClick();
            }
        });
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击静音按钮
                if (soundOn) {
                    mute();
                } else {
                    unmute();
                }

            }
        });

        // The video path is the cache's proxy URL for the ad URL, so playback goes through
        // VideoCache and not straight to the source.
        videoCache = VideoCacheManager.getCache(getApplicationContext());
        videoView.setVideoPath(videoCache.getProxyUrl(adBean.getUrl()));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Only the first prepare starts playback and fires onVideoStart. Later prepares
                // only refresh the stored player.
                if (mediaPlayer == null) {
                    timeText.setVisibility(View.VISIBLE);
                    voiceButton.setVisibility(View.VISIBLE);
                    // 播放视频
                    durationMs = mp.getDuration();
                    videoView.requestFocus();
                    videoView.start();
                    timeText.setText("" + (durationMs / 1000 + 1));
                    adListener.onVideoStart();
                }
                mediaPlayer = mp;
            }
        });
        // On completion the ticker stops, and the controls give way to the close button.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                voiceButton.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                handler.removeCallbacks(progressTicker);
                // Covers videos shorter than 15 s. A 10 s video ends with remainingMs near 5,000,
                // so the reward is sent here instead of by the ticker.
                if (remainingMs > 0) { // 播放完成时尚未激励则补发
                    adListener.onReward();
                    reported = true;
                }
                closeButton.setVisibility(View.VISIBLE);
                adListener.onVideoEnd();
            }
        });
        handler.post(progressTicker);

        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the seconds still left before the reward, rounded up:
                // remainingMs of 6,400 passes 7. Continue resumes playback, while skip reports a
                // close and finishes.
                SkipDialog skipDialog = new SkipDialog(activity, new SkipDialogListener() {
                    @Override
                    public void onContinue() {
                        videoView.start();
                        paused = false;
                    }

                    @Override
                    public void onSkip() {
                        adListener.onClose();
                        paused = false;
                        SupplyVideoActivity.this.finish();
                    }
                }, remainingMs / 1000 + 1);
                skipDialog.show();

                // 暂停
                mediaPlayer.pause();
                paused = true;
            }
        });

        // The show callback and the show report are sent once per creation, after all listeners
        // are in place.
        adListener.onShow();
        sendReport("https://api.ads.example/api/report/show");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling the superclass handler.
        return false;
    }

    @Override
    public void onPause() {
        if (mediaPlayer != null) {
            // 保存播放进度
            savedPosition = videoView.getCurrentPosition();
            // 暂停
            videoView.pause();
        }
        // Stops the ticker while hidden, so it does not keep rewriting views or firing callbacks
        // in the background.
        handler.removeCallbacks(progressTicker);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            // 恢复进度
            videoView.seekTo(savedPosition);
            // 继续播放
            if (!paused) {
                videoView.start();
            }
        }
        // Removing before posting leaves a single pending ticker, which restarts 1 s after
        // resuming.
        handler.removeCallbacks(progressTicker);
        handler.postDelayed(progressTicker, 1000);
    }

    /**
     * Builds the report body from the request id, the position id (sent as advId) and the ad's
     * uid. userID and extend are blank, and HttpUtil sends the body with this activity as context.
     */
    public final void sendReport(String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("requestId", requestId);
        map.put("advId", posId);
        map.put("userID", "");
        map.put("uid", adBean.getUid());
        map.put("extend", "");

        HttpUtil.request(this, url, map);
    }
}

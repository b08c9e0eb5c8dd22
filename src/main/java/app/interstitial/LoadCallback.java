/*
 * Handles the ad request reply. onSuccess checks for fill, then takes each returned ad in turn.
 * For each it sets the ad as outer.adData, records tag code and price, creates the download
 * handler for download ads, publishes an InterstitialAd holder through onAdLoaded and reports
 * fill. It then starts material loading: an image (and GIF download) for non-video ads, or an
 * ExoPlayer from ExoPlayerManager for video ads. Readiness arrives later through ImageLoadCallback
 * or PlayerListener. A request failure becomes onLoadError with 100005.
 */
package app.interstitial;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.alliance.ssp.ad.R;
import com.alliance.ssp.ad.bean.Material;
import com.alliance.ssp.ad.bean.SAAllianceAdData;
import com.alliance.ssp.ad.bean.SAAllianceEngineData;
import com.alliance.ssp.ad.http.HttpCallback;
import com.alliance.ssp.ad.utils.ContextHelper;
import com.alliance.ssp.ad.utils.DownloadUtil;
import com.alliance.ssp.ad.utils.LogUtil;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import java.util.List;
import java.util.UUID;

import image.ImageLoader;
import ads.reward.video.ExoPlayerManager;
import core.AdLogger;

/**
 * 广告加载回调：处理引擎返回并填充广告
 */
final class LoadCallback implements HttpCallback {
    final InterstitialAdImpl outer;

    LoadCallback(InterstitialAdImpl outer) {
        this.outer = outer;
    }

    /**
     * Every failure path calls onLoadError and returns. A null list uses 100013 with the server
     * message; empty data uses 100005.
     */
    @Override
    public void onSuccess(Object engineObj) {
        SAAllianceEngineData engineData = (SAAllianceEngineData) engineObj;
        try {
            if (engineData == null) {
                LogUtil.logFor(outer, "data:");
                outer.onLoadError(100005, "002", "无填充");
                return;
            }
            List<SAAllianceAdData> adDataList = engineData.getData();
            if (adDataList == null) {
                outer.onLoadError(100013, "001", engineData.getMessage());
                return;
            }
            if (adDataList.size() <= 0 || engineData.getData().isEmpty() || engineData.getData() == null) {
                LogUtil.logFor(outer, "data is null:");
                outer.onLoadError(100005, "002", "无填充");
                return;
            }
            // With several ads, each pass overwrites the outer fields and calls onAdLoaded again,
            // so the last ad's data stays for showing.
            for (SAAllianceAdData processed : adDataList) {
                outer.adData = processed;
                String tagCode = processed.gettagCode();
                if (tagCode != null && tagCode.length() > 0) {
                    outer.tagCode = tagCode;
                }
                outer.price = outer.adData.getPrice();
                // A missing price is passed on as "-1".
                if (outer.price == null) {
                    outer.price = "-1";
                }
                // The handler exists only for download ads. InterstitialAdImpl restores download
                // state only when it is non-null.
                if (outer.adData.getMaterial().getLdptype() == 1) {
                    outer.downloadHandler = new DownloadProgressHandler(this);
                }
                // adBitmap is assigned by ImageLoadCallback, and for this ad that load is started
                // only further down.
                outer.interactionHolder = new InterstitialAd(outer.adBitmap);
                InterstitialAd listenerPara = outer.interactionHolder;
                listenerPara.price = outer.price;
                outer.onAdLoaded(listenerPara);
                LogUtil.log("ADallianceLogXX", "NMExpressFeedAdImpl   设置监听 新填充耗时： " + String.valueOf(System.currentTimeMillis() - outer.loadStartTime));
                outer.reportFill();
                Material materialData = outer.adData.getMaterial();
                if (materialData.getVideourl() == null || materialData.getVideourl().length() == 0) {
                    // A dashless random UUID names the GIF download, and GifDownloadCallback gets
                    // the same name to rebuild the path.
                    String uuid = UUID.randomUUID().toString();
                    String name = uuid.replace("-", "");
                    Context context = ContextHelper.getContext(outer.activityRef);
                    // A .gif creative gets both the GIF download and the bitmap load. The bitmap
                    // callback is what calls onMaterialReady.
                    if (materialData.getAdm().endsWith(".gif")) {
                        if (context != null) {
                            DownloadUtil.getInstance().download(context, materialData.getAdm(), "aaaccc" + name, new GifDownloadCallback(outer, name));
                        }
                    }
                    LogUtil.log("ADallianceLog", materialData.getAdm());
                    ImageLoader.getInstance().load(materialData.getAdm(), new ImageLoadCallback(outer));
                } else {
                    outer.videoUrl = materialData.getVideourl();
                    outer.hasVideo = true;
                    try {
                        Context context = ContextHelper.getContext(outer.activityRef);
                        // The player is built only when a context exists and is not a finishing
                        // activity. Otherwise control falls through to the video load error.
                        if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
                            ExoPlayerManager playerManager = new ExoPlayerManager();
                            playerManager.setContext(context);
                            playerManager.setUrl(outer.videoUrl);
                            // An earlier item's player is not shown any more.
                            if (outer.player != null) {
                                outer.player.release();
                            }
                            outer.mediaPlayer = outer.player = playerManager.initPlayer();
                            // The slot's mute flag sets the starting volume and audioOn. The
                            // switch icon changes here only if a view has already been inflated.
                            if (!outer.adParams.getMute()) {
                                if (outer.audioSwitch != null) {
                                    outer.audioSwitch.setImageResource(R.drawable.nmadssp_audio_on);
                                }
                                outer.audioOn = true;
                                outer.player.setVolume(1.0f);
                            } else {
                                outer.player.setVolume(0.0f);
                                outer.audioOn = false;
                            }
                            // The video plays once and reaches STATE_ENDED.
                            outer.player.setRepeatMode(Player.REPEAT_MODE_OFF);
                            outer.playerListener = new PlayerListener(outer);
                            outer.player.addListener(outer.playerListener);
                            // A finishing activity at this point fails the load before any media
                            // is set.
                            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                                outer.onLoadError(100005, "001", "视频广告加载失败");
                                continue;
                            }
                            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(outer.videoUrl));
                            outer.player.setMediaItem(mediaItem);
                            // prepare starts buffering. PlayerListener calls onMaterialReady when
                            // the player reaches STATE_READY.
                            outer.player.prepare();
                            // continue skips the error call below, which is reached only when no
                            // usable context was found.
                            continue;
                        }
                        outer.onLoadError(100005, "001", "视频广告加载失败");
                    } catch (Exception e) {
                        AdLogger.getInstance().log("004", "NMInterstitialAdImpl 007: " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            // Any other exception while processing ends as a no-fill load error.
            LogUtil.logFor(outer, "e:" + e);
            outer.onLoadError(100005, "001", "无填充");
            AdLogger.getInstance().log("004", "NMInterstitialAdImpl 001: " + e.getMessage());
        }
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        LogUtil.logFor(outer, "没填充或广告加载失败: code:" + errCode + " message:" + errMsg);
        // The transport's code is only logged; every failure is passed on as 100005.
        outer.onLoadError(100005, "001", errMsg);
    }
}

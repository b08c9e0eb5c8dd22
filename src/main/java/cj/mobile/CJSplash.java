/*
 * Loads one splash ad by fetching a source list from a server and running two phases side by side:
 * a waterfall list ("data") and a bidding list ("bid"). Each phase dispatches its sources in
 * batches of up to maxConcurrent onto per-platform adapters kept in maps keyed by adId. Results
 * from both phases go through adLoadCallback and bidLoadCallback into the shared fields
 * highestPrice, secondPrice, platform and winnerId. Two main-looper handlers order the work:
 * message 2 loads the next batch and message 1 marks a phase as ended, which can report an error.
 * The user's onLoad fires once both phases have counted every source and some price exists. After
 * that, showAd settles the auction through biddingResult and shows the winner's view.
 */
package cj.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import cj.mobile.ad.AdController;
import cj.mobile.ad.BaiduFullAd;
import cj.mobile.ad.BeiZiSplashAdapter;
import cj.mobile.ad.CsjAdAdapter;
import cj.mobile.ad.GdtAdLoader;
import cj.mobile.ad.HailiangAdapter;
import cj.mobile.ad.JdAdAdapter;
import cj.mobile.ad.KsFullAd;
import cj.mobile.ad.SigFullAd;
import cj.mobile.ad.YouTuiAdLoader;
import cj.mobile.listener.CJSplashListener;
import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.HttpCallback;
import cj.mobile.util.HttpUtil;
import cj.mobile.util.PrefsUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CJSplash {

    /**
     * Holds the biddingWin value of the winner that the latest higher price displaced, so it
     * describes the previous best.
     */
    public boolean previousBiddingWin;
    public Context context;
    public String advertId;
    public CJSplashListener userListener;
    public int width;
    public int height;
    /**
     * Taken from the response's "rId", or set to a generated id when a cached response is replayed
     * after a network failure.
     */
    public String requestId;
    /**
     * errorCode and errorMessage are written before every message 1 and are read by the handlers
     * when they report a failure.
     */
    public String errorCode;
    public String errorMessage;
    /**
     * Each entry is read for "plat", "sort" (the price floor), "id" and "token"; bidData has the
     * same shape.
     */
    public JSONArray adData;
    public JSONArray bidData;
    /**
     * Platform of the current best source. It is "" after loadAd or showAd, "destory" after
     * destroy, and otherwise the platform string passed to a success callback.
     */
    public String platform;
    /**
     * One past the highest waterfall index dispatched so far; bidLimit plays the same role for the
     * bidding list.
     */
    public int adLimit;
    public int bidLimit;
    /**
     * Starts as the length of the waterfall list, but loadAds lowers it when a source's net price
     * falls below the current best.
     */
    public int adCount;
    public int bidCount;
    /**
     * Read from "fp". When it is at least 1, the supply source is tried once after the waterfall
     * list runs out.
     */
    public int fillPrice;
    public boolean supplyFetched;
    public String adType = "";
    /**
     * Makes biddingResult run once per load, so win and loss reports are sent only a single time.
     */
    public boolean biddingDone;
    /**
     * Set only after the user's onLoad has been delivered. It blocks repeated onLoad calls and the
     * error path of adHandler.
     */
    public boolean loadCompleted;
    /**
     * adId of the current best source, used as the key into the map for its platform in showAd and
     * biddingResult.
     */
    public String winnerId;
    /**
     * Read from "mId" and expressed in units of 1/10000. For example, 2000 keeps 80% of a price.
     */
    public int discountRate;
    /**
     * Overwritten by "lns". A value of 0 makes gdt sources skipped unless AdConfig.simCardState
     * is non-zero.
     */
    public int simFlag = 1;
    /**
     * Passed into every adapter, so their show, click and close events reach the user directly.
     * Only onLoad is filtered here.
     */
    public CJSplashListener innerListener = new CJSplashListener() {
        @Override
        public void onLoad() {
            // Both phases must have counted every source, whether loaded, failed or skipped. Each
            // phase also calls this when it ends, so whichever phase finishes last triggers it.
            if (finishedBidCount >= bidCount && finishedCount >= adCount) {
                if (loadCompleted) return;
                // With no price yet this returns quietly. The message-1 paths of the handlers
                // report the failure instead.
                if (highestPrice < 0) return;
                // The auction is settled before the user is told, so win and loss reports go out
                // first.
                biddingResult();
                AdLog.debug("splash", "onLoad");
                if (userListener != null) {
                    userListener.onLoad();
                    // loadCompleted is set only when a user listener exists, so without one a
                    // later call could repeat this work (biddingResult itself stays guarded by
                    // biddingDone).
                    loadCompleted = true;
                }
            }
        }

        @Override
        public void onError(String code, String message) {
            if (userListener != null) {
                userListener.onError(code, message);
            }
        }

        @Override
        public void onShow() {
            if (userListener != null) {
                userListener.onShow();
            }
        }

        @Override
        public void onClick() {
            if (userListener != null) {
                userListener.onClick();
            }
        }

        @Override
        public void onClose() {
            if (userListener != null) {
                userListener.onClose();
            }
        }
    };
    /**
     * One adapter per adId for each platform. They are reused across batches of one load and
     * released and cleared by destroy, which loadAd calls.
     */
    public Map<String, CsjAdAdapter> csjAds = new HashMap<>();
    public Map<String, GdtAdLoader> gdtAds = new HashMap<>();
    public Map<String, KsFullAd> ksAds = new HashMap<>();
    public Map<String, SigFullAd> sigAds = new HashMap<>();
    public Map<String, BaiduFullAd> bdAds = new HashMap<>();
    public Map<String, HailiangAdapter> qmAds = new HashMap<>();
    public Map<String, BeiZiSplashAdapter> asAds = new HashMap<>();
    public Map<String, YouTuiAdLoader> ytAds = new HashMap<>();
    public Map<String, JdAdAdapter> jdAds = new HashMap<>();
    /**
     * Counts waterfall sources that returned success or error or were skipped. Compared with
     * adLimit it starts the next batch, and compared with adCount it signals the end of the phase.
     */
    public int finishedCount;
    public int finishedBidCount;
    /**
     * -1 means no source has loaded yet. loadAd resets it and the waterfall price cutoff compares
     * against it.
     */
    public int highestPrice = -1;
    /**
     * The best price before the current winner took over, or -1 if the winner was the first to
     * load. It is sent to the winner as the second price.
     */
    public int secondPrice;
    public String previousPlatform;
    /**
     * True when the current best came from the bidding list and false when it came from the
     * waterfall.
     */
    public boolean biddingWin;
    public String lastWinner;
    /**
     * Batch size for both phases, read from "con". A missing value or one below 1 falls back to 6.
     */
    public int maxConcurrent = 6;

    // what 1: the waterfall phase has failed or ended, what 2: load the next batch
    public Handler adHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // firstPhaseDone is set only here. The bidding handler reads it to decide
                    // whether it is the last phase to end.
                    firstPhaseDone = true;
                    // Reports an error only if bidding has also ended and the user has not had
                    // onLoad. If the bidding phase ends later, its own handler does the check.
                    if (bidPhaseDone && firstPhaseDone && !loadCompleted) {
                        biddingResult();
                        innerListener.onError(errorCode, errorMessage);
                    }
                    break;
                case 2:
                    // Resumes from adLimit, the index after the last source dispatched.
                    loadAds(adData, adLimit);
                    break;
            }
        }
    };
    public boolean firstPhaseDone;
    public boolean bidPhaseDone;
    // what 1: the bidding phase has failed or ended, what 2: load the next batch
    public Handler bidHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // bidPhaseDone is set only here and means the bidding phase has ended. The error
                // is reported here only if the waterfall has already ended and no source has a
                // price.
                case 1:
                    bidPhaseDone = true;
                    if (bidPhaseDone && firstPhaseDone && highestPrice < 0) {
                        biddingResult();
                        innerListener.onError(errorCode, errorMessage);
                    }
                    break;
                case 2:
                    // Resumes the bidding list from bidLimit.
                    loadBidAds(bidData, bidLimit);
                    break;
            }
        }
    };
    /**
     * Created lazily by loadSupply and shown when platform is "sup". destroy neither releases it
     * nor clears it, so it persists across loads.
     */
    public AdController supplyAd;

    /**
     * True only while a winner is set. It turns false after destroy, and after showAd, which
     * resets platform to "".
     */
    public boolean isValid() {
        return platform != null && !platform.equals("") && !platform.equals("destory");
    }

    /**
     * Entry point. It resets the per-load counters and flags, then requests the source list; the
     * rest of the work continues in the HTTP callback and the handlers.
     */
    public void loadAd(Context context, String advertId, int width, int height, CJSplashListener injectListener) {
        this.context = context;
        this.advertId = advertId;
        userListener = injectListener;
        this.width = width;
        this.height = height;
        supplyFetched = false;
        platform = "";
        adLimit = 0;
        finishedCount = 0;
        finishedBidCount = 0;
        biddingDone = false;
        highestPrice = -1;
        bidLimit = 0;
        loadCompleted = false;
        firstPhaseDone = false;
        bidPhaseDone = false;
        // Called after the resets, so platform ends up as "destory". That keeps isValid false and
        // showAd inert until a source wins, and it releases the previous load's adapters.
        destroy();
        AdLog.info("开始调用Splash", advertId);
        Map<String, Object> map = new HashMap<>();
        map.put("app\u212aey", AdConfig.appId);
        map.put("advertId", advertId);
        HttpUtil.request(context, "https://api.splash-service.example/ad/map", map, new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                // With no cached response for this advertId, both phases end with a network error.
                // Otherwise the last stored response is replayed, with a new id from
                // AdConfig.createRequestId() as requestId.
                if (PrefsUtil.getString(context, "ad" + CJSplash.this.advertId).equals("")) {
                    errorCode = "CJ-10001";
                    errorMessage = "网络状态较差，请稍后重试~";
                    adHandler.sendEmptyMessage(1);
                    bidHandler.sendEmptyMessage(1);
                } else {
                    // The replayed body goes through the same parsing, so both phases run on the
                    // stored source list.
                    handleResponse(PrefsUtil.getString(context, "ad" + CJSplash.this.advertId), AdConfig.createRequestId());
                }
            }

            @Override
            public void onSuccess(String result) {
                // The body is parsed first and then cached whatever its code, so a later network
                // failure replays it.
                handleResponse(result, "");
                PrefsUtil.putString(context, "ad" + CJSplash.this.advertId, result);
            }
        });
    }

    /**
     * On code 1 this stores both lists and the settings, then starts both phases by posting
     * message 2. Any other code or a parse failure posts message 1 to both handlers with an error.
     * When the SDK is not initialized it reports straight to userListener and posts nothing, so
     * neither phase runs.
     */
    public final void handleResponse(String result, String defaultId) {
        if (!AdConfig.initialized) {
            userListener.onError("CJ-10005", "请检查初始化是否成功");
            return;
        }
        try {
            JSONObject response = new JSONObject(result);
            int code = response.optInt("code");
            String message = response.optString("message");
            // A code other than 1 becomes an error code such as "CJ-3" for code 3, with the
            // server's message.
            if (code == 1) {
                adData = response.optJSONArray("data");
                bidData = response.optJSONArray("bid");
                if (defaultId.equals("")) {
                    requestId = response.optString("rId");
                } else {
                    requestId = defaultId;
                }
                maxConcurrent = response.optInt("con");
                if (maxConcurrent < 1) {
                    maxConcurrent = 6;
                }
                fillPrice = response.optInt("fp");
                // A missing "lns" gives 0, which makes the gdt skip rule depend only on
                // AdConfig.simCardState.
                simFlag = response.optInt("lns");
                discountRate = response.optInt("mId");
                // A missing list counts as empty. With adCount 0, loadAds goes straight to the
                // supply or failure path.
                adCount = adData == null ? 0 : adData.length();
                bidCount = bidData == null ? 0 : bidData.length();
                AdLog.debug("splash-http", requestId + "-" + maxConcurrent);
                // Posting rather than calling directly runs both phases on the main looper, one
                // after the other.
                adHandler.sendEmptyMessage(2);
                bidHandler.sendEmptyMessage(2);
            } else {
                AdLog.debug("http-code", code + "--" + message);
                errorCode = "CJ-" + code;
                errorMessage = message;
                adHandler.sendEmptyMessage(1);
                bidHandler.sendEmptyMessage(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorCode = "CJ-10002";
            errorMessage = "数据解析失败";
            adHandler.sendEmptyMessage(1);
            bidHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Dispatches waterfall sources from index start onward in batches, and adLimit ends one past
     * the last index dispatched. Skipped sources still advance finishedCount so the completion count
     * can reach adCount.
     */
    public final void loadAds(JSONArray adData, int start) {
        // Only the waterfall handler is told here, so the bidding phase still decides the final
        // outcome.
        if (context == null) {
            errorCode = "CJ-10006";
            errorMessage = "Context为null";
            adHandler.sendEmptyMessage(1);
            return;
        }
        int discardedCount = 0;
        for (int i = start; i < adCount; i++) {
            JSONObject adObj = adData.optJSONObject(i);
            // Set before any check, so the cutoff below can restore adCount from it.
            adLimit = i + 1;
            String platform = adObj.optString("plat");
            int ecpm = adObj.optInt("sort");
            String adId = adObj.optString("id");
            // Strips a suffix, so "csj-2" becomes "csj". The test is "> 0", so a leading dash is
            // kept.
            if (platform.indexOf("-") > 0) {
                platform = platform.substring(0, platform.indexOf("-"));
            }
            // price after the media's share; a source below the current best ends the waterfall
            int finalEcpm = discountRate != 0 ? (int) (ecpm * (10000.0 - discountRate) / 10000.0) : ecpm;
            // This source and all later ones are dropped. adCount shrinks to this index so the
            // finishedCount >= adCount check can fire. When every source of this batch before i was
            // skipped, none is pending and no callback would report completion, so onLoad is
            // called here.
            // Example: discountRate 2000 turns ecpm 500 into a net 400.
            if (finalEcpm < highestPrice) {
                AdLog.info("splash----" + platform, adId + "-已出最高价格高于当前保价");
                adCount = adLimit - 1;
                AdLog.debug("splash", "i:" + i + "-num:" + start);
                // discardedCount counts skipped sources in this batch. If all sources before i
                // were skipped, nothing is pending in this batch.
                if (i - start == discardedCount) {
                    AdLog.debug("splash", "i==num");
                    innerListener.onLoad();
                }
                return;
            }
            String token = adObj.optString("token");
            switch (platform) {
                // "csj" and "gm" both load through loadCsj. It takes no bidding flag because only
                // the waterfall uses it.
                case "csj":
                case "gm":
                    // A source with an empty id, or whose platform SDK is not initialized, counts
                    // as finished at once. It also counts as discarded, so it does not use up a
                    // concurrency slot.
                    if (!TextUtils.isEmpty(adId) && AdConfig.csjInit) {
                        loadCsj(adId.trim(), ecpm, adLoadCallback);
                    } else {
                        finishedCount++;
                        discardedCount++;
                        AdLog.info("splash----" + platform, "未初始化，跳过");
                    }
                    break;
                case "gdt":
                    // optInt gives 0 when "lns" is missing, so without it gdt is skipped unless
                    // simCardState is non-zero.
                    if (simFlag == 0 && AdConfig.simCardState == 0) {
                        finishedCount++;
                        discardedCount++;
                        AdLog.info("splash----" + platform, "无手机卡，跳过");
                    } else {
                        if (!TextUtils.isEmpty(adId) && AdConfig.gdtInit) {
                            loadGdt(adId.trim(), ecpm, false, adLoadCallback);
                        } else {
                            finishedCount++;
                            discardedCount++;
                            AdLog.info("splash----" + platform, "未初始化，跳过");
                        }
                    }
                    break;
                case "sig":
                    if (!TextUtils.isEmpty(adId) && AdConfig.sigInit) {
                        loadSig(adId.trim(), ecpm, false, adLoadCallback);
                    } else {
                        finishedCount++;
                        discardedCount++;
                        AdLog.info("splash----" + platform, "未初始化，跳过");
                    }
                    break;
                case "ks":
                    if (!TextUtils.isEmpty(adId) && AdConfig.ksInit) {
                        loadKs(adId.trim(), token, ecpm, false, adLoadCallback);
                    } else {
                        finishedCount++;
                        discardedCount++;
                        AdLog.info("splash----" + platform, "未初始化，跳过");
                    }
                    break;
                case "bd":
                    if (!TextUtils.isEmpty(adId) && AdConfig.bdInit) {
                        loadBd(adId.trim(), ecpm, false, adLoadCallback);
                    } else {
                        finishedCount++;
                        discardedCount++;
                        AdLog.info("splash----" + platform, "未初始化，跳过");
                    }
                    break;
                case "as":
                    if (!TextUtils.isEmpty(adId) && AdConfig.beiziInit) {
                        loadAs(adId.trim(), ecpm, false, adLoadCallback);
                    } else {
                        finishedCount++;
                        discardedCount++;
                        AdLog.info("splash----" + platform, "未初始化，跳过");
                    }
                    break;
                case "qm":
                    if (!TextUtils.isEmpty(adId) && AdConfig.qmInit) {
                        loadQm(adId.trim(), ecpm, false, adLoadCallback);
                    } else {
                        finishedCount++;
                        discardedCount++;
                        AdLog.info("splash----" + platform, "未初始化，跳过");
                    }
                    break;
                case "yt":
                    if (!TextUtils.isEmpty(adId) && AdConfig.ytInit) {
                        loadYt(adId.trim(), ecpm, false, adLoadCallback);
                    } else {
                        finishedCount++;
                        discardedCount++;
                        AdLog.info("splash----" + platform, "未初始化，跳过");
                    }
                    break;
                case "jd":
                    if (!TextUtils.isEmpty(adId) && AdConfig.jdInit) {
                        loadJd(adId.trim(), ecpm, false, adLoadCallback);
                    } else {
                        finishedCount++;
                        discardedCount++;
                        AdLog.info("splash----" + platform, "未初始化，跳过");
                    }
                    break;
                // An unknown platform, such as one whose suffix was not stripped, is skipped the
                // same way.
                default:
                    finishedCount++;
                    discardedCount++;
                    AdLog.info("splash----" + platform, "未匹配的广告源类型");
            }
            // The batch ends when the number of non-skipped sources reaches maxConcurrent, or at
            // the end of the list. Example: start 0, maxConcurrent 6 and two skips end the batch
            // at adLimit 8, since 8 >= 2 + 6.
            if (adLimit - start >= discardedCount + maxConcurrent || adLimit == adCount) {
                // Reached when the whole batch was skipped or already returned, so no callback
                // will start the next batch. The recursive call continues from adLimit, and at the
                // list end it goes to the supply or failure path.
                if (finishedCount >= adLimit) {
                    loadAds(adData, adLimit);
                }
                return;
            }
        }
        // Reached only when start is at or past adCount, because the loop always returns on the last
        // source. The supply source is tried once per load, and the waterfall fails only if
        // nothing has a price after that.
        if (fillPrice >= 1 && !supplyFetched) {
            supplyFetched = true;
            AdLog.debug("splash-Supply", "Supply");
            // The supply result comes back through adLoadCallback, whose message 2 calls loadAds
            // again past the end. supplyFetched then sends that call to the final onLoad and
            // failure path.
            loadSupply(fillPrice, adLoadCallback);
            return;
        }
        // Has an effect only if bidding has also finished and some price exists. Otherwise the
        // failure below or a later bidding callback decides.
        innerListener.onLoad();
        if (highestPrice < 0) {
            errorCode = "CJ-10004";
            errorMessage = "广告填充失败，请稍后尝试~";
            adHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Receives one result for each dispatched waterfall source and for the supply source.
     */
    public final AdLoadCallback adLoadCallback = new AdLoadCallback() {
        @Override
        public void onSuccess(String platform, String adId, int price) {
            finishedCount++;
            AdLog.debug("load-success", platform + "-" + adId);
            // The test is strictly greater, so on equal prices the earlier result keeps the win.
            // The old best becomes secondPrice, which is -1 if there was none. previousBiddingWin
            // takes the outgoing winner's biddingWin before that flag is replaced; the flag is false
            // for waterfall winners.
            if (price > highestPrice) {
                previousPlatform = CJSplash.this.platform;
                secondPrice = highestPrice;
                previousBiddingWin = biddingWin;
                biddingWin = false;
                lastWinner = winnerId;
                highestPrice = price;
                CJSplash.this.platform = platform;
                adType = platform;
                winnerId = adId;
            }
            // Every dispatched waterfall source up to adLimit has returned or been skipped, so the
            // next batch is posted. Past the list end this reaches the supply or failure path in
            // loadAds.
            if (finishedCount >= adLimit) {
                adHandler.sendEmptyMessage(2);
            }
            // After a price cutoff adCount is below adLimit, so the last pending source of the
            // batch ends the phase here.
            if (finishedCount >= adCount) {
                innerListener.onLoad();
            }
        }

        @Override
        public void onError(String platform, String adId) {
            // A failure counts as finished but leaves the price and winner fields unchanged.
            finishedCount++;
            if (finishedCount >= adLimit) {
                adHandler.sendEmptyMessage(2);
            }
            if (finishedCount >= adCount) {
                innerListener.onLoad();
            }
        }
    };

    /**
     * Same bookkeeping as adLoadCallback, but for the bidding counters and handler. A winner from
     * here sets biddingWin to true.
     */
    public final AdLoadCallback bidLoadCallback = new AdLoadCallback() {
        @Override
        public void onSuccess(String platform, String adId, int price) {
            AdLog.debug("load-success", platform + "-" + adId);
            finishedBidCount++;
            if (price > highestPrice) {
                previousPlatform = CJSplash.this.platform;
                secondPrice = highestPrice;
                previousBiddingWin = biddingWin;
                biddingWin = true;
                lastWinner = winnerId;
                highestPrice = price;
                CJSplash.this.platform = platform;
                adType = platform;
                winnerId = adId;
            }
            if (finishedBidCount >= bidLimit) {
                bidHandler.sendEmptyMessage(2);
            }
            // Ends the bidding phase from the callback side. innerListener only goes ahead once
            // the waterfall is also complete.
            if (finishedBidCount >= bidCount) {
                innerListener.onLoad();
            }
        }

        @Override
        public void onError(String platform, String adId) {
            finishedBidCount++;
            if (finishedBidCount >= bidLimit) {
                bidHandler.sendEmptyMessage(2);
            }
            if (finishedBidCount >= bidCount) {
                innerListener.onLoad();
            }
        }
    };

    /**
     * Bidding counterpart of loadAds, using the same batching rule but with no price cutoff and no
     * supply fallback. Later batches are started by bidLoadCallback, or here after a skipped batch.
     */
    public final void loadBidAds(JSONArray bidData, int start) {
        // Only the bidding handler is told, so the waterfall phase still decides the final
        // outcome.
        if (context == null) {
            errorCode = "CJ-10006";
            errorMessage = "Context为null";
            bidHandler.sendEmptyMessage(1);
            return;
        }
        int discardedCount = 0;
        for (int i = start; i < bidCount; i++) {
            JSONObject adObj = bidData.optJSONObject(i);
            bidLimit = i + 1;
            String platform = adObj.optString("plat");
            int ecpm = adObj.optInt("sort");
            String adId = adObj.optString("id");
            if (platform.indexOf("-") > 0) {
                platform = platform.substring(0, platform.indexOf("-"));
            }
            String token = adObj.optString("token");
            // There is no "csj" or "gm" case, so such entries in the bid list fall to the default
            // branch and are skipped.
            switch (platform) {
                case "gdt":
                    if (simFlag == 0 && AdConfig.simCardState == 0) {
                        finishedBidCount++;
                        discardedCount++;
                        AdLog.info("splash----" + platform, "无手机卡，跳过");
                    } else {
                        if (!TextUtils.isEmpty(adId) && AdConfig.gdtInit) {
                            loadGdt(adId.trim(), ecpm, true, bidLoadCallback);
                        } else {
                            finishedBidCount++;
                            discardedCount++;
                            AdLog.info("splash----" + platform, "未初始化，跳过");
                        }
                    }
                    break;
                case "sig":
                    if (!TextUtils.isEmpty(adId) && AdConfig.sigInit) {
                        loadSig(adId.trim(), ecpm, true, bidLoadCallback);
                    } else {
                        finishedBidCount++;
                        discardedCount++;
                        AdLog.info("splash----" + platform, "未初始化，跳过");
                    }
                    break;
                case "ks":
                    if (!TextUtils.isEmpty(adId) && AdConfig.ksInit) {
                        loadKs(adId.trim(), token, ecpm, true, bidLoadCallback);
                    } else {
                        finishedBidCount++;
                        discardedCount++;
                        AdLog.info("splash----" + platform, "未初始化，跳过");
                    }
                    break;
                case "bd":
                    if (!TextUtils.isEmpty(adId) && AdConfig.bdInit) {
                        loadBd(adId.trim(), ecpm, true, bidLoadCallback);
                    } else {
                        finishedBidCount++;
                        discardedCount++;
                        AdLog.info("splash----" + platform, "未初始化，跳过");
                    }
                    break;
                case "as":
                    if (!TextUtils.isEmpty(adId) && AdConfig.beiziInit) {
                        loadAs(adId.trim(), ecpm, true, bidLoadCallback);
                    } else {
                        finishedBidCount++;
                        discardedCount++;
                        AdLog.info("splash----" + platform, "未初始化，跳过");
                    }
                    break;
                case "qm":
                    if (!TextUtils.isEmpty(adId) && AdConfig.qmInit) {
                        loadQm(adId.trim(), ecpm, true, bidLoadCallback);
                    } else {
                        finishedBidCount++;
                        discardedCount++;
                        AdLog.info("splash----" + platform, "未初始化，跳过");
                    }
                    break;
                case "yt":
                    if (!TextUtils.isEmpty(adId) && AdConfig.ytInit) {
                        loadYt(adId.trim(), ecpm, true, bidLoadCallback);
                    } else {
                        finishedBidCount++;
                        discardedCount++;
                        AdLog.info("splash----" + platform, "未初始化，跳过");
                    }
                    break;
                case "jd":
                    if (!TextUtils.isEmpty(adId) && AdConfig.jdInit) {
                        loadJd(adId.trim(), ecpm, true, bidLoadCallback);
                    } else {
                        finishedBidCount++;
                        discardedCount++;
                        AdLog.info("splash----" + platform, "未初始化，跳过");
                    }
                    break;
                default:
                    finishedBidCount++;
                    discardedCount++;
                    AdLog.info("splash----" + platform, "不在正规渠道内，请联系广告商且提供log日志");
            }
            // Same batch rule as loadAds. For example, with maxConcurrent 6 and no skips, sources
            // 0 to 5 form the first batch.
            if (bidLimit - start >= discardedCount + maxConcurrent || bidLimit == bidCount) {
                // A batch of skipped sources gets no callback, so the next batch is loaded here.
                if (finishedBidCount >= bidLimit) {
                    loadBidAds(bidData, bidLimit);
                }
                return;
            }
        }
        // Reached only when start is at or past bidCount, for example with an empty bid list.
        innerListener.onLoad();
        if (highestPrice < 0) {
            errorCode = "CJ-10004";
            errorMessage = "广告填充失败，请稍后尝试~";
            // Marks the bidding phase as ended, with the error used if the waterfall has also
            // ended without a price.
            bidHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Shows the current winner in container. If load has not succeeded yet, it reports CJ-10007
     * through innerListener.
     */
    public void showAd(ViewGroup container) {
        if (platform == null || platform.equals("destory")) return;
        // Settles the auction if onLoad has not already done so. Because of biddingDone, calling
        // it a second time does nothing.
        biddingResult();
        AdLog.debug("splash-show", platform + "-" + winnerId);
        if (platform != null && !platform.equals("")) {
            // Looks up the winner's adapter by winnerId in its platform's map. The "sup" case
            // shows the supply source instead.
            switch (platform) {
                case "csj":
                    csjAds.get(winnerId).attachSplashView(container);
                    break;
                case "gdt":
                    gdtAds.get(winnerId).showSplash(container);
                    break;
                case "ks":
                    ksAds.get(winnerId).attachSplashView(container);
                    break;
                case "sig":
                    sigAds.get(winnerId).attachSplashView(container);
                    break;
                case "sup":
                    supplyAd.showSplash(container);
                    break;
                case "bd":
                    bdAds.get(winnerId).attachSplashView(container);
                    break;
                case "as":
                    asAds.get(winnerId).show(container);
                    break;
                case "qm":
                    qmAds.get(winnerId).showSplash(container);
                    break;
                case "yt":
                    ytAds.get(winnerId).showSplash(container);
                    break;
                case "jd":
                    jdAds.get(winnerId).showView(container);
                    break;
            }
            // Clearing platform makes a second showAd report CJ-10007 and makes isValid return
            // false.
            platform = "";
            return;
        }
        innerListener.onError("CJ-10007", "请先确认load成功，再进行展示");
    }

    /**
     * Sends the auction outcome once per load: a stored result, a server report, and then win or
     * loss notices to the adapters.
     */
    public void biddingResult() {
        if (biddingDone) return;

        int ecpm = highestPrice;
        int secondEcpm = secondPrice;
        if (discountRate != 0) {
            // Undoes the media share so gross prices are reported. Example: discountRate 2000 and
            // highestPrice 400 give 400 / 0.8 = 500. A secondPrice of -1 gives -1.25, which the
            // cast turns into -1.
            ecpm = (int) (ecpm / ((10000.0 - discountRate) / 10000));
            secondEcpm = (int) (secondEcpm / ((10000.0 - discountRate) / 10000));
        }
        // Stores the winner's platform and gross price for this advertId. If nothing loaded, the
        // stored price is -1.
        AdConfig.saveBidResult(context, advertId, platform, ecpm);
        HttpUtil.reportBidding(context, advertId, discountRate, requestId);
        biddingDone = true;

        // Each adapter other than the winner gets a loss notice with the gross winning price and
        // platform, and the winner gets the gross second price. Only the ks, gdt, sig, bd and qm
        // maps are notified.
        for (Map.Entry<String, KsFullAd> entry : ksAds.entrySet()) {
            KsFullAd value = entry.getValue();
            if (!entry.getKey().equals(winnerId)) {
                value.reportBidLoss(ecpm, platform);
            } else {
                value.reportBidWin(secondEcpm);
            }
        }

        for (Map.Entry<String, GdtAdLoader> entry : gdtAds.entrySet()) {
            GdtAdLoader value = entry.getValue();
            if (!entry.getKey().equals(winnerId)) {
                // The gdt loss notice also carries biddingWin, telling it whether the winner came
                // from the bidding list.
                value.sendBiddingLoss(ecpm, biddingWin, platform);
            } else {
                value.sendBiddingWin(secondEcpm);
            }
        }

        for (Map.Entry<String, SigFullAd> entry : sigAds.entrySet()) {
            SigFullAd value = entry.getValue();
            if (!entry.getKey().equals(winnerId)) {
                value.reportBidLoss(ecpm, platform);
            } else {
                value.reportBidWin(secondEcpm);
            }
        }

        for (Map.Entry<String, BaiduFullAd> entry : bdAds.entrySet()) {
            BaiduFullAd value = entry.getValue();
            if (!entry.getKey().equals(winnerId)) {
                // The bd loss notice takes no price or platform.
                value.reportBidLoss();
            } else {
                value.reportBidWin(secondEcpm);
            }
        }

        for (Map.Entry<String, HailiangAdapter> entry : qmAds.entrySet()) {
            HailiangAdapter value = entry.getValue();
            if (!entry.getKey().equals(winnerId)) {
                value.reportBidLoss(ecpm, platform);
            } else {
                value.reportBidWin(secondEcpm);
            }
        }
    }

    /**
     * Returns zero when discountRate is 0; otherwise the net highest price, which is -1 if nothing
     * loaded.
     */
    public int getEcpm() {
        if (discountRate == 0) {
            return 0;
        } else {
            return highestPrice;
        }
    }

    /**
     * Platform of the best source seen in the current load. Unlike platform, neither showAd nor
     * destroy clears it.
     */
    public String getAdType() {
        return adType;
    }

    /**
     * Sets the "destory" sentinel checked by isValid and showAd, releases each adapter, and then
     * empties every map. The as adapters are removed from their map without a release call.
     */
    public void destroy() {
        platform = "destory";
        for (Map.Entry<String, GdtAdLoader> entry : gdtAds.entrySet()) {
            entry.getValue().destroySplashAd();
        }
        for (Map.Entry<String, CsjAdAdapter> entry : csjAds.entrySet()) {
            entry.getValue().clearSplashAd();
        }
        for (Map.Entry<String, KsFullAd> entry : ksAds.entrySet()) {
            entry.getValue().releaseSplashAd();
        }
        for (Map.Entry<String, SigFullAd> entry : sigAds.entrySet()) {
            entry.getValue().destroy();
        }
        for (Map.Entry<String, BaiduFullAd> entry : bdAds.entrySet()) {
            entry.getValue().destroy();
        }
        for (Map.Entry<String, HailiangAdapter> entry : qmAds.entrySet()) {
            entry.getValue().destroyAd();
        }
        for (Map.Entry<String, YouTuiAdLoader> entry : ytAds.entrySet()) {
            entry.getValue().destroySplash();
        }
        for (Map.Entry<String, JdAdAdapter> entry : jdAds.entrySet()) {
            entry.getValue().destroySplash();
        }

        gdtAds.clear();
        csjAds.clear();
        ksAds.clear();
        sigAds.clear();
        bdAds.clear();
        qmAds.clear();
        jdAds.clear();
        asAds.clear();
        ytAds.clear();
    }

    /**
     * Creates the adapter on the first use of an adId, then sets the discount and price floor
     * again on every call. It passes the view size and both listeners.
     */
    public final void loadCsj(String adId, int ecpm, AdLoadCallback callback) {
        if (csjAds.get(adId) == null) {
            csjAds.put(adId, new CsjAdAdapter());
        }
        csjAds.get(adId)
                .withPriceDeduction(discountRate)
                .withBidPrice(ecpm)
                .loadSplashAd(context, advertId, requestId, adId, width, height, innerListener, callback);
    }

    /**
     * There is one adapter per adId, reused within a load. The bidding flag is applied only when
     * the adapter is created, so a reused id keeps its first flag, while discount and price are
     * set on every call.
     */
    public final void loadGdt(String adId, int ecpm, boolean enableBid, AdLoadCallback callback) {
        if (gdtAds.get(adId) == null) {
            gdtAds.put(adId, new GdtAdLoader().setBiddingEnabled(enableBid));
        }
        gdtAds.get(adId).setDiscountRate(discountRate)
                .setExpectCostPriceValue(ecpm)
                .loadSplash(context, advertId, adId, requestId, innerListener, callback);
    }

    /**
     * The entry's "token" is passed through setAppId. The bidding flag takes effect only when the
     * adapter is created, as in loadGdt.
     */
    public final void loadKs(String adId, String token, int ecpm, boolean enableBid, AdLoadCallback callback) {
        if (ksAds.get(adId) == null) {
            ksAds.put(adId, new KsFullAd()
                    .setBidding(enableBid));
        }
        ksAds.get(adId).setBidDiscount(discountRate)
                .setAppId(token)
                .setBidFloor(ecpm)
                .loadSplash(context, advertId, requestId, adId, innerListener, callback);
    }

    /**
     * Reuses the same AdController across loads. Its result arrives through callback like any
     * waterfall source.
     */
    public final void loadSupply(int ecpm, AdLoadCallback callback) {
        if (supplyAd == null) {
            supplyAd = new AdController();
        }
        supplyAd.loadSplash(context, advertId, requestId, innerListener, callback);
    }

    /**
     * Same create-then-configure pattern as loadKs, with no token and no view size.
     */
    public final void loadSig(String adId, int ecpm, boolean enableBid, AdLoadCallback callback) {
        if (sigAds.get(adId) == null) {
            sigAds.put(adId, new SigFullAd()
                    .setBidding(enableBid));
        }
        sigAds.get(adId).setBidDiscount(discountRate)
                .setBidFloor(ecpm)
                .loadSplash(context, advertId, requestId, adId, innerListener, callback);
    }

    /**
     * Same pattern as loadSig, but it also passes width and height.
     */
    public final void loadBd(String adId, int ecpm, boolean enableBid, AdLoadCallback callback) {
        if (bdAds.get(adId) == null) {
            bdAds.put(adId, new BaiduFullAd()
                    .setBidding(enableBid));
        }
        bdAds.get(adId).setBidDiscount(discountRate)
                .setBidFloor(ecpm)
                .loadSplash(context, advertId, requestId, adId, width, height, innerListener, callback);
    }

    /**
     * Same pattern, passing width and height. The floor is set through setMinEcpm and the discount
     * through setDiscount.
     */
    public final void loadJd(String adId, int ecpm, boolean enableBid, AdLoadCallback callback) {
        if (jdAds.get(adId) == null) {
            jdAds.put(adId, new JdAdAdapter()
                    .setBidding(enableBid));
        }
        jdAds.get(adId).setDiscount(discountRate)
                .setMinEcpm(ecpm)
                .loadSplash(context, advertId, requestId, adId, width, height, innerListener, callback);
    }

    /**
     * Same pattern. Like loadGdt, it passes adId before requestId, unlike the other loaders.
     */
    public final void loadQm(String adId, int ecpm, boolean enableBid, AdLoadCallback callback) {
        if (qmAds.get(adId) == null) {
            qmAds.put(adId, new HailiangAdapter()
                    .withBidding(enableBid));
        }
        qmAds.get(adId).withDiscount(discountRate)
                .withEcpm(ecpm)
                .loadSplash(context, advertId, adId, requestId, innerListener, callback);
    }

    /**
     * Same pattern with no view size. The adapter created here is shown through show(container) in
     * showAd.
     */
    public final void loadAs(String adId, int ecpm, boolean enableBid, AdLoadCallback callback) {
        if (asAds.get(adId) == null) {
            asAds.put(adId, new BeiZiSplashAdapter()
                    .setBidding(enableBid));
        }
        asAds.get(adId).setDiscount(discountRate)
                .setMinEcpm(ecpm)
                .loadSplash(context, advertId, requestId, adId, innerListener, callback);
    }

    /**
     * Same pattern, passing width and height. Its adapter is released by destroySplash in destroy.
     */
    public final void loadYt(String adId, int ecpm, boolean enableBid, AdLoadCallback callback) {
        if (ytAds.get(adId) == null) {
            ytAds.put(adId, new YouTuiAdLoader()
                    .setBidding(enableBid));
        }
        ytAds.get(adId).setDiscount(discountRate)
                .setEcpm(ecpm)
                .loadSplash(context, advertId, requestId, adId, width, height, innerListener, callback);
    }
}

/*
 * Loads a rewarded video for one ad position by running two lists side by side: a waterfall
 * (rewardArray) and a bidding list (bidArray). Both come from a per-position config request, whose
 * last response is cached in preferences as a fallback. loadAd resets state and requests the
 * config. onRequestResponse stores the lists and settings, then posts message 2 to primaryHandler
 * and secondaryHandler, which run loadPrimary and loadSecondary in batches; primaryCallback or
 * secondaryCallback resumes each side once its batch has reported back. Every fill competes on
 * ecpm, and the highest one holds adType and adKey. proxyListener forwards adapter events to the
 * user and passes onLoad only when the waterfall is finished and all bids have returned;
 * biddingResult reports win or loss prices, and showAd shows the winner through its cached
 * adapter.
 */
package cj.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cj.mobile.ad.AdController;
import cj.mobile.ad.BaiduFullAd;
import cj.mobile.ad.CsjAdAdapter;
import cj.mobile.ad.GdtAdLoader;
import cj.mobile.ad.HailiangAdapter;
import cj.mobile.ad.JjRewardAd;
import cj.mobile.ad.KsFullAd;
import cj.mobile.ad.SigFullAd;
import cj.mobile.ad.YmRewardAdapter;
import cj.mobile.ad.YouTuiAdLoader;
import cj.mobile.listener.CJRewardListener;
import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.AdLog;
import cj.mobile.util.HttpCallback;
import cj.mobile.util.HttpUtil;
import cj.mobile.util.PrefsUtil;
import cj.mobile.util.StatsReporter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CJRewardVideo {

    /**
     * Single shared instance returned by getInstance, so every caller shares one load state.
     */
    private static CJRewardVideo instance;

    private JSONArray rewardArray;
    private JSONArray bidArray;
    // 并行请求数
    private int concurrency = 6;
    /**
     * Any value other than 0 lets gdt entries load without a SIM card. A config response replaces
     * it, and optInt gives 0 when lns is absent.
     */
    private int lnsMode = 1;
    // 是否开启填充广告
    private int supplyLevel;
    // 标志位
    private boolean loading;
    /**
     * Set once the user has received onLoad for the current load; loadAd clears it so the next
     * load can notify again.
     */
    private boolean loadNotified;
    /**
     * Set by message 1 of the matching handler. The error reaches the user only when both flags
     * are set and nothing has filled.
     */
    private boolean secondaryDone;
    private boolean primaryDone;
    /**
     * Makes biddingResult run at most once per load, even though onLoad, both handlers and showAd
     * all call it.
     */
    private boolean biddingDone;
    /**
     * Limits the supply load to one try per load, so a supply that also fails ends the waterfall
     * with CJ-10004.
     */
    private boolean supplyTried;
    /**
     * True once every bidding entry has reported or been skipped; showAd also forces it so that
     * bids get settled.
     */
    private boolean canShow;
    /**
     * True once the waterfall has stopped: all entries are done, an entry fell below the current
     * best, or showAd forced it.
     */
    private boolean finished;
    private Context context;
    /**
     * Last error recorded by either side. The handlers pass it to the user once both sides are
     * done without a fill.
     */
    private String errorCode;
    private String errorMsg;
    // 广告位ID
    private String posId;
    // 服务端激励
    private boolean serviceShow;
    // 用户id，服务端激励下发参数
    private String userId;
    // 服务端激励附加参数，服务端激励下发参数
    private String extend;
    /**
     * Taken from rId of a live response, or newly created when the cached config is used. It is
     * passed to every adapter and to the bidding report.
     */
    private String requestId;
    /**
     * Entry counts of the two lists. primaryTotal is cut down when the waterfall stops at an entry
     * cheaper than the current best.
     */
    private int primaryTotal;
    private int secondaryTotal;
    /**
     * Finished or skipped entries per side. Reaching the index posts the next batch, and reaching
     * the total ends that side.
     */
    private int primaryDoneCount;
    private int secondaryDoneCount;
    /**
     * One past the last entry taken on each side, which equals the start of the next batch.
     */
    private int primaryIndex;
    private int secondaryIndex;
    /**
     * Price of the winner that the current one replaced, or -1 if the current winner was the first
     * fill.
     */
    private int secondPrice;
    /**
     * Read from mId in parts per 10000. A waterfall price of 1000 with rate 2000 is compared as
     * 1000 * 8000 / 10000 = 800, and biddingResult divides by the same factor.
     */
    private int discountRate;
    /**
     * Previous winner's values, saved each time a higher fill takes over.
     */
    private boolean lastIsBid;
    /**
     * True when the current winner came from the bidding list; gdt losers receive it in their loss
     * notice.
     */
    private boolean isBid;
    private String lastAdKey;
    private String lastAdType;
    /**
     * Current winner. adKey is the adId key into that platform's adapter map, and adType picks the
     * map in showAd. adType is empty before a fill and after a show, and destory after destroy.
     */
    private String adKey;
    private String adType;
    /**
     * -1 means no fill yet. onLoad needs 0 or more, and the handlers raise the error while it
     * stays below 0.
     */
    private int ecpm = -1;

    /**
     * Adapters cached by adId for each platform. They are reused across loads of the same position
     * and released by destroy.
     */
    private HashMap<String, GdtAdLoader> gdtAds = new HashMap<>();
    private HashMap<String, CsjAdAdapter> csjAds = new HashMap<>();
    private HashMap<String, KsFullAd> ksAds = new HashMap<>();
    private HashMap<String, SigFullAd> sigAds = new HashMap<>();
    private HashMap<String, BaiduFullAd> bdAds = new HashMap<>();
    private HashMap<String, YmRewardAdapter> ymAds = new HashMap<>();
    private HashMap<String, JjRewardAd> jjAds = new HashMap<>();
    private HashMap<String, HailiangAdapter> qmAds = new HashMap<>();
    private HashMap<String, YouTuiAdLoader> ytAds = new HashMap<>();

    /**
     * Created on the first supply load and then kept. It reports through primaryCallback, so its
     * fill competes like a waterfall entry.
     */
    private AdController supplyAd;
    private CJRewardListener userListener;
    /**
     * Any message reloads the current position through loadAd.
     */
    private Handler handleSupply = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            loadAd(posId);
        }
    };

    /**
     * Primary-side driver. Message 1 marks the waterfall as finished. The error reaches the user
     * only once both sides are finished and nothing filled. Message 2 resumes the waterfall from
     * primaryIndex.
     */
    @SuppressLint("HandlerLeak")
    private Handler primaryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    primaryDone = true;
                    // Whichever side reports last raises the error. biddingResult runs first, but
                    // it returns early unless canShow and finished are both set.
                    if (secondaryDone && primaryDone && (ecpm < 0)) {
                        loading = false;
                        biddingResult();
                        proxyListener.onError(errorCode, errorMsg);
                    }
                    break;
                case 2:
                    // Runs the next waterfall batch from where the last one stopped. The message
                    // is queued on the main looper rather than run inside the callback that posted
                    // it.
                    loadPrimary(rewardArray, primaryIndex);
                    break;
            }
        }
    };

    /**
     * Bidding-side twin of primaryHandler: message 1 marks the bidding list done, and message 2
     * runs the next bidding batch from secondaryIndex.
     */
    @SuppressLint("HandlerLeak")
    private Handler secondaryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    secondaryDone = true;
                    if (secondaryDone && primaryDone && (ecpm < 0)) {
                        loading = false;
                        biddingResult();
                        proxyListener.onError(errorCode, errorMsg);
                    }
                    break;
                case 2:
                    loadSecondary(bidArray, secondaryIndex);
                    break;
            }
        }
    };

    public String getAdType() {
        return adType;
    }

    /**
     * Returns 0 whenever discountRate is 0. Otherwise it returns the stored winning price, without
     * the division that biddingResult applies.
     */
    public int getEcpm() {
        if (discountRate == 0) {
            return 0;
        }
        return ecpm;
    }

    private String adTypeName = "";

    public boolean isLoading() {
        return loading;
    }

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static CJRewardVideo getInstance(){
        if (instance == null){
            instance = new CJRewardVideo();
        }
        return instance;
    }

    /**
     * True only while a fill waits to be shown: adType names a platform rather than being empty
     * (reset by loadAd and showAd) or destory (set by destroy).
     */
    public boolean isValid() {
        return adType != null && !adType.equals("") && !adType.equals("destory");
    }

    /**
     * Given to every adapter as its event listener. Each event reaches the user only when a user
     * listener is set, and onLoad is gated as well.
     */
    private CJRewardListener proxyListener = new CJRewardListener() {
        @Override
        public void onShow() {
            if (userListener != null) {
                userListener.onShow();
            }
        }

        @Override
        public void onError(String code, String message) {
            if (userListener != null) {
                userListener.onError(code, message);
            }
        }

        @Override
        public void onClick() {
            if (userListener != null) {
                userListener.onClick();
            }
        }

        @Override
        public void onVideoStart() {
            if (userListener != null) {
                userListener.onVideoStart();
            }
        }

        @Override
        public void onVideoEnd() {
            if (userListener != null) {
                userListener.onVideoEnd();
            }
        }

        @Override
        public void onReward(String rewardInfo) {
            if (userListener != null) {
                userListener.onReward(rewardInfo);
            }
        }

        @Override
        public void onClose() {
            if (userListener != null) {
                userListener.onClose();
            }
        }

        @Override
        public void onLoad() {
            // onLoad reaches the user only once per load (loadNotified guard). It also needs the
            // waterfall finished, all bids returned (canShow) and some fill (ecpm >= 0). Adapters
            // may call it early; those calls are ignored until every condition holds.
            if (!loadNotified && finished && canShow && ecpm >= 0) {
                loading = false;
                loadNotified = true;
                AdLog.debug("reward", "onLoad");
                // Bids are settled before the user hears of the load, so adapters learn win or
                // loss even if showAd is never called.
                biddingResult();
                if (userListener != null) {
                    userListener.onLoad();
                }
            }
        }
    };

    /**
     * Receives the results of waterfall requests and of the supply request.
     */
    private AdLoadCallback primaryCallback = new AdLoadCallback() {
        @Override
        public void onSuccess(String plat, String adKey, int ecpm) {
            // primaryDoneCount counts every finished primary request, filled or not, plus skipped
            // entries.
            primaryDoneCount++;
            AdLog.debug("load-success", plat + "-" + adKey + "-" + ecpm);
            // A higher price replaces the winner. The previous winner's price becomes secondPrice,
            // which is reported to the winner as the runner-up price. isBid=false marks a
            // waterfall fill.
            if (ecpm > CJRewardVideo.this.ecpm) {
                lastAdType = adType;
                secondPrice = CJRewardVideo.this.ecpm;
                lastIsBid = isBid;
                isBid = false;
                lastAdKey = CJRewardVideo.this.adKey;
                CJRewardVideo.this.ecpm = ecpm;
                adType = plat;
                CJRewardVideo.this.adKey = adKey;
            }
            // When every entry taken so far has reported, the next batch is posted. After the last
            // batch this reruns loadPrimary past the end, and its closing code then chooses
            // between onLoad, supply and the error.
            if (primaryDoneCount >= primaryIndex) {
                primaryHandler.sendEmptyMessage(2);
            }
            // Once the count reaches the total, the waterfall is finished; onLoad still waits for
            // canShow and a fill.
            if (primaryDoneCount >= primaryTotal) {
                finished = true;
                proxyListener.onLoad();
            }
        }

        @Override
        public void onError(String plat, String message) {
            // A failed request counts the same as a filled one for batching and completion; only
            // the winner is left unchanged.
            primaryDoneCount++;
            if (primaryDoneCount >= primaryIndex) {
                primaryHandler.sendEmptyMessage(2);
            }
            if (primaryDoneCount >= primaryTotal) {
                finished = true;
                proxyListener.onLoad();
            }
        }
    };

    /**
     * Receives the results of bidding requests. It mirrors primaryCallback but sets canShow
     * instead of finished, so onLoad needs both sides to complete.
     */
    private AdLoadCallback secondaryCallback = new AdLoadCallback() {

        @Override
        public void onSuccess(String plat, String adKey, int ecpm) {
            AdLog.debug("load-success", plat + "-" + adKey + "-" + ecpm);
            secondaryDoneCount++;
            if (secondaryDoneCount >= secondaryIndex) {
                secondaryHandler.sendEmptyMessage(2);
            }
            // Bid fills replace the winner under the same rule as waterfall fills: only a strictly
            // higher ecpm wins, so a tie keeps the earlier fill.
            if (ecpm > CJRewardVideo.this.ecpm) {
                lastAdType = adType;
                secondPrice = CJRewardVideo.this.ecpm;
                lastIsBid = isBid;
                // isBid=true marks a fill that came from the bidding side.
                isBid = true;
                lastAdKey = CJRewardVideo.this.adKey;
                CJRewardVideo.this.ecpm = ecpm;
                adType = plat;
                CJRewardVideo.this.adKey = adKey;
            }
            if (secondaryDoneCount >= secondaryTotal) {
                // 竞价广告已全部返回
                canShow = true;
                proxyListener.onLoad();
            }
        }

        @Override
        public void onError(String plat, String message) {
            secondaryDoneCount++;
            if (secondaryDoneCount >= secondaryIndex) {
                secondaryHandler.sendEmptyMessage(2);
            }
            if (secondaryDoneCount >= secondaryTotal) {
                // 竞价广告已全部返回
                canShow = true;
                proxyListener.onLoad();
            }
        }
    };

    /**
     * cjPosId must not be null, since equals is called on it. A new position destroys every cached
     * adapter first, while the same position keeps them for reuse.
     */
    public void loadAd(String cjPosId) {
        if (!cjPosId.equals(this.posId)) {
            this.destroy();
        }
        // 状态复位
        loading = true;
        // Every flag and counter returns to its start value so this load's callbacks count from
        // zero. The empty adType keeps isValid false until a new fill arrives.
        canShow = false;
        finished = false;
        biddingDone = false;
        ecpm = -1;
        primaryDoneCount = 0;
        secondaryDoneCount = 0;
        supplyTried = false;
        //更新广告位ID
        posId = cjPosId;
        //默认不允许渲染
        loadNotified = false;
        primaryDone = false;
        secondaryDone = false;
        adType = "";
        primaryIndex = 0;
        secondaryIndex = 0;
        new StatsReporter().report();
        AdLog.log("开始调用RewardVideo", cjPosId);
        // The request carries the app id and the position; its response drives the rest of the
        // load.
        Map<String, Object> params = new HashMap<>();
        params.put("app\u212aey", AdConfig.appId);
        params.put("advertId", cjPosId);
        // On failure, the last cached response for this position is reused with a newly created
        // request id. With no cache, both sides are ended with CJ-10001, which the handlers pass
        // to the user.
        HttpUtil.request(context, "https://api.example/ad/map", params, new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                AdLog.log("init-error", "code:" + e.hashCode() + "-msg:" + e.getMessage());
                //缓存为空
                if (PrefsUtil.getString(context, "ad" + posId).equals("")) {
                    errorCode = "CJ-10001";
                    errorMsg = "网络状态较差，请稍后重试~";
                    primaryHandler.sendEmptyMessage(1);
                    secondaryHandler.sendEmptyMessage(1);
                } else {
                    //缓存有内容
                    onRequestResponse(PrefsUtil.getString(context, "ad" + posId), AdConfig.createRequestId());
                }
            }

            @Override
            public void onSuccess(String response) {
                // The empty id tells onRequestResponse to read rId from the response itself.
                onRequestResponse(response, "");
                //缓存最新数据
                PrefsUtil.putString(context, "ad" + posId, response);
            }
        });
    }

    /**
     * Sets the position without any reset; loadAd later compares the new position against it when
     * deciding whether to destroy the adapters.
     */
    public CJRewardVideo setCjPosId (String cjPosId) {
        posId = cjPosId;
        return this;
    }

    /**
     * Handed to the winning adapter at show time, together with userId and extend.
     */
    public CJRewardVideo setIsServiceShow(boolean isServiceShow) {
        serviceShow = isServiceShow;
        return this;
    }

    public CJRewardVideo setIsPreLoad(boolean isPreLoad) {
        return this;
    }

    /**
     * Context for the config request and for all adapter loads; if it is null, both sides end with
     * CJ-10006.
     */
    public CJRewardVideo setMainActivity(Context mainActivity) {
        context = mainActivity;
        return this;
    }

    public CJRewardVideo setUserId(String id) {
        userId = id;
        return this;
    }

    public CJRewardVideo setExtend(String extendInfo) {
        extend = extendInfo;
        return this;
    }

    public CJRewardVideo setListener(CJRewardListener listener) {
        userListener = listener;
        return this;
    }

    /**
     * Starts one batch of the waterfall at index start. Entries are taken in list order; an entry
     * cheaper than the current best ends the waterfall. The code after the loop runs when start is
     * already at or past the end of the list, or when the batch that reaches the end skipped every
     * entry.
     */
    private void loadPrimary(JSONArray array, int start) {
        // Only the waterfall side ends here; loadSecondary makes the same check for the bidding
        // side.
        if (context == null) {
            errorCode = "CJ-10006";
            errorMsg = "上下文为null";
            primaryHandler.sendEmptyMessage(1);
            return;
        }
        // A null list counts as empty, so the loop is skipped and the closing code runs at once.
        primaryTotal = array == null ? 0 : array.length();
        int skipped = 0;
        int i = start;
        while (i < primaryTotal) {
            JSONObject jsonObject = array.optJSONObject(i);
            // primaryIndex is one past the entry being handled, so it equals the number of entries
            // consumed so far.
            primaryIndex = ++i;
            String platform = jsonObject.optString("plat");
            // sort is read as the entry's price. Because a cheaper entry stops the walk, the walk
            // relies on the list being ordered highest first.
            int price = jsonObject.optInt("sort");
            String adId = jsonObject.optString("id");
            // A suffix after a dash is dropped, so gdt-2 is handled as gdt; a dash at index 0 is
            // kept.
            if (platform.indexOf("-") > 0){
                platform = platform.substring(0, platform.indexOf("-"));
            }
            String token = jsonObject.optString("token");
            // Example: price 500 with rate 1000 compares as 450. Only this comparison uses the
            // discounted price; adapters get the raw price along with discountRate.
            int discountedPrice = (discountRate != 0) ? (int) (price * (10000.0 - discountRate) / 10000.0) : price;
            if (discountedPrice < ecpm) {
                AdLog.log("reward----" + platform, adId + "-已出最高价格高于当前保价");
                // Cutting the total to the entries already started lets their callbacks finish the
                // waterfall when the count reaches it.
                primaryTotal = primaryIndex - 1;
                // 本批第一个广告已低于当前最高价
                if (i - 1 == start) {
                    // Nothing from this batch is in flight, so no callback would come; the
                    // waterfall has to end here.
                    finished = true;
                    proxyListener.onLoad();
                }
                return;
            }
            // Each skip still counts as done, which keeps the batch and completion counts aligned
            // with the entries taken.
            switch (platform) {
                case "gdt":
                    // 无手机卡时跳过广点通
                    if (lnsMode == 0 && AdConfig.simCardState == 0) {
                        skipped++;
                        primaryDoneCount++;
                        AdLog.log("reward----" + platform, "无手机卡，跳过");
                    } else if (TextUtils.isEmpty(adId) || !AdConfig.gdtInit) {
                        skipped++;
                        primaryDoneCount++;
                        AdLog.log("reward----" + platform, "未初始化，跳过");
                    } else {
                        loadGdt(adId.trim(), price, false, primaryCallback);
                    }
                    break;
                // csj and gm entries both load through the csj adapter.
                case "csj":
                    // 穿山甲
                case "gm":
                    if (TextUtils.isEmpty(adId) || !AdConfig.csjInit) {
                        skipped++;
                        primaryDoneCount++;
                        AdLog.log("reward----" + platform, "未初始化，跳过");
                    } else {
                        loadCsj(adId.trim(), price, false, primaryCallback);
                    }
                    break;
                case "sig":
                    if (TextUtils.isEmpty(adId) || !AdConfig.sigInit) {
                        skipped++;
                        primaryDoneCount++;
                        AdLog.log("reward----" + platform, "未初始化，跳过");
                    } else {
                        loadSig(adId.trim(), price, false, primaryCallback);
                    }
                    break;
                case "ks":
                    // 快手
                    if (TextUtils.isEmpty(adId) || !AdConfig.ksInit) {
                        skipped++;
                        primaryDoneCount++;
                        AdLog.log("reward----" + platform, "未初始化，跳过");
                    } else {
                        loadKs(adId.trim(), price, token, false, primaryCallback);
                    }
                    break;
                case "bd":
                    if (TextUtils.isEmpty(adId) || !AdConfig.bdInit) {
                        skipped++;
                        primaryDoneCount++;
                        AdLog.log("reward----" + platform, "未初始化，跳过");
                    } else {
                        loadBd(adId.trim(), price, false, primaryCallback);
                    }
                    break;
                case "ym":
                    if (TextUtils.isEmpty(adId) || !AdConfig.ymInit) {
                        skipped++;
                        primaryDoneCount++;
                        AdLog.log("reward----" + platform, "未初始化，跳过");
                    } else {
                        loadYm(adId.trim(), price, false, primaryCallback);
                    }
                    break;
                case "jj":
                    if (TextUtils.isEmpty(adId) || !AdConfig.jjInit) {
                        skipped++;
                        primaryDoneCount++;
                        AdLog.log("reward----" + platform, "未初始化，跳过");
                    } else {
                        loadJj(adId.trim(), price, false, primaryCallback);
                    }
                    break;
                case "qm":
                    if (TextUtils.isEmpty(adId) || !AdConfig.qmInit) {
                        skipped++;
                        primaryDoneCount++;
                        AdLog.log("reward----" + platform, "未初始化，跳过");
                    } else {
                        loadQm(adId.trim(), price, false, primaryCallback);
                    }
                    break;
                case "yt":
                    if (TextUtils.isEmpty(adId) || !AdConfig.ytInit) {
                        skipped++;
                        primaryDoneCount++;
                        AdLog.log("reward----" + platform, "未初始化，跳过");
                    } else {
                        loadYt(adId.trim(), price, false, primaryCallback);
                    }
                    break;
                // Unknown platforms are logged and skipped.
                default:
                    skipped++;
                    primaryDoneCount++;
                    AdLog.log("reward----" + platform, "不在正规渠道内，请联系广告商且提供log日志");
                    break;
            }
            // Skipped entries do not use up a concurrency slot. Example: con 6 with 2 skips stops
            // after 8 entries. The batch also stops at the last entry if it started a request, and
            // completion then comes from the callbacks.
            if ((primaryIndex - start) >= (concurrency + skipped) || (primaryIndex == primaryTotal && skipped < primaryIndex - start)) {
                // Example with con 6 and 10 entries, none skipped: the first batch takes entries 0
                // to 5 and returns here. After six callbacks, the next batch takes 6 to 9 and
                // returns on the last entry, and the tenth callback then finishes the waterfall.
                return;
            }
        }
        // Reached with no request in flight, so the outcome is settled here.
        if (ecpm >= 0) {
            // 有价格
            finished = true;
            proxyListener.onLoad();
        } else if (supplyLevel < 1 || supplyTried) {
            finished = true;
            errorCode = "CJ-10004";
            errorMsg = "广告填充失败，请稍后尝试~";
            primaryHandler.sendEmptyMessage(1);
        } else {
            // Set before loading, so the rerun of loadPrimary after the supply callback reaches
            // the error branch instead of trying supply again.
            supplyTried = true;
            AdLog.debug("rewardvideo-Supply", "Supply");
            loadSupplyAd(supplyLevel);
        }
    }

    /**
     * Runs bidding batches like loadPrimary, but with no price floor and no supply. Every entry
     * loads with bidding enabled and reports through secondaryCallback.
     */
    private void loadSecondary(JSONArray jsonArray, int start) {
        if (context == null) {
            errorCode = "CJ-10006";
            errorMsg = "activity已被销毁，请确保activity保持活跃状态";
            secondaryHandler.sendEmptyMessage(1);
            // activity已被销毁
            return;
        }
        // A null list counts as empty.
        secondaryTotal = jsonArray == null ? 0 : jsonArray.length();
        int skipped = 0;
        int i = start;
        while (i < secondaryTotal) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            secondaryIndex = ++i;
            String platform = jsonObject.optString("plat");
            int price = jsonObject.optInt("sort");
            String adId = jsonObject.optString("id");
            if (platform.indexOf("-") > 0){
                platform = platform.substring(0, platform.indexOf("-"));
            }
            String token = jsonObject.optString("token");
            // Only gdt, sig, ks, bd, qm and yt are loaded on this side; csj, gm, ym, jj and any
            // other platform are skipped.
            switch (platform) {
                case "gdt":
                    // 无手机卡时跳过广点通
                    if (lnsMode == 0 && AdConfig.simCardState == 0) {
                        skipped++;
                        secondaryDoneCount++;
                        AdLog.log("reward----" + platform, "无手机卡，跳过");
                    } else if (TextUtils.isEmpty(adId) || !AdConfig.gdtInit) {
                        skipped++;
                        secondaryDoneCount++;
                        AdLog.log("reward----" + platform, "未初始化，跳过");
                    } else {
                        loadGdt(adId.trim(), price, true, secondaryCallback);
                    }
                    break;
                case "sig":
                    if (TextUtils.isEmpty(adId) || !AdConfig.sigInit) {
                        skipped++;
                        secondaryDoneCount++;
                        AdLog.log("reward----" + platform, "未初始化，跳过");
                    } else {
                        loadSig(adId.trim(), price, true, secondaryCallback);
                    }
                    break;
                case "ks":
                    // 快手
                    if (TextUtils.isEmpty(adId) || !AdConfig.ksInit) {
                        skipped++;
                        secondaryDoneCount++;
                        AdLog.log("reward----" + platform, "未初始化，跳过");
                    } else {
                        loadKs(adId.trim(), price, token, true, secondaryCallback);
                    }
                    break;
                case "bd":
                    if (TextUtils.isEmpty(adId) || !AdConfig.bdInit) {
                        skipped++;
                        secondaryDoneCount++;
                        AdLog.log("reward----" + platform, "未初始化，跳过");
                    } else {
                        loadBd(adId.trim(), price, true, secondaryCallback);
                    }
                    break;
                case "qm":
                    if (TextUtils.isEmpty(adId) || !AdConfig.qmInit) {
                        skipped++;
                        secondaryDoneCount++;
                        AdLog.log("reward----" + platform, "未初始化，跳过");
                    } else {
                        loadQm(adId.trim(), price, true, secondaryCallback);
                    }
                    break;
                case "yt":
                    if (TextUtils.isEmpty(adId) || !AdConfig.ytInit) {
                        skipped++;
                        secondaryDoneCount++;
                        AdLog.log("reward----" + platform, "未初始化，跳过");
                    } else {
                        loadYt(adId.trim(), price, true, secondaryCallback);
                    }
                    break;
                default:
                    skipped++;
                    secondaryDoneCount++;
                    AdLog.log("reward----" + platform, "不在正规渠道内，请联系广告商且提供log日志");
                    break;
            }
            // Same batching rule as the waterfall. A last batch made only of skipped entries goes on
            // to the end below, since no callback will come.
            if ((secondaryIndex - start) >= (concurrency + skipped) || (secondaryIndex == secondaryTotal && skipped < secondaryIndex - start)) {
                // canShow is set here without calling onLoad; the callbacks call onLoad when the
                // last bid reports.
                if (secondaryDoneCount >= secondaryTotal) {
                    canShow = true;
                }
                return;
            }
        }
        // An empty or all-skipped bidding list must not block onLoad, so it counts as all bids returned.
        if (secondaryDoneCount >= secondaryTotal) {
            canShow = true;
            proxyListener.onLoad();
        }
        // Also reached after the last batch, since its final callback reruns this method past the
        // end. Message 1 then marks the bidding side done, and the error surfaces only if the
        // waterfall is also done with no fill.
        errorCode = "CJ-10004";
        errorMsg = "广告填充失败，请稍后尝试~";
        secondaryHandler.sendEmptyMessage(1);
    }


    /**
     * Each loader creates an adapter per adId on first use and reuses it afterward. The bidding
     * flag is applied only at creation, so a reused adapter keeps its first flag. Adapters get
     * discountRate, the raw list price, proxyListener for events and the side's callback for
     * results.
     */
    private void loadGdt(String adId, int realPrice, boolean bidding, AdLoadCallback callback) {
        if (gdtAds.get(adId) == null) {
            gdtAds.put(adId, new GdtAdLoader().setBiddingEnabled(bidding));
        }
        gdtAds.get(adId).setDiscountRate(discountRate).setExpectCostPriceValue(realPrice).loadReward(context, adId, posId, requestId, proxyListener, callback);
    }

    private void loadCsj(String adId, int realPrice, boolean bidding, AdLoadCallback callback) {
        if (csjAds.get(adId) == null) {
            csjAds.put(adId, new CsjAdAdapter());
        }
        csjAds.get(adId).withPriceDeduction(discountRate).withBidPrice(realPrice).loadRewardAd(context, adId, posId, requestId, proxyListener, callback);
    }

    private void loadKs(String adId, int realPrice, String token, boolean bidding, AdLoadCallback callback) {
        if (ksAds.get(adId) == null) {
            ksAds.put(adId, new KsFullAd().setBidding(bidding));
        }
        // The entry's token is passed on through setAppId.
        ksAds.get(adId).setBidDiscount(discountRate).setAppId(token).setBidFloor(realPrice).loadReward(context, requestId, adId, posId, proxyListener, callback);
    }

    private void loadSig(String adId, int realPrice, boolean bidding, AdLoadCallback callback) {
        if (sigAds.get(adId) == null) {
            sigAds.put(adId, new SigFullAd().setBidding(bidding));
        }
        sigAds.get(adId).setBidDiscount(discountRate).setBidFloor(realPrice).loadReward(context, requestId, adId, posId, proxyListener, callback);
    }

    private void loadBd(String adId, int realPrice, boolean bidding, AdLoadCallback callback) {
        if (bdAds.get(adId) == null) {
            bdAds.put(adId, new BaiduFullAd().setBidding(bidding));
        }
        bdAds.get(adId).setBidDiscount(discountRate).setBidFloor(realPrice).loadReward(context, adId, posId, requestId, proxyListener, callback);
    }

    private void loadJj(String adId, int realPrice, boolean bidding, AdLoadCallback callback) {
        if (jjAds.get(adId) == null) {
            jjAds.put(adId, new JjRewardAd());
        }
        jjAds.get(adId).setDeductRate(discountRate).setPrice(realPrice).loadReward(context, adId, posId, requestId, proxyListener, callback);
    }

    private void loadYm(String adId, int realPrice, boolean bidding, AdLoadCallback callback) {
        if (ymAds.get(adId) == null) {
            ymAds.put(adId, new YmRewardAdapter());
        }
        ymAds.get(adId).setBidRatio(discountRate).setPrice(realPrice).loadRewardAd(context, adId, posId, requestId, proxyListener, callback);
    }

    private void loadQm(String adId, int realPrice, boolean bidding, AdLoadCallback callback) {
        if (qmAds.get(adId) == null) {
            qmAds.put(adId, new HailiangAdapter().withBidding(bidding));
        }
        qmAds.get(adId).withDiscount(discountRate).withEcpm(realPrice).loadReward(context, adId, posId, requestId, proxyListener, callback);
    }

    private void loadYt(String adId, int realPrice, boolean bidding, AdLoadCallback callback) {
        if (ytAds.get(adId) == null) {
            ytAds.put(adId, new YouTuiAdLoader().setBidding(bidding));
        }
        ytAds.get(adId).setDiscount(discountRate).setEcpm(realPrice).loadReward(context, adId, posId, requestId, proxyListener, callback);
    }

    public void showAd(Activity activity) {
        // After destroy, nothing is shown and no listener event is raised.
        if ("destory".equals(adType)) {
            return;
        }
        // Forcing both flags makes biddingResult settle the bids now, even if onLoad never fired,
        // for example when showing before every bid returned.
        canShow = true;
        finished = true;
        biddingResult();
        AdLog.debug("reward-show", adType + "-"+ adKey + "-" + ecpm);
        if (adType != null && !adType.equals("")) {
            switch (adType) {
                case "gdt":
                    // Server-side reward settings and user data reach the winner just before its
                    // show.
                    gdtAds.get(adKey).setServerVerify(serviceShow).setUserInfo(userId, extend);
                    gdtAds.get(adKey).showReward(activity);
                    break;
                case "csj":
                    csjAds.get(adKey).withClientRewardMode(serviceShow).withUserInfo(userId, extend);
                    csjAds.get(adKey).showRewardAd(activity);
                    break;
                case "ks":
                    ksAds.get(adKey).setVerifyEnabled(serviceShow).setUserInfo(userId, extend);
                    ksAds.get(adKey).showRewardAd(activity);
                    break;
                case "sig":
                    sigAds.get(adKey).setVerifyEnabled(serviceShow).setUserInfo(userId, extend);
                    sigAds.get(adKey).showRewardAd(activity);
                    break;
                case "bd":
                    bdAds.get(adKey).setVerifyEnabled(serviceShow).setUserInfo(userId, extend);
                    bdAds.get(adKey).showRewardAd(activity);
                    break;
                case "ym":
                    ymAds.get(adKey).setReportAfterShow(serviceShow).setUserInfo(userId, extend);
                    ymAds.get(adKey).showRewardAd(activity);
                    break;
                case "jj":
                    jjAds.get(adKey).setReportOnShow(serviceShow).setUserInfo(userId, extend);
                    jjAds.get(adKey).show(activity);
                    break;
                case "qm":
                    qmAds.get(adKey).withServerVerify(serviceShow).setUserInfo(userId, extend);
                    qmAds.get(adKey).showRewardVideo(activity);
                    break;
                case "yt":
                    ytAds.get(adKey).setClientReward(serviceShow).setUserInfo(userId, extend);
                    ytAds.get(adKey).showReward(activity);
                    break;
                // The sup branch shows the supply controller rather than a cached adapter.
                case "sup":
                    supplyAd.setReportAfterShow(serviceShow).setUserInfo(userId, extend);
                    supplyAd.showRewardAd(activity);
                    break;
            }
            // Clearing adType makes the fill single-use: isValid turns false, and a second showAd
            // reports CJ-10007.
            adType = "";
        } else {
            proxyListener.onError("CJ-10007", "请先确认load成功，再进行展示");
        }
    }

    /**
     * Tells cached adapters the outcome of this load and reports it. It runs once per load, and
     * only after the waterfall is finished and all bids have returned.
     */
    public void biddingResult() {
        if (biddingDone||!canShow||!finished){
            return;
        }
        int realEcpm = ecpm;
        int realSecondPrice = secondPrice;
        // Undoes the waterfall discount: ecpm 800 with discountRate 2000 gives 800 / 0.8 = 1000,
        // and a secondPrice of -1 gives (int) -1.25 = -1.
        if (discountRate != 0) {
            double rate = (10000d - discountRate) / 10000d;
            realEcpm = (int) (realEcpm / rate);
            realSecondPrice = (int) (realSecondPrice / rate);
        }
        HttpUtil.reportBidding(context, posId, discountRate, requestId);
        biddingDone = true;
        // Stores the winning platform and the undiscounted price for this position.
        AdConfig.saveBidResult(context, posId, adType, realEcpm);
        // Only the gdt, ks, sig, bd and qm adapters receive win or loss notices. An adapter wins
        // when its map key equals adKey.
        Iterator<Map.Entry<String, GdtAdLoader>> gdt = gdtAds.entrySet().iterator();
        while (gdt.hasNext()) {
            Map.Entry<String, GdtAdLoader> entry = gdt.next();
            GdtAdLoader value = entry.getValue();
            final String key = entry.getKey();
            // Losers are told the winning price. The winner is told the runner-up price
            // (secondPrice), which is -1 if nothing filled before it.
            if (!key.equals(adKey)) {
                // 未赢得广告竞价
                value.sendBiddingLoss(realEcpm, isBid, adType);
            } else {
                // 赢得广告竞价
                value.sendBiddingWin(realSecondPrice);
            }
        }
        Iterator<Map.Entry<String, KsFullAd>> ks = ksAds.entrySet().iterator();
        while (ks.hasNext()) {
            Map.Entry<String, KsFullAd> entry = ks.next();
            KsFullAd value = entry.getValue();
            final String key = entry.getKey();
            if (!key.equals(adKey)) {
                // 未赢得广告竞价
                value.reportBidLoss(realEcpm, adType);
            } else {
                // 赢得广告竞价
                value.reportBidWin(realSecondPrice);
            }
        }
        Iterator<Map.Entry<String, SigFullAd>> sig = sigAds.entrySet().iterator();
        while (sig.hasNext()) {
            Map.Entry<String, SigFullAd> entry = sig.next();
            SigFullAd value = entry.getValue();
            final String key = entry.getKey();
            if (!key.equals(adKey)) {
                // 未赢得广告竞价
                value.reportBidLoss(realEcpm, adType);
            } else {
                // 赢得广告竞价
                value.reportBidWin(realSecondPrice);
            }
        }
        Iterator<Map.Entry<String, BaiduFullAd>> bd = bdAds.entrySet().iterator();
        while (bd.hasNext()) {
            Map.Entry<String, BaiduFullAd> entry = bd.next();
            BaiduFullAd value = entry.getValue();
            final String key = entry.getKey();
            // The bd loss notice carries no price.
            if (!key.equals(adKey)) {
                // 未赢得广告竞价
                value.reportBidLoss();
            } else {
                // 赢得广告竞价
                value.reportBidWin(realSecondPrice);
            }
        }
        Iterator<Map.Entry<String, HailiangAdapter>> qm = qmAds.entrySet().iterator();
        while (qm.hasNext()) {
            Map.Entry<String, HailiangAdapter> entry = qm.next();
            HailiangAdapter value = entry.getValue();
            final String key = entry.getKey();
            if (!key.equals(adKey)) {
                // 未赢得广告竞价
                value.reportBidLoss(realEcpm, adType);
            } else {
                // 赢得广告竞价
                value.reportBidWin(realSecondPrice);
            }
        }
    }

    /**
     * Called by loadAd on a position change. destory makes isValid false and turns showAd into a
     * no-op until a new fill. Each adapter is released before the maps are cleared, so the next
     * load builds fresh ones.
     */
    public void destroy() {
        adType = "destory";
        secondaryTotal = 0;
        primaryTotal = 0;
        Iterator<Map.Entry<String, GdtAdLoader>> gdt = gdtAds.entrySet().iterator();
        while (gdt.hasNext()) {
            gdt.next().getValue().destroyRewardAd();
        }

        Iterator<Map.Entry<String, BaiduFullAd>> bd = bdAds.entrySet().iterator();
        while (bd.hasNext()) {
            bd.next().getValue().destroy();
        }

        Iterator<Map.Entry<String, JjRewardAd>> jj = jjAds.entrySet().iterator();
        while (jj.hasNext()) {
            jj.next().getValue().destroy();
        }

        Iterator<Map.Entry<String, YmRewardAdapter>> ym = ymAds.entrySet().iterator();
        while (ym.hasNext()) {
            ym.next().getValue().destroy();
        }

        Iterator<Map.Entry<String, CsjAdAdapter>> csj = csjAds.entrySet().iterator();
        while (csj.hasNext()) {
            csj.next().getValue().clearRewardAd();
        }

        Iterator<Map.Entry<String, KsFullAd>> ks = ksAds.entrySet().iterator();
        while (ks.hasNext()) {
            ks.next().getValue().releaseRewardAd();
        }

        Iterator<Map.Entry<String, SigFullAd>> sig = sigAds.entrySet().iterator();
        while (sig.hasNext()) {
            sig.next().getValue().destroy();
        }

        Iterator<Map.Entry<String, HailiangAdapter>> qm = qmAds.entrySet().iterator();
        while (qm.hasNext()) {
            qm.next().getValue().destroyAd();
        }

        Iterator<Map.Entry<String, YouTuiAdLoader>> yt = ytAds.entrySet().iterator();
        while (yt.hasNext()) {
            yt.next().getValue().destroyReward();
        }

        ytAds.clear();
        bdAds.clear();
        gdtAds.clear();
        csjAds.clear();
        sigAds.clear();
        ymAds.clear();
        qmAds.clear();
        ksAds.clear();
        jjAds.clear();
    }

    /**
     * Reports into primaryCallback, so the supply result pushes primaryDoneCount to the total and
     * finishes the waterfall like any entry.
     */
    private void loadSupplyAd(int level) {
        if (supplyAd == null) {
            supplyAd = new AdController();
        }
        supplyAd.setAdLevel(level).loadRewardAd(context, posId, requestId, proxyListener, primaryCallback);
    }

    /**
     * cachedRequestId is empty for a live response, in which case rId is read from the response;
     * otherwise the given id is used.
     */
    private void onRequestResponse(String response, String cachedRequestId) {
        // Without SDK init, only the user is told; neither handler is messaged, so neither side
        // starts.
        if (!AdConfig.initialized) {
            proxyListener.onError("CJ-10005", "请检查初始化是否成功");
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("code");
            String message = json.optString("message");
            if (code == 1) {
                rewardArray = json.optJSONArray("data");
                bidArray = json.optJSONArray("bid");
                if (!cachedRequestId.equals("")) {
                    requestId = cachedRequestId;
                } else {
                    requestId = json.optString("rId");
                }
                // optInt gives 0 for a missing key. A con of 0 or less becomes 6, while a missing
                // fp, lns or mId means no supply, gdt skipped without a SIM card, and no discount.
                concurrency = json.optInt("con");
                concurrency = (concurrency < 1) ? 6 : concurrency;
                supplyLevel = json.optInt("fp");
                lnsMode = json.optInt("lns");
                discountRate = json.optInt("mId");
                AdLog.debug("reward-http", requestId + "-" + concurrency + "-" + lnsMode);
                // Both sides start at once, each handler calling its loader with its index, which
                // loadAd set to 0.
                primaryHandler.sendEmptyMessage(2);
                secondaryHandler.sendEmptyMessage(2);
            } else {
                // A code other than 1 becomes CJ- plus the code, carries the server message, and
                // ends both sides.
                errorCode = "CJ-" + code;
                errorMsg = message;
                primaryHandler.sendEmptyMessage(1);
                secondaryHandler.sendEmptyMessage(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorCode = "CJ-10002";
            errorMsg = "数据解析失败";
            primaryHandler.sendEmptyMessage(1);
            secondaryHandler.sendEmptyMessage(1);
        }
    }
}

/*
 * Loads one full-screen video ad by fetching a placement list from a server and running two queues
 * side by side on the main thread: a waterfall list ("data") and a bidding list ("bid"). Each
 * queue launches its loaders in windows of up to concurrency entries. Each loader reports to
 * normalListener or bidListener, which count completions, keep the highest price as the leader and
 * move the previous leader into the second* fields, and then ask the queue's Handler for the next
 * window. forwardListener.onLoad tells the caller once both queues are done and a price exists; if
 * both queues end with none, the caller gets onError. loadAd must come first, and showAd only
 * after onLoad.
 */
package cj.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cj.mobile.ad.BaiduFullAd;
import cj.mobile.ad.CsjAdAdapter;
import cj.mobile.ad.GdtAdLoader;
import cj.mobile.ad.KsFullAd;
import cj.mobile.ad.SigFullAd;
import cj.mobile.listener.CJFullListener;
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

public class CJFullScreenVideo {
    public Activity activity;
    public CJFullListener listener;
    /**
     * Loaders per platform, keyed by the entry's "id". load* creates them lazily and reuses them
     * for a repeated key, and destroy empties them. biddingResult and showAd look the winner up
     * here by currentKey.
     */
    public Map<String, GdtAdLoader> gdtAds = new HashMap<>();
    public Map<String, CsjAdAdapter> csjAds = new HashMap<>();
    public Map<String, KsFullAd> ksAds = new HashMap<>();
    public Map<String, BaiduFullAd> baiduAds = new HashMap<>();
    public Map<String, SigFullAd> sigAds = new HashMap<>();
    public String advertId;//聚场id
    public JSONArray dataArray;//数据集合
    /**
     * One past the last waterfall entry already launched. Callbacks compare doneCount with it to
     * tell when the current window has fully reported.
     */
    public int dataIndex;//数据索引
    /**
     * Starts as the length of the data array. fillNormalList may lower it to stop loading entries
     * whose price cannot win.
     */
    public int dataCount;//数据数量
    public int doneCount;//完成数量

    public String adType = "", platform;//广告类型、平台（bd、gm、csj、gdt、ks、sig）
    /**
     * -1 means nothing has loaded yet, so any reported price of 0 or more takes the lead.
     */
    public int ecpm = -1;//广告价格

    /**
     * Set from the leader that was displaced when a higher price arrived, so this is the leader
     * just before the current one. A later, lower price does not update it.
     */
    public int secondPrice;
    public String secondPlatform;
    public String secondAdKey;
    /**
     * Records whether the displaced leader came from the bid queue.
     */
    public boolean prevBidFlag;
    /**
     * Guards biddingResult so win and loss reports go out once per load; loadAd resets it.
     */
    public boolean biddingDone;
    public String currentKey; //当前使用的广告的key
    public String requestId;  //本次请求批次ID
    public String errorCode, errorMessage;

    public JSONArray bidArray;
    public boolean isBid;
    public int bidCount;     //竞价广告总数
    public int bidDoneCount; //竞价加载完成数
    /**
     * Bid-queue counterpart of dataIndex: one past the last bid entry launched.
     */
    public int bidIndex;     //当前竞价轮次起始指针
    /**
     * Overwritten by the server's "con" value, with a fallback to 6 when that value is below 1.
     */
    public int concurrency=6; // 并发窗口大小
    public int simCheck = 1; // 手机卡检测，0：无卡不请求，1：正常填充
    public boolean normalLoaded, bidLoaded;
    public boolean allLoaded; // 所有广告完成加载（无论成功失败）
    public boolean loadNotified; // 是否已回调onLoad
    /**
     * Server "mId", used as parts per ten thousand off a price: for price 1000 and discount 500,
     * fillNormalList gets 1000 × 9500 / 10000 = 950.
     */
    public int discount;


    /**
     * Passed to every loader as its display listener and relays events to the caller. The load
     * callbacks and fill methods also call onLoad just to re-check completion.
     */
    public CJFullListener forwardListener = new CJFullListener() {
        @Override
        public void onClick() {
            if (listener != null) {
                listener.onClick();
            }
        }

        @Override
        public void onClose() {
            if (listener != null) {
                listener.onClose();
            }
        }

        @Override
        public void onError(String code, String message) {
            if (listener != null) {
                listener.onError(code, message);
            }
        }

        @Override
        public void onLoad() {
            // Waits while either queue still has outstanding entries or no price has been
            // recorded. For example, dataCount 3 with doneCount 2 returns here. A queue that ends
            // with no winner is reported through the handlers' message 1 instead.
            if (bidDoneCount < bidCount || doneCount < dataCount || ecpm < 0) {
                return; // 等待全部完成
            }
            if (loadNotified) {
                return; // 避免重复回调
            }
            // Win and loss reports go out before the caller's onLoad. Because this sets
            // biddingDone, the later call from showAd does nothing.
            biddingResult();
            AdLog.debug("fullScreen", "onLoad");
            if (listener != null) {
                listener.onLoad();
                // Set only when a listener exists, so with no listener a later callback can still
                // pass this point.
                loadNotified = true;
            }
        }

        @Override
        public void onShow() {
            if (listener != null) {
                listener.onShow();
            }
        }

        @Override
        public void onVideoEnd() {
            if (listener != null) {
                listener.onVideoEnd();
            }
        }

        @Override
        public void onVideoStart() {
            if (listener != null) {
                listener.onVideoStart();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler normalHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    normalLoaded = true;
                    // 竞价也已完成，且仍无胜出广告 —— 再无机会，立即失败
                    if (bidLoaded && normalLoaded && ecpm < 0) {
                        biddingResult();
                        forwardListener.onError(errorCode, errorMessage);
                    }
                    break;
                case 2:
                    fillNormalList(dataArray, dataIndex);
                    break;
            }
        }
    };
    @SuppressLint("HandlerLeak")
    public Handler bidHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    bidLoaded = true;
                    // 普通队列也已完成，且仍无胜出广告 —— 再无机会，立即失败
                    if (bidLoaded && normalLoaded && ecpm < 0) {
                        biddingResult();
                        forwardListener.onError(errorCode, errorMessage);
                    }
                    break;
                case 2:
                    fillBidList(bidArray, bidIndex);
                    break;
            }
        }
    };

    /**
     * Callbacks from loaders launched by the waterfall queue.
     */
    public AdLoadCallback normalListener = new AdLoadCallback() {
        @Override
        public void onSuccess(String platform, String key, int price) {
            doneCount++;
            // True once every entry launched so far has reported. For a window that pushed
            // dataIndex to 6, the sixth callback makes doneCount 6 and requests the next window.
            if (doneCount >= dataIndex) {
                normalHandler.sendEmptyMessage(2);
            }
            AdLog.debug("load-success", platform + "-" + key + "-" + price);
            // The comparison is strict, so on a tie the earlier leader stays. The old leader's
            // platform, price, queue and key move into the second* fields before being
            // overwritten.
            if (price > ecpm) {
                secondPlatform = CJFullScreenVideo.this.platform;
                secondPrice = CJFullScreenVideo.this.ecpm;
                prevBidFlag = CJFullScreenVideo.this.isBid;
                isBid = false; // 普通队列胜出
                secondAdKey = currentKey;//记录第二名广告id
                ecpm = price;
                CJFullScreenVideo.this.platform = platform;
                adType = platform;
                currentKey = key;
            }
            // Completion is re-checked after each result, so whichever callback finishes the last
            // queue triggers the caller's onLoad.
            forwardListener.onLoad();
        }

        @Override
        public void onError(String platform, String key) {
            doneCount++;
            if (doneCount >= dataIndex) {
                normalHandler.sendEmptyMessage(2);
            }
            if (doneCount >= dataCount) {
                allLoaded = true;
            }
            forwardListener.onLoad();
        }
    };

    // 竞价回调
    public final AdLoadCallback bidListener = new AdLoadCallback() {
        // Same bookkeeping as normalListener, applied to bidDoneCount and bidIndex; a winner from
        // here sets isBid to true.
        @Override
        public void onSuccess(String platform, String adKey, int price) {
            AdLog.debug("load-success", platform + "-" + adKey + "-" + price);
            bidDoneCount++;
            if (bidDoneCount >= bidCount) {
                allLoaded = true;
            }
            if (bidDoneCount >= bidIndex) {
                bidHandler.sendEmptyMessage(2);
            }
            if (price > ecpm) {
                secondPlatform = CJFullScreenVideo.this.platform;
                secondPrice = CJFullScreenVideo.this.ecpm;
                prevBidFlag = CJFullScreenVideo.this.isBid;
                isBid = true; // 竞价队列胜出
                secondAdKey = currentKey;
                ecpm = price;
                CJFullScreenVideo.this.platform = platform;
                adType = platform;
                currentKey = adKey;
            }
            forwardListener.onLoad();
        }

        @Override
        public void onError(String platform, String adKey) {
            bidDoneCount++;
            if (bidDoneCount >= bidIndex) {
                bidHandler.sendEmptyMessage(2);
            }
            if (bidDoneCount >= bidCount) {
                allLoaded = true;
            }
            forwardListener.onLoad();
        }
    };

    /**
     * Rejects the call when the SDK is not initialized. Otherwise it stores the caller, releases
     * the previous load's loaders, resets the counters and requests the placement list for
     * advertId.
     */
    public void loadAd(Activity activity, String advertId, CJFullListener listener) {
        if (!AdConfig.initialized) {
            listener.onError("CJ-10005", "请检查初始化是否成功");
            return;
        }
        this.activity = activity;
        this.advertId = advertId;
        this.listener = listener;
        // destroy sets platform to "destory", and the next line sets it to "", so isValid stays
        // false until a loader succeeds.
        destroy();

        platform = "";
        bidCount = 0;
        dataCount = 0;
        bidDoneCount = 0;
        doneCount = 0;
        dataIndex = 0;
        loadNotified = false;
        bidIndex = 0; // 重置竞价轮次指针，确保下次负载重新开始
        ecpm = -1;
        currentKey = "";
        normalLoaded = false;
        bidLoaded = false;
        biddingDone = false;
        AdLog.info("开始调用fullScreen", advertId);
        Map<String, Object> map = new HashMap<>();
        map.put("app\u212aey", AdConfig.appId);
        map.put("advertId", advertId);
        HttpUtil.request(activity, "https://api.adserver.example/ad/map", map, new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                // If the request fails and no earlier response is cached under "ad"+advertId, both
                // queues are marked failed with CJ-10001. Otherwise the cached list is replayed
                // with a newly created request id.
                if (PrefsUtil.getString(activity, "ad" + advertId).equals("")) {
                    errorCode = "CJ-10001";
                    errorMessage = "网络状态较差，请稍后重试~";
                    normalHandler.sendEmptyMessage(1);
                    bidHandler.sendEmptyMessage(1);
                } else {
                    parseResponse(PrefsUtil.getString(activity, "ad" + advertId), AdConfig.createRequestId());
                }
            }

            @Override
            public void onSuccess(String response) {
                parseResponse(response, "");
                // The successful response is cached after parsing so a later network failure can
                // replay it.
                PrefsUtil.putString(activity, "ad" + advertId, response);
            }
        });
    }

    /**
     * Only code 1 starts loading. Any other code, or unparsable JSON, marks both queues failed,
     * which yields one onError with that code.
     */
    public final void parseResponse(String response, String currentRequestId) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("message");
            if (code == 1) {
                dataArray = jsonObject.optJSONArray("data");//数据集合
                bidArray = jsonObject.optJSONArray("bid");
                // An empty currentRequestId, as on the live path, takes the server's "rId"; the
                // cached replay keeps its generated id.
                requestId = currentRequestId.equals("") ? jsonObject.optString("rId") : currentRequestId;
                concurrency = jsonObject.optInt("con");
                if (concurrency < 1){
                    concurrency = 6;
                }
                simCheck = jsonObject.optInt("lns");
                discount = jsonObject.optInt("mId");
                // A missing array counts as zero entries. The fill method then skips its loop and,
                // with no price, sends message 1. With both arrays empty the caller gets CJ-10004.
                dataCount = dataArray == null ? 0 : dataArray.length();
                bidCount = bidArray == null ? 0 : bidArray.length();
                AdLog.debug("fullScreen-http", requestId + "-" + concurrency);
                // Both queues start at index 0, because loadAd reset dataIndex and bidIndex.
                normalHandler.sendEmptyMessage(2);
                bidHandler.sendEmptyMessage(2);
            } else {
                errorCode = "CJ-" + code;
                errorMessage = msg;
                normalHandler.sendEmptyMessage(1);
                bidHandler.sendEmptyMessage(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorCode = "CJ-10002";
            errorMessage = "数据解析失败";
            normalHandler.sendEmptyMessage(1);
            bidHandler.sendEmptyMessage(1);
        }
    }

    //普通--------------------------------------------------------
    public final void fillNormalList(JSONArray data, int startIndex) {
        int normalSkipped = 0; // 本轮跳过的普通广告个数
        for (int i = startIndex; i < dataCount; i++) {
            JSONObject obj = data.optJSONObject(i);
            dataIndex = i + 1;
            String platform = obj.optString("plat");
            int price = obj.optInt("sort");
            String key = obj.optString("id");
            // Drops a suffix after the first "-", turning "gdt-2" into "gdt". A "-" in the first
            // position is left alone.
            if (platform.indexOf("-") > 0) {
                platform = platform.substring(0, platform.indexOf("-"));
            }
            int discountedPrice = price;
            if (discount !=0 ){
                discountedPrice = (int) (price * (10000.00 - discount) / 10000.00);
            }
            // 本条及后续广告无法超过当前最高价(ecpm)，修剪dataCount
            if (discountedPrice < ecpm) {
                AdLog.info("reward----" + platform, key + "-已出最高价格高于当前保价");
                dataCount = dataIndex - 1;
                // If no launched entry is still loading, no load callback will arrive, so onLoad
                // is called here to re-check completion.
                if (doneCount >= dataCount) {
                    // 已发起的广告均已完成，须手动推进进度，保证onLoad正常触发
                    forwardListener.onLoad();
                }
                return;
            }
            // The token is used only by the ks loader, which receives it through setAppId.
            String token = obj.optString("token");
            switch (platform) {
                // "csj" and "gm" both use loadCsj, which always reports to normalListener; neither
                // appears in the bid queue.
                case "csj":
                case "gm":
                    if (!TextUtils.isEmpty(key) && AdConfig.csjInit) {
                        loadCsj(key.trim(), price);
                    } else {
                        // A skipped entry counts as done at once and is added to normalSkipped, so
                        // it does not use up a slot in the window.
                        doneCount++;
                        normalSkipped++;
                        AdLog.info("fullScreen----" + platform, "未初始化，跳过");
                    }
                    break;
                case "gdt":
                    // gdt is skipped only when simCheck is 0 and the device's SIM state is also 0.
                    if (simCheck != 0 || AdConfig.simCardState != 0) {
                        if (!TextUtils.isEmpty(key) && AdConfig.gdtInit) {
                            loadGdt(key.trim(), price, false, normalListener);
                        } else {
                            doneCount++;
                            normalSkipped++;
                            AdLog.info("fullScreen----" + platform, "未初始化，跳过");
                        }
                    } else {
                        doneCount++;
                        normalSkipped++;
                        AdLog.info("fullScreen----" + platform, "无手机卡，跳过");
                    }
                    break;
                case "ks":
                    if (!TextUtils.isEmpty(key) && AdConfig.ksInit) {
                        loadKs(key.trim(), token, price, false, normalListener);
                    } else {
                        doneCount++;
                        normalSkipped++;
                        AdLog.info("fullScreen----" + platform, "未初始化，跳过");
                    }
                    break;
                case "bd":
                    if (!TextUtils.isEmpty(key) && AdConfig.bdInit) {
                        loadBaidu(key.trim(), price, false, normalListener);
                    } else {
                        doneCount++;
                        normalSkipped++;
                        AdLog.info("fullScreen----" + platform, "未初始化，跳过");
                    }
                    break;
                case "sig":
                    if (!TextUtils.isEmpty(key) && AdConfig.sigInit) {
                        loadSig(key.trim(), price, false, normalListener);
                    } else {
                        doneCount++;
                        normalSkipped++;
                        AdLog.info("fullScreen----" + platform, "未初始化，跳过");
                    }
                    break;
                default:
                    doneCount++;
                    normalSkipped++;
                    AdLog.info("fullScreen----" + platform, "不在正规渠道内，请联系广告商且提供log日志");
                    break;
            }

            // 本轮已发起concurrency个请求（跳过的不计），或已到达列表末尾，停止本轮
            if (dataIndex - startIndex >= concurrency + normalSkipped || dataIndex == dataCount) {
                // A window made only of skipped entries gets no callback, so it moves on by itself.
                if (doneCount >= dataIndex) {
                    normalHandler.sendEmptyMessage(2);
                }
                return;
            }
        }

        // Reached only when startIndex is already at or past dataCount. This happens when the last
        // window's callbacks request one more window, or when the list is empty. A winner
        // re-checks onLoad; otherwise the queue reports failure.
        if (ecpm >= 0) {
            forwardListener.onLoad();
            return; // 已有广告加载成功，由onLoad统一回调
        }

        errorCode = "CJ-10004";
        errorMessage = "广告填充失败，请稍后尝试~";
        normalHandler.sendEmptyMessage(1);
    }

    /**
     * Reuses the loader for a repeated key and passes the discount and the entry's price before
     * loading.
     */
    public final void loadCsj(String key, int price) {
        if (csjAds.get(key) == null) {
            csjAds.put(key, new CsjAdAdapter());
        }
        csjAds.get(key).withPriceDeduction(discount).withBidPrice(price).loadFullScreenAd(activity, key, advertId, requestId, forwardListener, normalListener);
    }

    /**
     * setBidding applies only when the loader is created, so a reused key keeps the flag it was
     * first built with; the same holds for ks, gdt and sig.
     */
    public final void loadBaidu(String key, int price, boolean bid, AdLoadCallback callback) {
        if (baiduAds.get(key) == null) {
            baiduAds.put(key, new BaiduFullAd().setBidding(bid));
        }
        baiduAds.get(key).setBidDiscount(discount).setBidFloor(price).loadFullScreen(activity, requestId, key, advertId, forwardListener, callback);
    }

    /**
     * The token from the entry reaches the ks loader as its app id.
     */
    public final void loadKs(String key, String token, int price, boolean bid, AdLoadCallback callback) {
        if (ksAds.get(key) == null) {
            ksAds.put(key, new KsFullAd().setBidding(bid));
        }
        ksAds.get(key).setBidDiscount(discount).setAppId(token).setBidFloor(price).loadFullScreen(activity, requestId, key, advertId, forwardListener, callback);
    }

    public final void loadGdt(String key, int price, boolean bid, AdLoadCallback callback) {
        if (gdtAds.get(key) == null) {
            gdtAds.put(key, new GdtAdLoader().setBiddingEnabled(bid));
        }
        gdtAds.get(key).setDiscountRate(discount).setExpectCostPriceValue(price).loadFullScreen(activity, requestId, key, advertId, forwardListener, callback);
    }

    public final void loadSig(String key, int price, boolean bid, AdLoadCallback callback) {
        if (sigAds.get(key) == null) {
            sigAds.put(key, new SigFullAd().setBidding(bid));
        }
        sigAds.get(key).setBidDiscount(discount).setBidFloor(price).loadFullScreen(activity, requestId, key, advertId, forwardListener, callback);
    }

    // 竞价--------------------------------------------------------
    public final void fillBidList(JSONArray bidData, int startIndex) {
        int bidSkipped = 0; // 本轮跳过的竞价广告个数
        for (int i = startIndex; i < bidCount; i++) {
            JSONObject obj = bidData.optJSONObject(i);
            bidIndex = i + 1;
            String platform = obj.optString("plat");
            int price = obj.optInt("sort");
            String key = obj.optString("id");
            if (platform.indexOf("-") > 0) {
                platform = platform.substring(0, platform.indexOf("-"));
            }
            String token = obj.optString("token");
            switch (platform) {
                case "ks":
                    if (!TextUtils.isEmpty(key) && AdConfig.ksInit) {
                        loadKs(key.trim(), token, price, true, bidListener);
                    } else {
                        bidDoneCount++;
                        bidSkipped++;
                        AdLog.info("fullScreen----" + platform, "未初始化，跳过");
                    }
                    break;
                case "gdt":
                    if (simCheck != 0 || AdConfig.simCardState != 0) {
                        if (!TextUtils.isEmpty(key) && AdConfig.gdtInit) {
                            loadGdt(key.trim(), price, true, bidListener);
                        } else {
                            bidDoneCount++;
                            bidSkipped++;
                            AdLog.info("fullScreen----" + platform, "未初始化，跳过");
                        }
                    } else {
                        bidDoneCount++;
                        bidSkipped++;
                        AdLog.info("fullScreen----" + platform, "无手机卡，跳过");
                    }
                    break;
                case "bd":
                    if (!TextUtils.isEmpty(key) && AdConfig.bdInit) {
                        loadBaidu(key.trim(), price, true, bidListener);
                    } else {
                        bidDoneCount++;
                        bidSkipped++;
                        AdLog.info("fullScreen----" + platform, "未初始化，跳过");
                    }
                    break;
                case "sig":
                    if (!TextUtils.isEmpty(key) && AdConfig.sigInit) {
                        loadSig(key.trim(), price, true, bidListener);
                    } else {
                        bidDoneCount++;
                        bidSkipped++;
                        AdLog.info("fullScreen----" + platform, "未初始化，跳过");
                    }
                    break;
                default:
                    bidDoneCount++;
                    bidSkipped++;
                    AdLog.info("fullScreen----" + platform, "不在正规渠道内，请联系广告商且提供log日志");
                    break;
            }

            // 本轮已发起concurrency个请求（跳过的不计），或已到达列表末尾，停止本轮
            if (bidIndex - startIndex >= concurrency + bidSkipped || bidIndex == bidCount) {
                if (bidDoneCount >= bidIndex) {
                    bidHandler.sendEmptyMessage(2);
                }
                return;
            }
        }

        // As in the waterfall, reached only past the end of the list: onLoad is re-checked when a
        // winner exists, otherwise the bid queue reports failure.
        if (ecpm >= 0) {
            forwardListener.onLoad();
            return; // 已有广告加载成功，由onLoad统一回调
        }

        errorCode = "CJ-10004";
        errorMessage = "广告填充失败，请稍后尝试~";
        bidHandler.sendEmptyMessage(1);
    }

    /**
     * Undoes the discount on both prices, saves and reports the result, and then tells each gdt,
     * ks, sig and baidu loader whether it lost or won. csj loaders get no report.
     */
    public void biddingResult() {
        // Runs at most once per load, whether it is first reached from onLoad or from showAd.
        if (biddingDone) return;

        int winPrice = this.ecpm;
        int secPrice = this.secondPrice;

        // Divides by the kept fraction: an ecpm of 950 with discount 500 gives 950 / 0.95 = 1000.
        if (discount != 0) {
            double discountRate = (10000.00 - discount) / 10000.00;
            winPrice = (int) (winPrice / discountRate);
            secPrice = (int) (secPrice / discountRate);
        }

        AdConfig.saveBidResult(activity, advertId, this.platform, winPrice);
        HttpUtil.reportBidding(activity, advertId, this.discount, requestId);

        // Set before the loops so any re-entry during reporting returns at once.
        biddingDone = true;
        for (Map.Entry<String, GdtAdLoader> entry : gdtAds.entrySet()) {
            GdtAdLoader adLoader = entry.getValue();
            // Losers receive the winning price, and gdt also receives the winner's queue and
            // platform; the winner receives the previous leader's price.
            if (!entry.getKey().equals(currentKey)) {
                adLoader.sendBiddingLoss(winPrice, isBid, platform);
            } else {
                // 胜出传第二名的保价(secPrice)
                adLoader.sendBiddingWin(secPrice);
            }
        }
        for (Map.Entry<String, KsFullAd> entry : ksAds.entrySet()) {
            KsFullAd adLoader = entry.getValue();
            if (!entry.getKey().equals(currentKey)) {
                adLoader.reportBidLoss(winPrice, platform);
            } else {
                // 胜出传第二名的保价(secPrice)
                adLoader.reportBidWin(secPrice);
            }
        }
        for (Map.Entry<String, SigFullAd> entry : sigAds.entrySet()) {
            SigFullAd adLoader = entry.getValue();
            if (!entry.getKey().equals(currentKey)) {
                adLoader.reportBidLoss(winPrice, platform);
            } else {
                // 胜出传第二名的保价(secPrice)
                adLoader.reportBidWin(secPrice);
            }
        }
        for (Map.Entry<String, BaiduFullAd> entry : baiduAds.entrySet()) {
            BaiduFullAd adLoader = entry.getValue();
            if (!entry.getKey().equals(currentKey)) {
                // Baidu losers are reported without a price.
                adLoader.reportBidLoss();
            } else {
                adLoader.reportBidWin(secPrice);
            }
        }
    }

    /**
     * Releases every loader and empties the maps. Setting platform to "destory" makes isValid
     * false and makes showAd return at once.
     */
    public void destroy() {
        platform = "destory";
        for (Map.Entry<String, CsjAdAdapter> entry : csjAds.entrySet()) {
            entry.getValue().clearFullScreenAd();
        }
        csjAds.clear();
        for (Map.Entry<String, GdtAdLoader> entry : gdtAds.entrySet()) {
            entry.getValue().destroyFullScreenAd();
        }
        gdtAds.clear();
        for (Map.Entry<String, KsFullAd> entry : ksAds.entrySet()) {
            entry.getValue().releaseFullScreenAd();
        }
        ksAds.clear();
        for (Map.Entry<String, SigFullAd> entry : sigAds.entrySet()) {
            entry.getValue().destroy();
        }
        sigAds.clear();
        for (Map.Entry<String, BaiduFullAd> entry : baiduAds.entrySet()) {
            entry.getValue().destroy();
        }
        baiduAds.clear();
    }

    /**
     * The platform of the most recent leader; loadAd does not reset it.
     */
    public String getAdType() {
        return adType;
    }

    public int getEcpm() {
        if (discount ==0){
            return 0;
        }
        return ecpm;
    }

    /**
     * True only between a successful load setting platform and showAd or destroy resetting it.
     */
    public boolean isValid() {
        return platform != null && !platform.equals("") && !platform.equals("destory");//是否可用
    }

    /**
     * Returns silently after destroy. Otherwise it sends the bidding reports, if not already sent,
     * and shows the winner's loader found by platform and currentKey.
     */
    public void showAd(Activity activity) {
        if (platform == null || "destory".equals(platform)) return;
        biddingResult();
        AdLog.debug("fullScreen-show", platform + "-" + currentKey + "-" + ecpm);
        if (platform != null && !platform.equals("")) {
            switch (platform) {
                case "csj":
                    csjAds.get(currentKey).showFullScreenAd(activity);
                    break;
                case "gdt":
                    gdtAds.get(currentKey).showFullScreenAd(activity);
                    break;
                case "bd":
                    baiduAds.get(currentKey).showFullScreenAd(activity);
                    break;
                case "ks":
                    ksAds.get(currentKey).showFullScreenAd(activity);
                    break;
                case "sig":
                    sigAds.get(currentKey).showFullScreenAd(activity);
                    break;
            }
            // Clearing platform makes a second showAd on the same load reach the CJ-10007 error
            // and makes isValid false.
            platform = "";
        } else {
            listener.onError("CJ-10007", "请先确认load成功，再进行展示");
        }
    }
}

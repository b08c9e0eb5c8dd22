/*
 * Loads one video-flow ad for a slot by fetching its configuration over HTTP, or using a cached
 * copy when the request fails. The configuration holds two lists: a normal list with floor prices
 * and a bidding list. Both lists then run in parallel on the main thread, each in batches of up to
 * `concurrency` loads driven by handler messages. Loader callbacks count finished entries, keep
 * the highest price as winner and the previous leader as runner-up, and call
 * proxyListener.onLoad(null). Once both lists are done, that method sends win/loss notices and
 * hands the winner's view to the caller. If both lists fail with no price, the caller gets an
 * error instead. loadAd resets the state and must start each load.
 */
package cj.mobile;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cj.mobile.ad.CsjAdAdapter;
import cj.mobile.ad.GdtAdLoader;
import cj.mobile.ad.KsFullAd;
import cj.mobile.listener.CJVideoFlowListener;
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

public class CJVideoFlow {
    /**
     * Set to the winning platform name whenever platform changes in a callback, so it names the
     * platform of the delivered ad.
     */
    public String adType = "";

    public Activity activity;
    /**
     * Name of the current leading platform: "" until a load succeeds, "destory" after destroy();
     * onLoad switches on it to find the winning loader's map.
     */
    public String platform;
    public String advertId;//广告位ID
    public String runnerUpPlatform;
    /**
     * Taken from the response field "rId", or a freshly created id when the cached configuration
     * is parsed after a network failure.
     */
    public String requestId;
    public int secondTotal;//竞价的总长度
    public int firstTotal;//普通查询的总长度
    /**
     * Count of bidding entries that have finished, whether loaded, failed or skipped; compared
     * with secondIndex to release the next batch and with secondTotal to mark the list done.
     */
    public int secondLoaded;
    /**
     * Same counter as secondLoaded for the normal list, compared with firstIndex and firstTotal.
     */
    public int firstLoaded;
    /**
     * Position just after the last normal entry started; the next batch resumes here when the
     * handler receives message 2.
     */
    public int firstIndex;
    /**
     * Holds the isBid value of the leader that was just overtaken.
     */
    public boolean prevBidFlag;
    /**
     * Set once onLoad has answered; it stops repeated delivery and keeps later failure messages
     * from reporting an error.
     */
    public boolean isLoadedFlag;
    public boolean isBid;
    /**
     * True once every bidding entry has reported or the list has ended with nothing pending;
     * onLoad does nothing until both list flags are true.
     */
    public boolean secondListDone;
    public boolean firstListDone;
    /**
     * Set by message 1 on firstHandler; the error fires only when this and secondFailed are both
     * set and no price exists.
     */
    public boolean firstFailed;
    public boolean secondFailed;
    public int secondIndex;

    public int simCheck = 1;// 手机卡检测，0：无卡时不请求gdt

    /**
     * Replaced by the server field "con"; a missing or non-positive value falls back to 6.
     */
    public int concurrency = 6;//并发量
    public JSONArray firstArray;//普通查询数组

    /**
     * Highest price seen in this load; -1 means no load has succeeded, so any price of 0 or more
     * takes the lead.
     */
    public int ecpm = -1;
    /**
     * With discountRate 2000, a floor of 100 is compared as 80 in loadFirstList, and biddingResult
     * divides reported prices by 0.8.
     */
    public int discountRate;//折扣比例（万分比）
    /**
     * Price of the leader that was overtaken; it stays -1 while the first successful load remains
     * the leader.
     */
    public int runnerUpPrice;

    public JSONArray secondArray;//竞价数组

    public String winnerKey;// 记录最高价格的key

    /**
     * Key of the loader that led before the current winner.
     */
    public String runnerUpKey;
    /**
     * Width and height are passed only to csj loaders.
     */
    public int width;
    public int height;

    /**
     * Error reported to the caller when both lists fail; set by the network, parse and empty-list
     * paths before a failure message is sent.
     */
    public String errorCode;
    public String errorMessage;

    /**
     * Guards biddingResult so notices and the report go out once per load; loadAd clears it.
     */
    public boolean biddingDone;

    /**
     * Loaders keyed by position id, so entries with the same id reuse one loader; destroy()
     * releases and clears all three maps.
     */
    public Map<String, GdtAdLoader> gdtLoaders = new HashMap<>();
    public Map<String, CsjAdAdapter> csjLoaders = new HashMap<>();
    public Map<String, KsFullAd> ksLoaders = new HashMap<>();

    public CJVideoFlowListener listener;
    /**
     * Also passed into each loader, so loader events such as clicks and video state reach the
     * caller; onLoad(null) is used internally as a completion check.
     */
    public CJVideoFlowListener proxyListener = new CJVideoFlowListener() {
        @Override
        public void onLoad(View view) {
            // Each callback calls this with null; the view argument is never used, and nothing
            // happens until both lists are done.
            if (!firstListDone || !secondListDone) {
                return;
            }
            if (isLoaded()) {
                return;
            }
            // Marked loaded before the notices and the caller's callback, so any callback or
            // failure message that arrives later returns early.
            setLoaded(true);
            //记录最高价的渠道
            AdConfig.saveBidResult(getActivity(), getAdId(), getPlatform(), ecpm);
            //发送竞价结果
            biddingResult();
            AdLog.debug("videoFlow-success", getPlatform() + "-" + getWinnerKey() + "-" + ecpm);
            View adView = null;
            // csj loaders are only started from the normal list, while gdt and ks can win from
            // either list; the winner key picks the exact loader.
            switch (getPlatform()) {
                case "ks":
                    adView = getKsLoaders().get(getWinnerKey()).getDrawView();
                    break;
                case "csj":
                    adView = getCsjLoaders().get(getWinnerKey()).currentVideoFlowView();
                    break;
                case "gdt":
                    adView = getGdtLoaders().get(getWinnerKey()).getInflatedView();
                    break;
            }
            // This happens when no slot won (platform is still "") or the winning loader returned no
            // view. It is reported to the caller as a fill failure.
            if (null == adView) {
                errorCode = "CJ-10004";
                errorMessage = "广告填充失败，请稍后尝试~";
                getInnerListener().onError(errorCode, errorMessage);
            } else {
                if (getListener() != null) {
                    getListener().onLoad(adView);
                }

            }
        }

        @Override
        public void onError(String code, String message) {
            if (getListener() != null) {
                getListener().onError(code, message);
            }
        }

        @Override
        public void onClick(View view) {
            if (getListener() != null) {
                getListener().onClick(view);
            }
        }

        @Override
        public void onShow(View view) {
            if (getListener() != null) {
                getListener().onShow(view);
            }
        }

        @Override
        public void onVideoStart(View view) {
            if (getListener() != null) {
                getListener().onVideoStart(view);
            }
        }

        @Override
        public void onVideoPaused(View view) {
            if (getListener() != null) {
                getListener().onVideoPaused(view);
            }
        }

        @Override
        public void onVideoResume(View view) {
            if (getListener() != null) {
                getListener().onVideoResume(view);
            }
        }

        @Override
        public void onVideoCompleted(View view) {
            if (getListener() != null) {
                getListener().onVideoCompleted(view);
            }
        }
    };

    /**
     * Message 1 marks the normal list as failed; message 2 loads the next batch from firstIndex.
     * Posting to the main looper runs every batch on the main thread, after the current callback
     * returns.
     */
    public Handler firstHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    firstFailed = true;
                    // onLoad has already answered this load (e.g. with its own CJ-10004).
                    if (isLoaded()) {
                        break;
                    }
                    // Each handler sets only its own flag, so the error is reported by whichever
                    // list fails second, and only when no load produced a price; biddingResult
                    // still runs first so loaders receive their notices.
                    if (secondFailed && firstFailed && ecpm < 0) {
                        biddingResult();
                        getInnerListener().onError(errorCode, errorMessage);
                    }
                    break;
                case 2:
                    loadFirstList(firstArray, firstIndex);
                    break;
            }
        }
    };

    /**
     * Same protocol as firstHandler for the bidding list: message 1 marks failure, message 2 loads
     * the next batch from secondIndex.
     */
    public Handler secondHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    secondFailed = true;
                    if (isLoaded()) {
                        break;
                    }
                    if (secondFailed && firstFailed && ecpm < 0) {
                        biddingResult();
                        getInnerListener().onError(errorCode, errorMessage);
                    }
                    break;
                case 2:
                    loadSecondList(secondArray, secondIndex);
                    break;
            }
        }
    };

    /**
     * 发送竞价结果通知
     */
    public void biddingResult() {
        //防止多次调用, 失败回调给每一个返回过来的加载器
        if (biddingDone) {
            return;
        }
        // Prices are scaled back up by the discount; with discountRate 2000 and ecpm 80, newEcpm
        // is 80 / 0.8 = 100.
        int newEcpm = ecpm;
        int newRunnerUpPrice = runnerUpPrice;
        // A rate of 0 would divide by 1, so the scaling is skipped and the raw prices are sent.
        if (discountRate != 0) {
            newEcpm = (int) (newEcpm / ((10000.0 - discountRate) / 10000.0));
            newRunnerUpPrice = (int) (newRunnerUpPrice / ((10000.0 - discountRate) / 10000.0));
        }
        HttpUtil.reportBidding(activity, advertId, discountRate, requestId);
        // Set right after the report and before the notices, so a re-entrant call during the
        // notices returns at the guard.
        biddingDone = true;
        AdConfig.saveBidResult(activity, advertId, platform, newEcpm);
        // The loader stored under winnerKey gets a win notice priced at the runner-up (runnerUpPrice).
        // Every other loader gets a loss notice with the winning price. csj loaders are not
        // iterated here.
        for (Map.Entry<String, GdtAdLoader> entry : gdtLoaders.entrySet()) {
            GdtAdLoader gdtAdLoader = entry.getValue();
            if (!entry.getKey().equals(winnerKey)) {
                gdtAdLoader.sendBiddingLoss(newEcpm, isBid, platform);
            } else {
                gdtAdLoader.sendBiddingWin(newRunnerUpPrice);
            }
        }
        for (Map.Entry<String, KsFullAd> entry : ksLoaders.entrySet()) {
            KsFullAd ksFullAd = entry.getValue();
            if (!entry.getKey().equals(winnerKey)) {
                ksFullAd.reportBidLoss(newEcpm, platform);
            } else {
                ksFullAd.reportBidWin(newRunnerUpPrice);
            }
        }
    }

    /**
     * 释放加载器资源。
     */
    public void destroy() {
        // Setting platform to "destory" makes onLoad's switch match no case. loadAd calls this
        // first, so each load starts with fresh loaders.
        platform = "destory";
        for (Map.Entry<String, CsjAdAdapter> entry : csjLoaders.entrySet()) {
            entry.getValue().destroy();
        }
        csjLoaders.clear();

        for (Map.Entry<String, GdtAdLoader> entry : gdtLoaders.entrySet()) {
            entry.getValue().destroy();
        }
        gdtLoaders.clear();

        for (Map.Entry<String, KsFullAd> entry : ksLoaders.entrySet()) {
            entry.getValue().destroy();
        }
        ksLoaders.clear();
    }

    /**
     * 获取当前广告类型。
     *
     * @return ad类型
     */
    public String getAdType() {
        return adType;
    }

    /**
     * 获取竞价结果。
     *
     * @return ecpm
     */
    public int getEcpm() {
        // Returns 0 whenever no discount rate was set; otherwise it returns the winning price after
        // the discount.
        if (discountRate == 0) {
            return 0;
        } else {
            return ecpm;
        }
    }

    /**
     * 开始请求广告。
     *
     * @param activity 当前页面
     * @param advertId 广告位id
     * @param width    宽度
     * @param height   高度
     * @param listener 监听
     */
    public void loadAd(final Activity activity, String advertId, int width, int height, CJVideoFlowListener listener) {
        // Fails before storing anything; the listener is called directly, not through
        // proxyListener or the handlers.
        if (!AdConfig.initialized) {
            listener.onError("CJ-10005", "请检查初始化是否成功");
            return;
        }
        this.activity = activity;
        this.advertId = advertId;
        this.listener = listener;
        this.width = width;
        this.height = height;
        destroy();
        //初始化成员变量
        platform = "";
        secondTotal = 0;
        firstTotal = 0;
        secondLoaded = 0;
        firstLoaded = 0;
        firstIndex = 0;
        isLoadedFlag = false;
        secondListDone = false;
        firstListDone = false;
        secondIndex = 0;
        ecpm = -1;
        winnerKey = "";
        firstFailed = false;
        secondFailed = false;
        biddingDone = false;
        AdLog.info("开始调用VideoFlow", advertId);
        Map<String, Object> param = new HashMap<>();
        param.put("app\u212aey", AdConfig.appId);
        param.put("advertId", advertId);
        // On success the response is parsed, then cached under "ad" plus the slot id, and that
        // cache is read back when a later request fails.
        HttpUtil.request(activity, "https://api.flow.example/ad/map", param, new HttpCallback() {
            @Override
            public void onFailure(IOException error) {
                // An empty stored string means there is no copy to fall back on, so both lists are
                // failed at once and the second message fires the error.
                if (PrefsUtil.getString(activity, "ad" + getAdId()).equals("")) {
                    errorCode = "CJ-10001";
                    errorMessage = "网络状态较差，请稍后重试~";
                    getFirstHandler().sendEmptyMessage(1);
                    getSecondHandler().sendEmptyMessage(1);
                } else {
                    // A fresh request id is passed because the cached response's "rId" belongs to
                    // an earlier request.
                    parseResponse(PrefsUtil.getString(activity, "ad" + getAdId()), AdConfig.createRequestId());
                }
            }

            @Override
            public void onSuccess(String response) {
                parseResponse(response, "");
                PrefsUtil.putString(activity, "ad" + getAdId(), response);
            }
        });
    }

    /**
     * Code 1 starts both lists from "data" (normal) and "bid" (bidding); any other code fails both
     * with "CJ-" plus the code, so code 3 yields "CJ-3". An empty newRequestId means the server's
     * "rId" is used.
     */
    public final void parseResponse(String response, String newRequestId) {
        JSONObject json = null;
        try {
            json = new JSONObject(response);
            int code = json.optInt("code");
            String message = json.optString("message");
            if (code == 1) {
                firstArray = json.optJSONArray("data");
                secondArray = json.optJSONArray("bid");
                if (!newRequestId.equals("")) {
                    requestId = newRequestId;
                } else {
                    requestId = json.optString("rId");
                }
                concurrency = json.optInt("con");
                if (concurrency < 1) {
                    concurrency = 6;
                }
                // "lns" set to 0 makes gdt entries skip loading when AdConfig.simCardState is 0.
                simCheck = json.optInt("lns");
                discountRate = json.optInt("mId");
                AdLog.debug("videoFlow-http", requestId + "-" + concurrency);
                // Both lists start through messages, so loading begins on the next main-loop pass
                // and the response is cached before any loader runs.
                getFirstHandler().sendEmptyMessage(2);
                getSecondHandler().sendEmptyMessage(2);
            } else {
                AdLog.debug("http-code", code + "--" + message);
                errorCode = "CJ-" + code;
                errorMessage = message;
                getFirstHandler().sendEmptyMessage(1);
                getSecondHandler().sendEmptyMessage(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorCode = "CJ-10002";
            errorMessage = "数据解析失败";
            getFirstHandler().sendEmptyMessage(1);
            getSecondHandler().sendEmptyMessage(1);
        }
    }

    /**
     * Starts loads from index until a batch is full. With concurrency 6 and 10 entries, the first
     * call starts entries 0 to 5 and returns at firstIndex 6; once callbacks bring firstLoaded to
     * 6, message 2 resumes at 6 and starts entries 6 to 9.
     */
    public final void loadFirstList(JSONArray jsonArray, int index) {
        // A missing list gives 0, so the loop is skipped and the list is finished at once below.
        firstTotal = jsonArray == null ? 0 : jsonArray.length();
        String plat;
        int sort;
        String id;
        String token;
        JSONObject itemFirst;
        int errorNum = 0;
        for (int i = index; i < firstTotal; i++) {
            itemFirst = jsonArray.optJSONObject(i);
            firstIndex = i + 1;
            plat = itemFirst.optString("plat");
            sort = itemFirst.optInt("sort");
            id = itemFirst.optString("id");
            // "gdt-2" becomes "gdt"; a hyphen at position 0 is left in place, so such names reach
            // the default case.
            if (plat.indexOf("-") > 0) {
                plat = plat.substring(0, plat.indexOf("-"));
            }
            int jiSuanPrice = sort;
            if (discountRate != 0) {
                jiSuanPrice = (int) (jiSuanPrice * (10000.0 - discountRate) / 10000.0);
            }
            // An entry whose discounted floor is below the current best is not loaded, and neither
            // is anything after it in the list.
            if (jiSuanPrice < ecpm) {
                //出最高价格，跳过后续加载
                AdLog.info("videoFlow----" + plat, id + "-已出最高价格高于当前保价");
                // Shrinking firstTotal to i lets callbacks of loads already started mark the list
                // done. If the cut entry is first in this batch, no loads are pending, so the list
                // is finished here.
                firstTotal = firstIndex - 1;
                if (i == index) {
                    firstListDone = true;
                    getInnerListener().onLoad(null);
                }
                return;
            } else {
                token = itemFirst.optString("token");
                switch (plat) {
                    case "csj":
                    case "gm":
                        if (TextUtils.isEmpty(id) || !AdConfig.csjInit) {
                            firstLoaded++;
                            errorNum++;
                            AdLog.info("videoFlow----" + plat, "未初始化，跳过");
                        } else {
                            loadCsjAd(id.trim(), sort);
                        }
                        break;
                    case "gdt":
                        if (simCheck == 0 && AdConfig.simCardState == 0) {
                            firstLoaded++;
                            errorNum++;
                            AdLog.info("videoFlow----" + plat, "无手机卡，跳过");
                        } else {
                            if (TextUtils.isEmpty(id) || !AdConfig.gdtInit) {
                                firstLoaded++;
                                errorNum++;
                                AdLog.info("videoFlow----" + plat, "未初始化，跳过");
                            } else {
                                loadGdtAd(id.trim(), sort, false, firstCallback);
                            }
                        }
                        break;
                    case "ks":
                        if (TextUtils.isEmpty(id) || !AdConfig.ksInit) {
                            firstLoaded++;
                            errorNum++;
                            AdLog.info("videoFlow----" + plat, "未初始化，跳过");
                        } else {
                            loadKsAd(id.trim(), token, sort, false, firstCallback);
                        }
                        break;
                    default:
                        firstLoaded++;
                        errorNum++;
                        AdLog.info("videoFlow----" + plat, "不在正规渠道内，请联系广告商且提供log日志");
                        break;
                }
            }
            // 达到并发量或已到列表末尾时，等待回调再继续
            if (firstIndex - index >= concurrency + errorNum || firstIndex == firstTotal) {
                // A batch made only of skipped entries gets no callback, so it moves on by itself.
                if (firstLoaded >= firstIndex) {
                    getFirstHandler().sendEmptyMessage(2);
                }
                return;
            }
        }
        // Reached only when the whole remainder was scanned without starting a load that still
        // needs to report. With no price yet, the list is flagged as failed so that the error
        // can fire.
        firstListDone = true;
        if (ecpm > -1) {
            getInnerListener().onLoad(null);
        } else {
            errorCode = "CJ-10004";
            errorMessage = "广告填充失败，请稍后尝试~";
            getFirstHandler().sendEmptyMessage(1);
        }
    }

    /**
     * Works like loadFirstList but has no floor cutoff and no csj case, so csj and gm entries in
     * the bidding list are skipped through the default branch.
     */
    public final void loadSecondList(JSONArray jsonArray, int index) {
        secondTotal = jsonArray == null ? 0 : jsonArray.length();
        int errorNum = 0;
        String plat;
        int sort;
        String id;
        String token;
        JSONObject itemSecond;
        for (int i = index; i < secondTotal; i++) {
            itemSecond = jsonArray.optJSONObject(i);
            secondIndex = i + 1;
            plat = itemSecond.optString("plat");
            sort = itemSecond.optInt("sort");
            id = itemSecond.optString("id");
            if (plat.indexOf("-") > 0) {
                plat = plat.substring(0, plat.indexOf("-"));
            }
            token = itemSecond.optString("token");
            switch (plat) {
                case "gdt":
                    if (simCheck == 0 && AdConfig.simCardState == 0) {
                        secondLoaded++;
                        errorNum++;
                        AdLog.info("videoFlow----" + plat, "无手机卡，跳过");
                    } else {
                        if (TextUtils.isEmpty(id) || !AdConfig.gdtInit) {
                            secondLoaded++;
                            errorNum++;
                            AdLog.info("videoFlow----" + plat, "未初始化，跳过");
                        } else {
                            loadGdtAd(id.trim(), sort, true, secondCallback);
                        }
                    }
                    break;
                case "ks":
                    if (TextUtils.isEmpty(id) || !AdConfig.ksInit) {
                        secondLoaded++;
                        errorNum++;
                        AdLog.info("videoFlow----" + plat, "未初始化，跳过");
                    } else {
                        loadKsAd(id.trim(), token, sort, true, secondCallback);
                    }
                    break;
                default:
                    secondLoaded++;
                    errorNum++;
                    AdLog.info("videoFlow----" + plat, "不在正规渠道内，请联系广告商且提供log日志");
                    break;
            }
            // 达到并发量或已到列表末尾时，等待回调再继续
            if (secondIndex - index >= concurrency + errorNum || secondIndex == secondTotal) {
                if (secondLoaded >= secondIndex) {
                    getSecondHandler().sendEmptyMessage(2);
                }
                return;
            }
        }
        // Reached only when the rest of the list was scanned with no load still pending; with no
        // price yet, the list is failed so the error can fire.
        secondListDone = true;
        if (ecpm > -1) {
            getInnerListener().onLoad(null);
        } else {
            errorCode = "CJ-10004";
            errorMessage = "广告填充失败，请稍后尝试~";
            getSecondHandler().sendEmptyMessage(1);
        }
    }

    /**
     * Receives results from loads on the normal list. Each result counts as finished, releases the
     * next batch once all started entries have reported, may replace the leader, and then asks
     * onLoad whether both lists are done.
     */
    public final AdLoadCallback firstCallback = new AdLoadCallback() {
        @Override
        public void onSuccess(String name, String key, int price) {
            firstLoaded++;
            if (firstLoaded >= firstIndex) {
                // The batch message is handled later on the main looper, so the leader update
                // below always happens first.
                getFirstHandler().sendEmptyMessage(2);
            }
            AdLog.debug("load-success", name + "-" + key + "-" + price);
            // ecpm starts at -1, so any price of 0 or more beats "no fill". The former leader's
            // price becomes runnerUpPrice, the runner-up price used in the win notice.
            if (price > ecpm) {
                runnerUpPlatform = platform;
                runnerUpPrice = ecpm;
                // isBid records whether the current leader came from the bid list (true) or
                // the normal list (false). It is later passed with gdt loss notices.
                prevBidFlag = isBid;
                isBid = false;
                runnerUpKey = winnerKey;
                ecpm = price;
                platform = name;
                adType = name;
                winnerKey = key;
            }
            // firstTotal may already have been cut down by the floor check, which lets the list
            // finish without the skipped entries.
            if (firstLoaded >= firstTotal) {
                firstListDone = true;
            }
            getInnerListener().onLoad(null);
        }

        @Override
        public void onError(String code, String message) {
            firstLoaded++;
            if (firstLoaded >= firstIndex) {
                getFirstHandler().sendEmptyMessage(2);
            }
            if (firstLoaded >= firstTotal) {
                firstListDone = true;
            }
            getInnerListener().onLoad(null);
        }
    };
    /**
     * Same as firstCallback for the bidding list, except that a new leader is marked with isBid
     * true.
     */
    public final AdLoadCallback secondCallback = new AdLoadCallback() {
        @Override
        public void onSuccess(String name, String key, int price) {
            AdLog.debug("load-success", name + "-" + key + "-" + price);
            secondLoaded++;
            if (secondLoaded >= secondTotal) {
                secondListDone = true;
            }
            if (secondLoaded >= secondIndex) {
                getSecondHandler().sendEmptyMessage(2);
            }
            if (price > ecpm) {
                runnerUpPlatform = platform;
                runnerUpPrice = ecpm;
                prevBidFlag = isBid;
                isBid = true;
                runnerUpKey = winnerKey;
                ecpm = price;
                platform = name;
                adType = name;
                winnerKey = key;
            }
            getInnerListener().onLoad(null);
        }

        @Override
        public void onError(String code, String message) {
            secondLoaded++;
            if (secondLoaded >= secondIndex) {
                getSecondHandler().sendEmptyMessage(2);
            }
            if (secondLoaded >= secondTotal) {
                secondListDone = true;
            }
            getInnerListener().onLoad(null);
        }
    };

    private CJVideoFlowListener getInnerListener() {
        return proxyListener;
    }

    /**
     * csj results always go to firstCallback, since only the normal list starts csj loads; the
     * price is the entry's floor and the loader is reused per position id.
     */
    public final void loadCsjAd(String posId, int price) {
        if (csjLoaders.get(posId) == null) {
            csjLoaders.put(posId, new CsjAdAdapter());
        }
        csjLoaders.get(posId)
                .withPriceDeduction(discountRate).withBidPrice(price).loadVideoFlowAd(activity, posId, requestId, advertId, width, height, proxyListener, firstCallback);
    }

    /**
     * The bidding flag is applied only when the loader is created, so a loader reused for the same
     * position id keeps the flag it was first given.
     */
    public final void loadGdtAd(String posId, int price, boolean bidding, AdLoadCallback callback) {
        if (gdtLoaders.get(posId) == null) {
            gdtLoaders.put(posId, new GdtAdLoader().setBiddingEnabled(bidding));
        }
        gdtLoaders.get(posId)
                .setDiscountRate(discountRate).setExpectCostPriceValue(price)
                .loadVideoFlow(activity, posId, requestId, advertId, proxyListener, callback);
    }

    /**
     * The entry's "token" is passed to the loader as its app id.
     */
    public final void loadKsAd(String posId, String token, int price, boolean bidding, AdLoadCallback callback) {
        if (ksLoaders.get(posId) == null) {
            ksLoaders.put(posId, new KsFullAd().setBidding(bidding));
        }
        ksLoaders.get(posId)
                .setBidDiscount(discountRate).setBidFloor(price).setAppId(token)
                .loadVideoFlow(activity, posId, requestId, advertId, proxyListener, callback);
    }

    private String getAdId() {
        return advertId;
    }

    private Activity getActivity() {
        return activity;
    }

    private Handler getFirstHandler() {
        return firstHandler;
    }

    private Handler getSecondHandler() {
        return secondHandler;
    }

    private CJVideoFlowListener getListener() {
        return listener;
    }

    private String getPlatform() {
        return platform;
    }

    private String getWinnerKey() {
        return winnerKey;
    }

    private Map<String, KsFullAd> getKsLoaders() {
        return ksLoaders;
    }

    private Map<String, CsjAdAdapter> getCsjLoaders() {
        return csjLoaders;
    }

    private Map<String, GdtAdLoader> getGdtLoaders() {
        return gdtLoaders;
    }

    private boolean isLoaded() {
        return isLoadedFlag;
    }

    /**
     * Returns the value just assigned.
     */
    private boolean setLoaded(boolean loaded) {
        return isLoadedFlag = loaded;
    }

}

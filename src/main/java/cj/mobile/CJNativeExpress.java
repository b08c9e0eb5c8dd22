/*
 * Loads one native express ad for a placement by fetching its ad configuration over HTTP, or from
 * a cached copy of the last response, and then loading two lists side by side: a priced data list
 * and a bid list. Each list is loaded in batches of up to concurrency entries through per-platform
 * adapters, kept in maps keyed by entry id. Every adapter result goes to dataCallback or
 * bidCallback, which update the running highest price and winner and then call
 * innerListener.loadSuccess. That call hands the winner's view to the caller only once both lists
 * are done. Handler message 2 starts the next batch on the main thread, and message 1 marks a list
 * as timed out; the error reaches the caller only after both lists have timed out with no price.
 */
package cj.mobile;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cj.mobile.ad.BaiduFullAd;
import cj.mobile.ad.CsjAdAdapter;
import cj.mobile.ad.GdtAdLoader;
import cj.mobile.ad.JdAdAdapter;
import cj.mobile.ad.KsFullAd;
import cj.mobile.ad.YouTuiAdLoader;
import cj.mobile.listener.CJNativeExpressListener;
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

public class CJNativeExpress {

    /**
     * Set by loadAd and passed to every adapter load; none of these fields is valid before loadAd
     * has run.
     */
    public Activity activity;
    public String placementId;
    public CJNativeExpressListener listener;
    public int width;
    public int height;
    /**
     * Always set to 1 by loadAd and passed to the csj, gdt and ks loads.
     */
    public int sourceType;

    /**
     * Holds the last failure; it is set before message 1 is sent, and the handler that sees both
     * lists timed out reports it.
     */
    public String errorCode;
    public String errorMessage;

    /**
     * Platform of the current winner and the switch key for picking its view; loadAd resets it to
     * "", and destroy sets it to "destory".
     */
    public String adPlatform;

    /**
     * Raw entry lists from the response's "data" and "bid" fields; either may be null, which makes
     * its count 0.
     */
    public JSONArray dataArray;
    public JSONArray bidArray;
    /**
     * Taken from the response's "rId", or newly created when a cached response is parsed; passed
     * to every adapter and to the bidding report.
     */
    public String requestId;
    /**
     * Read from "lns"; when it is 0 and AdConfig.simCardState is 0, gdt entries in both lists are
     * skipped.
     */
    public int lineCount = 1;
    /**
     * Batch size for both lists, read from "con"; any value below 1 falls back to 6.
     */
    public int concurrency = 6;
    /**
     * Read from "mId" and used as a deduction out of 10000, so 2000 means prices are scaled by
     * 0.8; 0 turns scaling off.
     */
    public int discountRate;
    /**
     * Set when the data list has finished. Together with bidListDone it gates the delivery in
     * innerListener.loadSuccess.
     */
    public boolean dataListDone;
    //标记是否上报竞胜结果，只上报一次
    public boolean biddingDone;
    //胜出者是否来自竞价列表
    public boolean bidWon;

    public String adType = "";
    //列表容量
    public int dataCount;
    //竞价列表容量
    public int bidCount;
    //数据列表已返回结果的广告数
    public int dataDoneCount;
    //竞价列表已返回结果的广告数
    public int bidDoneCount;
    //数据列表下一个索引
    public int dataNextIndex;
    //竞价列表下一个索引
    public int bidNextIndex;

    /**
     * Set by message 1 on the matching handler; the error callback waits until both are true.
     */
    public boolean bidTimedOut;
    public boolean dataTimedOut;
    public boolean bidListDone;

    /**
     * The best price that was pushed aside by the current highestPrice; biddingResult sends it to
     * the winner.
     */
    public int secondPrice;
    /**
     * -1 means no ad has loaded with a price yet; every later check treats any value of 0 or above
     * as a winner.
     */
    public int highestPrice = -1;

    /**
     * Makes sure the winner's view is delivered at most once per loadAd.
     */
    public boolean resultReported;

    /**
     * Id of the winning entry, which is also its key in the matching adapter map.
     */
    public String winnerKey;

    /**
     * Each map holds one adapter per entry id; loading the same id again replaces the earlier
     * adapter. loadAd does not clear these maps, only destroy does.
     */
    public Map<String, GdtAdLoader> gdtAds = new HashMap<>();
    public Map<String, CsjAdAdapter> csjAds = new HashMap<>();
    public Map<String, KsFullAd> ksAds = new HashMap<>();
    public Map<String, BaiduFullAd> bdAds = new HashMap<>();
    public Map<String, YouTuiAdLoader> ytAds = new HashMap<>();
    public Map<String, JdAdAdapter> jdAds = new HashMap<>();

    /**
     * Given to every adapter, so show, click, close and error events from any platform go through
     * it to the caller's listener, with a null check each time.
     */
    public CJNativeExpressListener innerListener = new CJNativeExpressListener() {

        @Override
        public void onError(String errorCode, String message) {
            if (null != listener) {
                listener.onError(errorCode, message);
            }
        }

        @Override
        public void loadSuccess(View express) {
            // Both callbacks call this with null after every result, so it runs many times; it
            // acts only once both lists are done, a price exists and nothing has been delivered
            // yet.
            if (bidListDone && dataListDone && !resultReported && highestPrice >= 0) {
                resultReported = true;
                //上报结果
                AdConfig.saveBidResult(activity, placementId, adPlatform, highestPrice);
                AdLog.info("nativeExpress-finish", adPlatform + "-" + winnerKey + "-" + highestPrice);
                // 竞胜后记得调用 biddingResult
                biddingResult();
                View view = null;
                // If the winner gives no view, view stays null and the error branch runs.
                switch (adPlatform) {
                    case "gdt":
                        view = gdtAds.get(winnerKey).getExpressAdView();
                        break;
                    case "csj":
                        view = csjAds.get(winnerKey).getExpressView();
                        break;
                    case "ks":
                        view = ksAds.get(winnerKey).getFeedView();
                        break;
                    case "bd":
                        view = bdAds.get(winnerKey).getFeedView();
                        break;
                    case "yt":
                        view = ytAds.get(winnerKey).getExpressView();
                        break;
                    case "jd":
                        view = jdAds.get(winnerKey).getExpressView();
                        break;
                }
                // A winner of another platform name, or an adapter that returns no view, ends here
                // with CJ-10004.
                if (view == null) {
                    errorCode = "CJ-10004";
                    errorMessage = "广告填充失败，请稍后尝试~";
                    innerListener.onError(errorCode, errorMessage);
                } else {
                    if (null != listener) {
                        listener.loadSuccess(view);
                    }
                }
            }
        }

        @Override
        public void onShow(View express) {
            if (null != listener) {
                listener.onShow(express);
            }
        }

        @Override
        public void onClick(View express) {
            if (null != listener) {
                listener.onClick(express);
            }
        }

        @Override
        public void onClose(View express) {
            if (null != listener) {
                listener.onClose(express);
            }
        }
    };

    /**
     * Returns highestPrice only when discountRate is non-zero; with a zero discountRate it returns
     * 0.
     */
    public int getEcpm() {
        if (discountRate == 0) {
            return 0;
        } else {
            return highestPrice;
        }
    }

    /**
     * Bound to the main looper, so batch loads and timeout handling both run on the main thread.
     * Message 1 marks the data list as timed out, and message 2 loads the next batch starting at
     * dataNextIndex.
     */
    public Handler dataHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    dataTimedOut = true;
                    // Whichever handler receives message 1 second does the reporting. If a price
                    // already exists, the timeout is only recorded and the success path is left to
                    // deliver.
                    if (bidTimedOut && dataTimedOut && highestPrice < 0) {
                        // 竞胜后记得调用 biddingResult
                        biddingResult();
                        innerListener.onError(errorCode, errorMessage);
                    }

                    break;
                case 2:
                    loadDataAds(dataArray, dataNextIndex);
                    break;
            }
        }
    };
    /**
     * Mirrors dataHandler for the bid list: message 1 marks it as timed out, and message 2 loads
     * the next bid batch starting at bidNextIndex.
     */
    public Handler bidHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    bidTimedOut = true;
                    if (bidTimedOut && dataTimedOut && highestPrice < 0) {
                        // 竞胜后记得调用 biddingResult
                        biddingResult();
                        innerListener.onError(errorCode, errorMessage);
                    }
                    break;
                case 2:
                    loadBidAds(bidArray, bidNextIndex);
                    break;
            }
        }
    };


    /**
     * Resets the run state, keeps the arguments for the adapter loads, and requests the placement
     * configuration. A successful response is parsed and cached under "ad" plus the placement id.
     * A failed request falls back to that cache. listener is used without a null check when the
     * SDK is not initialized.
     */
    public void loadAd(Activity activity, int width, int height, String placementId, CJNativeExpressListener listener) {

        // 未初始化时直接回调错误
        if (!AdConfig.initialized) {
            listener.onError("CJ-10005", "请检查初始化是否成功");
            return;
        }

        // 初始化变量
        adPlatform = "";
        bidCount = 0;
        dataCount = 0;
        bidDoneCount = 0;
        dataDoneCount = 0;
        dataNextIndex = 0;
        bidTimedOut = false;
        bidListDone = false;
        dataListDone = false;
        resultReported = false;
        dataTimedOut = false;
        bidNextIndex = 0;
        highestPrice = -1;
        winnerKey = "";
        biddingDone = false;

        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
        this.width = width;
        this.height = height;
        this.sourceType = 1;

        AdLog.debug("开始调用NativeExpress", placementId);

        Map<String, Object> params = new HashMap<>();
        params.put("app\u212aey", AdConfig.appId);
        params.put("advertId", placementId);
        HttpUtil.request(activity, "https://api.adplatform.example/ad/map", params, new HttpCallback() {


            @Override
            public void onSuccess(String response) {

                // An empty default id makes parseResponse take the request id from the response's
                // "rId".
                parseResponse(response, "");
                PrefsUtil.putString(activity, "ad" + CJNativeExpress.this.placementId, response);

            }

            @Override
            public void onFailure(IOException e) {
                //如果缓存数据为空，则直接回调失败
                if (PrefsUtil.getString(activity, "ad" + CJNativeExpress.this.placementId).equals("")) {
                    errorCode = "CJ-10001";
                    errorMessage = "网络状态较差，请稍后重试~";
                    dataHandler.sendEmptyMessage(1);
                    bidHandler.sendEmptyMessage(1);
                    return;
                }
                //执行到这里，表示请求服务器失败了，但是缓存数据不为空。
                parseResponse(PrefsUtil.getString(activity, "ad" + CJNativeExpress.this.placementId), AdConfig.createRequestId());
            }
        });
    }

    /**
     * Receives results of data list loads. A completion that brings dataDoneCount up to
     * dataNextIndex means every entry started so far has finished, so the next batch is requested.
     * For example, with concurrency 3 the first batch starts entries 0 to 2 and sets dataNextIndex
     * to 3, so the third completion sends message 2.
     */
    public AdLoadCallback dataCallback = new AdLoadCallback() {
        @Override
        public void onSuccess(String platform, String key, int price) {
            dataDoneCount++;
            if (dataDoneCount >= dataNextIndex) {
                // 加载下一批
                dataHandler.sendEmptyMessage(2);
            }
            AdLog.info("load-success", platform + "-" + key + "-" + price);
            // The previous best becomes secondPrice. biddingResult sends this value to the winner,
            // while losers receive highestPrice. A price equal to the current best does not
            // replace it.
            if (price > highestPrice) {
                secondPrice = highestPrice;
                bidWon = false;
                highestPrice = price;
                adPlatform = platform;
                winnerKey = key;
            }
            // dataCount may have been lowered by the price cut-off in loadDataAds, so the list can
            // end before all entries are tried.
            if (dataDoneCount >= dataCount) {
                dataListDone = true;
            }
            // Called after every result, whether a load succeeds or fails, so delivery is checked
            // as soon as both lists finish.
            innerListener.loadSuccess(null);
        }

        @Override
        public void onError(String platform, String key) {
            dataDoneCount++;
            if (dataDoneCount >= dataNextIndex) {
                // 加载下一批
                dataHandler.sendEmptyMessage(2);
            }
            if (dataDoneCount >= dataCount) {
                dataListDone = true;
            }
            innerListener.loadSuccess(null);
        }
    };

    /**
     * Same counting and batching as dataCallback, but for the bid list. A new best price here sets
     * bidWon to true, and biddingResult passes that flag to the gdt losers.
     */
    public final AdLoadCallback bidCallback = new AdLoadCallback() {
        @Override
        public void onSuccess(String platform, String key, int price) {
            AdLog.info("load-success", platform + "-" + key + "-" + price);
            bidDoneCount++;
            if (bidDoneCount >= bidCount) {
                bidListDone = true;
            }
            if (bidDoneCount >= bidNextIndex) {
                // 加载下一批
                bidHandler.sendEmptyMessage(2);
            }
            if (price > highestPrice) {
                secondPrice = highestPrice;
                bidWon = true;
                highestPrice = price;
                adPlatform = platform;
                winnerKey = key;
            }
            innerListener.loadSuccess(null);
        }

        @Override
        public void onError(String platform, String key) {
            bidDoneCount++;
            if (bidDoneCount >= bidNextIndex) {
                // 加载下一批
                bidHandler.sendEmptyMessage(2);
            }
            if (bidDoneCount >= bidCount) {
                bidListDone = true;
            }
            innerListener.loadSuccess(null);
        }
    };

    /**
     * A response code of 1 stores both lists and their settings and starts the first batch of
     * each. Any other code, or JSON that fails to parse, sends message 1 to both handlers so the
     * stored error is reported once both have run.
     */
    public final void parseResponse(String response, String defaultRequestId) {
        try {

            JSONObject jsonObj = new JSONObject(response);
            int code = jsonObj.optInt("code");
            String message = jsonObj.optString("message");
            if (code == 1) {
                dataArray = jsonObj.optJSONArray("data");
                bidArray = jsonObj.optJSONArray("bid");
                if (defaultRequestId.equals("")) {
                    requestId = jsonObj.optString("rId");
                } else {
                    requestId = defaultRequestId;
                }
                concurrency = jsonObj.optInt("con");
                if (concurrency < 1) {
                    concurrency = 6;
                }
                lineCount = jsonObj.optInt("lns");
                discountRate = jsonObj.optInt("mId");

                // A missing list counts as empty, so its loader goes straight to its end-of-list
                // path and marks that list done.
                dataCount = dataArray == null ? 0 : dataArray.length();
                bidCount = bidArray == null ? 0 : bidArray.length();

                AdLog.info("native-http", requestId + "-" + concurrency);
                // Both lists start together; each handler calls its loader with its next index,
                // which is still 0 at this point.
                dataHandler.sendEmptyMessage(2);
                bidHandler.sendEmptyMessage(2);
            } else {
                AdLog.info("http-code", code + "--" + message);
                // The server code becomes the error code, so code 5 gives "CJ-5".
                errorCode = "CJ-" + code;
                errorMessage = message;
                dataHandler.sendEmptyMessage(1);
                bidHandler.sendEmptyMessage(1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            errorCode = "CJ-10002";
            errorMessage = "数据解析失败";
            dataHandler.sendEmptyMessage(1);
            bidHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 从数据列表的 index 处起按并发数分批加载广告
     */
    public final void loadDataAds(JSONArray list, int index) {
        // Starts loads from index onward until the batch is full. Each started adapter reports
        // back to dataCallback, which asks for the next batch through message 2 when the batch is
        // done.
        int skippedCount = 0;
        for (int i = index; i < dataCount; i++) {
            JSONObject object = list.optJSONObject(i);
            // Updated before the load starts, so a callback that arrives right away compares its
            // count against this entry.
            dataNextIndex = i + 1;
            String plat = object.optString("plat");
            int price = object.optInt("sort");
            String id = object.optString("id");
            // Keeps only the text before the first '-', so "gdt-2" becomes "gdt"; a leading '-' is
            // left in place.
            if (plat.indexOf("-") > 0) {
                plat = plat.substring(0, plat.indexOf("-"));
            }
            int actualPrice;
            if (discountRate != 0) {
                //计算实际到手价格
                actualPrice = (int) (price * (10000.0 - discountRate) / 10000.0);
            } else {
                actualPrice = price;
            }
            // Once an entry's net price is below the best price so far, neither this entry nor any
            // later data entry is loaded. dataCount becomes i, so the callbacks treat the list as
            // ending just before this entry.
            if (actualPrice < highestPrice) {
                AdLog.debug("native----" + plat, id + "-已出最高价格高于当前保价");
                dataCount = dataNextIndex - 1;
                // If the first entry of the batch is already too cheap, no load from this batch is
                // pending to set dataListDone, so it is set here.
                if (i == index) {
                    //本批首个即低于当前最高价，数据列表结束
                    dataListDone = true;
                    innerListener.loadSuccess(null);
                }
                return;
            }
            // The token is used only by ks entries, where it is passed to setAppId.
            String token = object.optString("token");
            switch (plat) {
                case "csj":
                case "gm":
                    if (!TextUtils.isEmpty(id) && AdConfig.csjInit) {
                        // Both "csj" and "gm" go through loadCsjAd, which always reports to
                        // dataCallback.
                        loadCsjAd(id.trim(), price);
                    } else {
                        // A skipped entry counts as done immediately and widens the batch through
                        // skippedCount.
                        dataDoneCount++;
                        skippedCount++;
                        AdLog.debug("native----" + plat, "未初始化，跳过");
                    }
                    break;
                case "jd":
                    if (!TextUtils.isEmpty(id) && AdConfig.jdInit) {
                        loadJdAd(id.trim(), price, false, dataCallback);
                    } else {
                        dataDoneCount++;
                        skippedCount++;
                        AdLog.debug("native----" + plat, "未初始化，跳过");
                    }
                    break;
                case "gdt":
                    // gdt entries are skipped when lineCount and AdConfig.simCardState are both 0.
                    if (lineCount == 0 && AdConfig.simCardState == 0) {
                        dataDoneCount++;
                        skippedCount++;
                        AdLog.debug("nativeExpress----" + plat, "无手机卡，跳过");
                    } else {
                        if (!TextUtils.isEmpty(id) && AdConfig.gdtInit) {
                            loadGdtAd(id.trim(), price, false, dataCallback);
                        } else {
                            dataDoneCount++;
                            skippedCount++;
                            AdLog.debug("native----" + plat, "未初始化，跳过");
                        }
                    }
                    break;
                case "ks":
                    if (!TextUtils.isEmpty(id) && AdConfig.ksInit) {
                        loadKsAd(id.trim(), price, token, false, dataCallback);
                    } else {
                        dataDoneCount++;
                        skippedCount++;
                        AdLog.debug("native----" + plat, "未初始化，跳过");
                    }
                    break;
                case "bd":
                    if (!TextUtils.isEmpty(id) && AdConfig.bdInit) {
                        loadBdAd(id.trim(), price, false, dataCallback);
                    } else {
                        dataDoneCount++;
                        skippedCount++;
                        AdLog.debug("native----" + plat, "未初始化，跳过");
                    }
                    break;
                case "yt":
                    if (!TextUtils.isEmpty(id) && AdConfig.ytInit) {
                        loadYtAd(id.trim(), price, false, dataCallback);
                    } else {
                        dataDoneCount++;
                        skippedCount++;
                        AdLog.debug("native----" + plat, "未初始化，跳过");
                    }
                    break;
                default:
                    dataDoneCount++;
                    skippedCount++;
                    AdLog.debug("native----" + plat, "不在正规渠道内，请联系广告商且提供log日志");
                    break;
            }
            // Entries skipped without a load raise skippedCount, so they do not use up a concurrency
            // slot. For example, with concurrency 6 and 2 skipped entries, the batch covers 8
            // entries. The batch also ends at the last entry.
            if (dataNextIndex - index >= concurrency + skippedCount || dataNextIndex == dataCount && skippedCount < dataNextIndex - index) {
                return;
            }
        }
        // This is reached when index is already at or past dataCount, or when the last batch was
        // all skipped. An empty or null data list therefore sets dataListDone at once.
        dataListDone = true;
        // When the data list ends this way, message 1 is sent even if an ad has loaded; the
        // handler only raises an error when highestPrice is still below 0.
        innerListener.loadSuccess(null);
        //列表全部加载完成，都未成功，现场回调
        errorCode = "CJ-10004";
        errorMessage = "广告填充失败，请稍后尝试~";
        dataHandler.sendEmptyMessage(1);
    }

    /**
     * 从竞价列表的 index 处起按并发数分批加载广告
     */
    public final void loadBidAds(JSONArray list, int index) {
        // Batches the bid list the same way loadDataAds batches the data list, but with no price
        // cut-off. Loads are started in bidding mode with bidCallback, and "csj" or "gm" entries
        // fall to the default branch and are skipped.
        int skippedCount = 0;
        for (int i = index; i < bidCount; i++) {
            JSONObject object = list.optJSONObject(i);
            bidNextIndex = i + 1;
            String plat = object.optString("plat");
            int price = object.optInt("sort");
            String id = object.optString("id");
            if (plat.indexOf("-") > 0) {
                plat = plat.substring(0, plat.indexOf("-"));
            }
            String token = object.optString("token");
            switch (plat) {
                case "jd":
                    if (!TextUtils.isEmpty(id) && AdConfig.jdInit) {
                        loadJdAd(id.trim(), price, true, bidCallback);
                    } else {
                        bidDoneCount++;
                        skippedCount++;
                        AdLog.debug("native----" + plat, "未初始化，跳过");
                    }
                    break;
                case "ks":
                    if (!TextUtils.isEmpty(id) && AdConfig.ksInit) {
                        loadKsAd(id.trim(), price, token, true, bidCallback);
                    } else {
                        bidDoneCount++;
                        skippedCount++;
                        AdLog.debug("native----" + plat, "未初始化，跳过");
                    }
                    break;
                case "gdt":
                    if (lineCount == 0 && AdConfig.simCardState == 0) {
                        bidDoneCount++;
                        skippedCount++;
                        AdLog.debug("nativeExpress----" + plat, "无手机卡，跳过");
                    } else {
                        if (!TextUtils.isEmpty(id) && AdConfig.gdtInit) {
                            loadGdtAd(id.trim(), price, true, bidCallback);
                        } else {
                            bidDoneCount++;
                            skippedCount++;
                            AdLog.debug("native----" + plat, "未初始化，跳过");
                        }
                    }
                    break;
                case "yt":
                    if (!TextUtils.isEmpty(id) && AdConfig.ytInit) {
                        loadYtAd(id.trim(), price, true, bidCallback);
                    } else {
                        bidDoneCount++;
                        skippedCount++;
                        AdLog.debug("native----" + plat, "未初始化，跳过");
                    }
                    break;
                case "bd":
                    if (!TextUtils.isEmpty(id) && AdConfig.bdInit) {
                        loadBdAd(id.trim(), price, true, bidCallback);
                    } else {
                        bidDoneCount++;
                        skippedCount++;
                        AdLog.debug("native----" + plat, "未初始化，跳过");
                    }
                    break;

                default:
                    bidDoneCount++;
                    skippedCount++;
                    AdLog.debug("native----" + plat, "不在正规渠道内，请联系广告商且提供log日志");
            }
            if (bidNextIndex - index >= concurrency + skippedCount || bidNextIndex == bidCount && skippedCount < bidNextIndex - index) {
                return;
            }
        }
        // Like loadDataAds, this runs when index >= bidCount, for example when the bid list is
        // empty, or after an all-skipped last batch.
        bidListDone = true;
        // Unlike the data list, message 1 is sent here only when no price exists; otherwise the
        // success path is checked directly.
        if (highestPrice > -1) {
            innerListener.loadSuccess(null);
        } else {
            //列表全部加载完成，未有成功者，现场回调
            errorCode = "CJ-10004";
            errorMessage = "广告填充失败，请稍后尝试~";
            bidHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Creates a csj adapter for this id, sets the deduction and the raw expected price, and loads
     * it. Results always go to dataCallback, since this is only called from the data list.
     */
    public final void loadCsjAd(String id, int expectCostPrice) {

        csjAds.put(id, new CsjAdAdapter());
        // 扩展设置
        csjAds.get(id).withPriceDeduction(discountRate).withBidPrice(expectCostPrice)
                .loadNativeExpressAd(activity, requestId, placementId, width, height, sourceType, id, innerListener, dataCallback);
    }


    /**
     * Stores a new adapter under id, replacing any earlier one, sets bidding mode, the deduction
     * and the price floor, then loads with the given callback.
     */
    public final void loadJdAd(String id, int expectCostPrice, boolean isBidding, final AdLoadCallback callback) {

        jdAds.put(id, new JdAdAdapter().setBidding(isBidding));
        // 扩展设置
        //  a)  可以设置扣量
        jdAds.get(id).setDiscount(discountRate);
        jdAds.get(id).setMinEcpm(expectCostPrice);
        jdAds.get(id).loadExpress(activity, placementId, requestId, width, height, id, innerListener, callback);

    }

    /**
     * Same pattern as loadJdAd for gdt, which also receives sourceType.
     */
    public final void loadGdtAd(String id, int expectCostPrice, boolean isBidding, final AdLoadCallback callback) {
        //广点通
        gdtAds.put(id, new GdtAdLoader().setBiddingEnabled(isBidding));
        // 扩展设置
        gdtAds.get(id).setDiscountRate(discountRate).setExpectCostPriceValue(expectCostPrice);
        gdtAds.get(id).loadNativeExpress(activity, placementId, requestId, width, height, sourceType, id, innerListener, callback);
    }

    /**
     * ks loads also take the entry's token, which is passed to setAppId.
     */
    public final void loadKsAd(String id, int expectCostPrice, String token, boolean isBidding, final AdLoadCallback callback) {
        //KS
        ksAds.put(id, new KsFullAd().setBidding(isBidding));
        // 扩展设置
        ksAds.get(id).setBidDiscount(discountRate).setBidFloor(expectCostPrice).setAppId(token);
        ksAds.get(id).loadNativeExpress(activity, placementId, requestId, id, width, height, sourceType, innerListener, callback);

    }

    /**
     * bd loads receive no size or sourceType.
     */
    public final void loadBdAd(String id, int expectCostPrice, boolean isBidding, final AdLoadCallback callback) {
        //百度
        bdAds.put(id, new BaiduFullAd().setBidding(isBidding));
        // 扩展设置
        bdAds.get(id).setBidDiscount(discountRate).setBidFloor(expectCostPrice);
        bdAds.get(id).loadNativeExpress(activity, placementId, requestId, id, innerListener, callback);
    }

    /**
     * yt loads receive the size but no sourceType.
     */
    public final void loadYtAd(String id, int expectCostPrice, boolean isBidding, final AdLoadCallback callback) {
        ytAds.put(id, new YouTuiAdLoader().setBidding(isBidding));
        // 扩展设置
        ytAds.get(id).setDiscount(discountRate).setEcpm(expectCostPrice);
        ytAds.get(id).loadNativeExpress(activity, placementId, requestId, id, width, height, innerListener, callback);
    }

    // 上报竞价结果，只执行一次
    public void biddingResult() {
        // This runs both from the delivery path and from a handler that reports an error, in which
        // case the prices are still -1.
        if (biddingDone) {
            return;
        }
        int winningPrice = highestPrice;
        int secondEcpm = secondPrice;

        // Turns net prices back into gross ones: with discountRate 2000 the divisor is 0.8, so 800
        // becomes 1000. The compound division truncates the result back to int.
        if (discountRate != 0) {
            double tempPrice = (10000 - discountRate);
            tempPrice /= 10000;
            winningPrice /= tempPrice;
            secondEcpm /= tempPrice;
        }
        // Sent before biddingDone is set; no failure from this call is handled here.
        HttpUtil.reportBidding(activity, placementId, discountRate, requestId);
        biddingDone = true;
        AdConfig.saveBidResult(activity, placementId, adPlatform, winningPrice);
        // Only the gdt, ks and bd adapters are told the outcome: the winner gets the second price,
        // and every other adapter gets the winning price as a loss. csj, jd and yt adapters are
        // not notified.
        for (Map.Entry<String, GdtAdLoader> entry : gdtAds.entrySet()) {
            GdtAdLoader ad = entry.getValue();
            if (!entry.getKey().equals(winnerKey)) {
                ad.sendBiddingLoss(winningPrice, bidWon, adPlatform);
                continue;
            }
            ad.sendBiddingWin(secondEcpm);
        }

        for (Map.Entry<String, KsFullAd> entry : ksAds.entrySet()) {
            KsFullAd ad = entry.getValue();
            if (!entry.getKey().equals(winnerKey)) {
                ad.reportBidLoss(winningPrice, adPlatform);
                continue;
            }
            ad.reportBidWin(secondEcpm);
        }
        for (Map.Entry<String, BaiduFullAd> entry : bdAds.entrySet()) {
            BaiduFullAd ad = entry.getValue();
            if (!entry.getKey().equals(winnerKey)) {
                ad.reportBidLoss();
                continue;
            }
            ad.reportBidWin(secondEcpm);
        }
    }

    /**
     * Returns the winning platform name, "" before any win, or "destory" after destroy.
     */
    public String getAdType() {
        return adPlatform;
    }



    /**
     * 不使用时，必须要销毁
     */
    public void destroy() {
        adPlatform = "destory";
        for (Map.Entry<String, CsjAdAdapter> entry : csjAds.entrySet()) {
            entry.getValue().destroyNativeExpressAd();
        }
        csjAds.clear();
        for (Map.Entry<String, GdtAdLoader> entry : gdtAds.entrySet()) {
            entry.getValue().destroyExpressAd();
        }
        gdtAds.clear();
        for (Map.Entry<String, JdAdAdapter> entry : jdAds.entrySet()) {
            entry.getValue().destroyFeed();
        }
        jdAds.clear();
        bdAds.clear();
        ksAds.clear();
        ytAds.clear();
    }
}

/*
 * Loads one banner ad for advertId by fetching a source list from the server, or a cached copy,
 * and keeping the highest-priced fill for showAd. handleResponse stores the data and bid arrays
 * and queues message 2 on csjHandler and gdtHandler. Those handlers run loadCsjAds and loadGdtAds,
 * which start up to adLimit sources per batch. Each source reports to csjListener or gdtListener;
 * these count finished sources, track bestPrice, queue the next batch and call
 * innerListener.onLoad, which reports the outcome to the caller once both lists are done. Message
 * 1 marks a list as ended with an error, and the caller only hears that error once both lists are
 * marked and nothing has filled.
 */
package cj.mobile;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import cj.mobile.ad.CsjAdAdapter;
import cj.mobile.ad.GdtAdLoader;
import cj.mobile.listener.CJBannerListener;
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

public class CJBanner {

    // banner宽高
    public int adWidth;
    public int adHeight;
    public Activity activity;
    public String advertId;
    public CJBannerListener listener;
    public JSONArray dataList;
    public JSONArray bidList;
    /**
     * Batch size: the number of sources really started per batch, not counting skipped ones.
     * handleResponse replaces it with the response's con value and falls back to 6 when that is
     * below 1.
     */
    public int adLimit = 6;
    public String adType = "";
    public String requestId;

    /**
     * One past the last entry a batch has reached in its list. Callbacks compare the finished
     * count with it to see whether a batch has settled, and message 2 resumes loading from it.
     */
    public int csjIndex;
    public int gdtIndex;

    /**
     * Media share in parts per 10000, taken from the response's mId. At 0 it turns off both the
     * discount in loadCsjAds and the gross-up in biddingResult, and it makes getEcpm return 0.
     */
    public int discountRate;
    /**
     * Set when a list receives message 1; the no-fill error waits until both flags are set.
     */
    public boolean csjTimedOut;
    public boolean gdtTimedOut;

    /**
     * Makes innerListener.onLoad act once per load and stops later handler messages from reporting
     * an error. gdtAllDone and csjAllDone mark each list as settled.
     */
    public boolean finalLoadDone;
    public boolean gdtAllDone;
    public boolean csjAllDone;

    public String currentAdId;
    public String platform;

    public String errorCode;   // 错误信息code
    public String errorMessage;  // 错误信息message

    // 最高价
    public int bestPrice = -1;
    /**
     * Holds the best price from just before it was last beaten, so it is not always the true
     * runner-up. Prices 300, 500, 400 in that order leave bestPrice 500 and secondPrice 300,
     * because 400 never beats the best. bestPrice stays -1 until a source fills, and the strict
     * comparison means a tie keeps the earlier source.
     */
    public int secondPrice;
    /**
     * Guards biddingResult so the win and loss reports go out once per load.
     */
    public boolean biddingDone;
    /**
     * True when the current best came through gdtListener and false when it came through
     * csjListener; it is passed along with each loss report.
     */
    public boolean gdtBidFlag;
    // 总数
    public int gdtCount;
    /**
     * The totals start as the array lengths set in handleResponse; loadCsjAds can lower csjCount
     * when it stops early on price.
     */
    public int csjCount;
    // 完成数
    public int gdtFinishedCount;
    /**
     * Finished counts include sources that filled, failed or were skipped without loading, so they
     * can reach the totals even when nothing was started.
     */
    public int csjFinishedCount;

    // 汇总各渠道加载结果的内部回调
    public CJBannerListener innerListener = new CJBannerListener() {

        // Called after every source result and from both loaders, but it does nothing until both
        // lists are done; the first call that finds both flags set ends the load.
        @Override
        public void onLoad() {
            // 当广点通和穿山甲都完成信息拉取时
            if (isGdtAllDone() && isCsjAllDone()) {
                // 如果第三方数据已经获取完成的，就不需要继续执行了
                if (isFinalLoadDone()) return;
                // Set before reporting, so later calls and handler messages return early.
                setFinalLoadDone(true);

                AdConfig.saveBidResult(getActivity(), getAdvertId(), getPlatform(), getBestPrice());
                AdLog.debug("nativeExpress-finish", getPlatform() + "-" + getCurrentAdId() + "-" + getBestPrice());

                // Settles the win and loss reports before the caller hears the outcome.
                biddingResult();

                // A price of 0 still counts as a fill; only -1 means nothing filled.
                if (getBestPrice() >= 0) {
                    if (getListener() != null) {
                        getListener().onLoad();
                    }
                } else {
                    setErrorCode("CJ-10004");
                    setErrorMessage("广告填充失败，请稍后尝试~");
                    // Sent through innerListener.onError, which passes it on to the caller's
                    // listener if one is set.
                    getInnerListener().onError(getErrorCode(), getErrorMessage());
                }

            }
        }

        // The remaining callbacks forward to the caller's listener when one is set. innerListener
        // is handed to each adapter and loader together with the result callback.
        @Override
        public void onShow() {
            if (getListener() != null) {
                getListener().onShow();
            }
        }

        @Override
        public void onClick() {
            if (getListener() != null) {
                getListener().onClick();
            }
        }

        @Override
        public void onClose() {
            if (getListener() != null) {
                getListener().onClose();
            }
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            if (getListener() != null) {
                getListener().onError(errorCode, errorMessage);
            }
        }
    };

    // 创建穿山甲广告数据 列表
    public Map<String, CsjAdAdapter> csjAdMap = new HashMap<>();
    // 创建广点通广告数据 列表
    public Map<String, GdtAdLoader> gdtAdMap = new HashMap<>();
    // 穿山甲广告队列
    public Handler csjHandler = new Handler(Looper.getMainLooper()) {
        // Message 1 marks the data list as ended with an error, and message 2 starts its next
        // batch. The handler runs on the main looper, so a batch queued from a callback starts in
        // a later main-thread turn.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setCsjTimedOut(true);
                    // The no-fill error is raised only once both lists have received message 1 and
                    // nothing has filled, so one list alone waits for the other; not again after
                    // innerListener.onLoad has reported the end.
                    if (isGdtTimedOut() && isCsjTimedOut() && getBestPrice() < 0 && !isFinalLoadDone()) {
                        biddingResult();
                        getInnerListener().onError(getErrorCode(), getErrorMessage());
                    }
                    break;
                case 2:
                    // Resumes from csjIndex, so a message queued after the last entry reaches
                    // loadCsjAds with begin equal to csjCount and runs its end-of-list path.
                    loadCsjAds(getDataList(), getCsjIndex());
                    break;
            }
        }
    };
    // 广点通广告队列
    public Handler gdtHandler = new Handler(Looper.getMainLooper()) {
        // Follows the same message protocol as csjHandler, but for the bid list; message 2 resumes
        // loadGdtAds at gdtIndex.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setGdtTimedOut(true);
                    // Same condition as in csjHandler, so whichever list is marked second raises
                    // the error.
                    if (isGdtTimedOut() && isCsjTimedOut() && getBestPrice() < 0 && !isFinalLoadDone()) {
                        biddingResult();
                        getInnerListener().onError(getErrorCode(), getErrorMessage());
                    }
                    break;
                case 2:
                    loadGdtAds(getBidList(), getGdtIndex());
                    break;
            }
        }
    };

    // 创建穿山甲广告数据 监听
    public AdLoadCallback csjListener = new AdLoadCallback() {
        // Callback for every source started from the data list, including gdt sources loaded
        // through loadGdtAd, so a win from one of those sets gdtBidFlag to false.
        @Override
        public void onSuccess(String type, String platformCodeId, int price) {
            // 穿山甲加载完成
            csjFinishedCount++;
            // 当穿山甲完成到指定位置时
            if (getCsjFinishedCount() >= getCsjIndex()) {
                // The message is only queued, so when this runs on the main thread the price
                // update below is done before the next batch checks bestPrice. With adLimit 6 and
                // no skips, the sixth result from batch 0–5 makes the finished count 6, equal to
                // csjIndex, and loading resumes at index 6.
                getCsjHandler().sendEmptyMessage(2);
            }

            AdLog.debug("load-success", type + "-" + platformCodeId + "-" + price);
            // A strictly higher price takes over platform, adType and currentAdId, which showAd
            // and biddingResult read, and the old best moves to secondPrice.
            if (price > getBestPrice()) {
                setSecondPrice(getBestPrice());
                setGdtBidFlag(false);
                setBestPrice(price);
                setPlatform(type);
                adType = type;
                setCurrentAdId(platformCodeId);
            }

            // 穿山甲全部完成
            if (getCsjFinishedCount() >= getCsjCount()) {
                setCsjAllDone(true);
            }
            // Called on every result; it only acts once both lists are done.
            getInnerListener().onLoad();

        }

        @Override
        public void onError(String type, String platformCodeId) {
            // A failure counts as finished just like a fill, so a batch of failures still advances
            // and can end the list.
            csjFinishedCount++;
            // 当穿山甲完成到指定位置时
            if (getCsjFinishedCount() >= getCsjIndex()) {
                getCsjHandler().sendEmptyMessage(2);
            }

            // 穿山甲全部完成
            if (getCsjFinishedCount() >= getCsjCount()) {
                setCsjAllDone(true);
            }
            getInnerListener().onLoad();
        }
    };
    // 创建广点通广告数据 监听
    public final AdLoadCallback gdtListener = new AdLoadCallback() {
        // Uses the same counting as csjListener but for the bid list. Here the done flag is set
        // before the next batch is queued, and a win sets gdtBidFlag to true.
        @Override
        public void onSuccess(String type, String platformCodeId, int price) {
            AdLog.debug("load-success", type + "-" + platformCodeId + "-" + price);
            gdtFinishedCount++;
            if (getGdtFinishedCount() >= getGdtCount()) {
                setGdtAllDone(true);
            }
            // 当广点通完成到指定位置时
            if (getGdtFinishedCount() >= getGdtIndex()) {
                getGdtHandler().sendEmptyMessage(2);
            }
            if (price > getBestPrice()) {
                setSecondPrice(getBestPrice());
                setGdtBidFlag(true);
                setBestPrice(price);
                setPlatform(type);
                adType = type;
                setCurrentAdId(platformCodeId);
            }
            getInnerListener().onLoad();
        }

        @Override
        public void onError(String type, String platformCodeId) {
            gdtFinishedCount++;
            // 当广点通完成到指定位置时
            if (getGdtFinishedCount() >= getGdtIndex()) {
                getGdtHandler().sendEmptyMessage(2);
            }
            if (getGdtFinishedCount() >= getGdtCount()) {
                setGdtAllDone(true);
            }
            getInnerListener().onLoad();
        }
    };

    // 从服务器加载数据
    public void loadAd(final Activity activity, final String advertId, int adWidth, int adHeight, CJBannerListener listener) {
        // Before initialization the error goes straight to the given listener and no field is
        // changed, so any earlier load is left as it was.
        if (!AdConfig.initialized) {
            listener.onError("CJ-10005", "请检查初始化是否成功");
            return;
        }
        this.activity = activity;
        this.advertId = advertId;
        this.listener = listener;
        this.adWidth = adWidth;
        this.adHeight = adHeight;

        // Releases ads from any earlier load and clears both maps. It leaves platform at destory,
        // which the next line resets to empty, so showAd reports CJ-10007 instead of returning
        // silently until a fill arrives.
        destory();

        platform = "";

        // 总数
        gdtCount = 0;
        csjCount = 0;

        // 完成数
        gdtFinishedCount = 0;
        csjFinishedCount = 0;

        // 索引
        csjIndex = 0;

        // 各类完成初始化状态
        finalLoadDone = false;
        gdtAllDone = false;
        csjAllDone = false;
        csjTimedOut = false;
        gdtTimedOut = false;
        biddingDone = false;
        gdtIndex = 0;

        // -1 marks no fill; any price from a source, including 0, beats it.
        bestPrice = -1;
        currentAdId = "";

        AdLog.info("开始调用Banner", advertId);

        // 整理出基础参数
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("app\u212aey", AdConfig.appId);
        parameter.put("advertId", advertId);

        // The lists only start once the callback passes a body to handleResponse, which then
        // queues message 2.
        HttpUtil.request(activity, "https://api.adservice.example/ad/map", parameter, new HttpCallback() {

            @Override
            public void onSuccess(String response) {
                handleResponse(response, "");
                // The raw body is cached after handling, whatever its code, so a later network
                // failure replays the last body received for this advertId.
                PrefsUtil.putString(activity, "ad" + getAdvertId(), response);
            }

            @Override
            public void onFailure(IOException error) {
                // 缓存载入广告数据
                if (PrefsUtil.getString(activity, "ad" + getAdvertId()).equals("")) {
                    // With an empty cache, both lists get message 1 at once, so the caller
                    // receives CJ-10001 when the main looper handles the second one.
                    setErrorCode("CJ-10001");
                    setErrorMessage("网络状态较差，请稍后重试~");
                    getCsjHandler().sendEmptyMessage(1);
                    getGdtHandler().sendEmptyMessage(1);
                    return;
                }
                // A replayed body gets a fresh id from AdConfig.createRequestId instead of the rId
                // stored in it.
                handleResponse(PrefsUtil.getString(activity, "ad" + getAdvertId()), AdConfig.createRequestId());
            }
        });

    }

    // 调取第三方广告 展示
    public void showAd(ViewGroup parentView) {
        // A banner never loaded or destroyed shows nothing and reports nothing.
        if (this.platform == null || this.platform.equals("destory")) {
            return;
        }

        // If this is called before the load has finished, it reports the prices known so far.
        // Later calls, including the one in innerListener.onLoad, then send nothing more.
        biddingResult();

        if (this.platform == null || this.platform.equals("")) {
            listener.onError("CJ-10007", "请先确认load成功，再进行展示");
            return;
        }


        // Shows the ad stored under currentAdId. A platform other than gdt or csj matches no case,
        // shows nothing, and is still cleared below.
        switch (this.platform) {
            case "gdt":
                gdtAdMap.get(getCurrentAdId()).addBannerTo(parentView);
                break;
            case "csj":
                csjAdMap.get(getCurrentAdId()).attachBannerView(parentView);
                break;
        }

        // Clearing platform lets each fill be shown once; a second showAd call reports CJ-10007,
        // and isValid turns false.
        this.platform = "";

    }

    // 广告是否有效
    public boolean isValid() {
        // platform is set as soon as a source beats the best price, so this can be true before
        // listener.onLoad is called.
        return this.platform != null && !this.platform.equals("") && !this.platform.equals("destory");
    }

    // 控制穿山甲广告
    public final void loadCsjAd(String adId, int bidPrice) {
        // An adapter is created on the first load of an adId and reused if that id comes up again;
        // loadAd clears the map for each load.
        if (csjAdMap.get(adId) == null) {
            csjAdMap.put(adId, new CsjAdAdapter());
        }
        // The adapter gets the raw sort value as its bid price, not the discounted realPrice, and
        // gets discountRate through withPriceDeduction.
        csjAdMap.get(adId).withPriceDeduction(discountRate).withBidPrice(bidPrice).loadBannerAd(getActivity(), getAdvertId(), requestId, adId, adWidth, adHeight, getInnerListener(), csjListener);
    }

    // 控制广点通广告
    public final void loadGdtAd(String adId, int bidPrice, boolean bidFlag, AdLoadCallback callback) {
        // The bidding flag is fixed when the loader is first created, so if the same adId later
        // arrives from the other list, the loader keeps the first flag.
        if (gdtAdMap.get(adId) == null) {
            gdtAdMap.put(adId, new GdtAdLoader().setBiddingEnabled(bidFlag));
        }
        gdtAdMap.get(adId).setDiscountRate(discountRate).setExpectCostPriceValue(bidPrice).loadBanner(getActivity(), advertId, requestId, adId, getInnerListener(), callback);
    }

    /**
     * An empty requestId means a fresh server body, whose rId is used; any other value takes its
     * place. Code 1 stores both arrays, their lengths, adLimit and discountRate, then queues
     * message 2 on both handlers. Any other code, or a body that fails to parse, sets the error
     * and queues message 1 on both.
     */
    public final void handleResponse(String response, String requestId) {
        AdLog.debug("banner-http", response);
        try {
            JSONObject object = new JSONObject(response);
            int code = object.optInt("code");
            String message = object.optString("message");
            //广告列表
            if (code == 1) {
                // 广告平台数据
                dataList = object.optJSONArray("data");
                bidList = object.optJSONArray("bid");
                if (requestId.equals("")) {
                    this.requestId = object.optString("rId");
                } else {
                    this.requestId = requestId;
                }
                adLimit = object.optInt("con");
                // 条件不满足则给默认值
                if (adLimit < 1) {
                    adLimit = 6;
                }
                discountRate = object.optInt("mId");

                // A missing array counts as an empty list, so that list's loader skips its loop
                // and goes straight to its end-of-list path.
                csjCount = dataList == null ? 0 : dataList.length();
                gdtCount = bidList == null ? 0 : bidList.length();

                AdLog.debug("banner-http", getRequestId() + "-" + adLimit);

                getCsjHandler().sendEmptyMessage(2);
                getGdtHandler().sendEmptyMessage(2);
            } else {
                // The server's own code becomes the error code; for example, code 3 gives CJ-3.
                setErrorCode("CJ-" + code);
                setErrorMessage(message);
                getCsjHandler().sendEmptyMessage(1);
                getGdtHandler().sendEmptyMessage(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            setErrorCode("CJ-10002");
            setErrorMessage("数据解析失败");
            getCsjHandler().sendEmptyMessage(1);
            getGdtHandler().sendEmptyMessage(1);
        }
    }

    // 装载穿山甲广告
    public final void loadCsjAds(JSONArray csjAdData, int begin) {
        // 本轮跳过的广告源数量
        int skippedCount = 0;
        // Each pass first sets csjIndex to j + 1, so a return leaves it one past the last entry
        // examined.
        for (int j = begin; j < getCsjCount(); j++) {
            JSONObject data = csjAdData.optJSONObject(j);
            setCsjIndex(j + 1);
            String platformName = data.optString("plat");  // 渠道 数据里来
            int bidPrice = data.optInt("sort");
            String adId = data.optString("id");
            final String platformType;
            // Only the text before the first '-' picks the channel: gm-x gives gm, while a name
            // starting with '-' has index 0 and keeps the whole name.
            if (platformName.indexOf("-") > 0) {
                platformType = platformName.substring(0, platformName.indexOf("-"));
            } else {
                platformType = platformName;
            }
            data.optString("token");
            // 媒体平台分成后的价格
            int realPrice = bidPrice;
            if (getDiscountRate() != 0) {
                // Net price after the media share, with discountRate read as parts per 10000. For
                // example, bidPrice 500 with discountRate 2000 gives 500 * 8000 / 10000 = 400.
                realPrice = (int) (bidPrice * (10000.0 - getDiscountRate()) / 10000.0);
            }
            // A source whose net price cannot beat the current best ends this list. csjCount is
            // cut to the sources already started so csjListener can still reach it. If none of them
            // is still loading, the list is closed here.
            if (realPrice < getBestPrice()) {
                AdLog.info("banner----" + platformType, adId + "-已出最高价格高于当前保价");
                // At j 4, csjIndex is 5, so csjCount becomes 4, covering entries 0 to 3, which
                // were already started or skipped.
                csjCount = getCsjIndex() - 1;
                if (getCsjFinishedCount() >= getCsjCount()) {
                    csjAllDone = true;
                    getInnerListener().onLoad();
                }
                return;
            }
            // gm and csj entries go to the csj adapter, and gdt entries go to a gdt loader with
            // bidding off; both report to csjListener. A blank id, an uninitialized channel or an
            // unknown type counts as finished at once.
            switch (platformType) {
                case "gm":
                case "csj":
                    if (TextUtils.isEmpty(adId) || !AdConfig.csjInit) {
                        csjFinishedCount++;
                        skippedCount++;
                        AdLog.info("banner----" + platformType, "未初始化，跳过");
                    } else {
                        loadCsjAd(adId.trim(), bidPrice);
                    }
                    break;
                case "gdt":
                    if (TextUtils.isEmpty(adId) || !AdConfig.gdtInit) {
                        csjFinishedCount++;
                        skippedCount++;
                        AdLog.info("banner----" + platformType, "未初始化，跳过");
                    } else {
                        loadGdtAd(adId.trim(), bidPrice, false, getCsjListener());
                    }
                    break;
                default:
                    csjFinishedCount++;
                    skippedCount++;
                    AdLog.info("banner----" + platformType, "不在正规渠道内，请联系广告商且提供log日志");
                    break;
            }


            // A batch stops once adLimit sources have really been started, since skipped ones are
            // not counted, or at the last entry. For example, begin 0, adLimit 6 and 2 skips
            // returns after index 7, with csjIndex 8. csjListener posts the next batch.
            if ((getCsjIndex() - begin) >= skippedCount + getAdLimit()|| getCsjIndex() == getCsjCount()) {
                // A batch of skipped sources gets no callback, so the next batch is loaded here.
                if (getCsjFinishedCount() >= getCsjIndex()) {
                    loadCsjAds(csjAdData, getCsjIndex());
                }
                return;
            }

        }
        // 穿山甲全部完成
        csjAllDone = true;
        // Reached only when begin is at or past csjCount, since the loop always returns at its
        // last entry: an empty list, a cut list, or a message 2 after the last result. The list is
        // marked done, onLoad is tried, and then message 1 is queued with the no-fill error; if
        // onLoad has already ended the load, the handler's finalLoadDone check ignores it.
        getInnerListener().onLoad();
        setErrorCode("CJ-10004");
        setErrorMessage("广告填充失败，请稍后尝试~");
        getCsjHandler().sendEmptyMessage(1);
    }

    // 装载广点通广告
    public final void loadGdtAds(JSONArray gdtAdData, int begin) {
        // 本轮跳过的广告源数量
        int skippedCount = 0;
        // Uses the same batching as loadCsjAds but without the price cut; only gdt entries load,
        // with bidding on and gdtListener as the callback.
        for (int i = begin; i < gdtCount; i++) {
            JSONObject data = gdtAdData.optJSONObject(i);
            setGdtIndex(i + 1);
            String platformName = data.optString("plat");  // 渠道 数据里来
            int bidPrice = data.optInt("sort");
            String adId = data.optString("id");
            final String platformType;
            if (platformName.indexOf("-") > 0) {
                platformType = platformName.substring(0, platformName.indexOf("-"));
            } else {
                platformType = platformName;
            }
            data.optString("token");
            switch (platformType) {
                case "gdt":
                    if (TextUtils.isEmpty(adId) || !AdConfig.gdtInit) {
                        gdtFinishedCount++;
                        skippedCount++;
                        AdLog.info("banner----" + platformType, "未初始化，跳过");
                    } else {
                        loadGdtAd(adId.trim(), bidPrice, true, gdtListener);
                    }
                    break;
                default:
                    gdtFinishedCount++;
                    skippedCount++;
                    AdLog.info("banner----" + platformType, "不在正规渠道内，请联系广告商且提供log日志");
                    break;
            }

            if ((getGdtIndex() - begin) >= skippedCount + getAdLimit()|| getGdtIndex() == getGdtCount()) {
                if (getGdtFinishedCount() >= getGdtIndex()) {
                    loadGdtAds(gdtAdData, getGdtIndex());
                }
                return;
            }
        }
        // 没有广点通的时候直接执行
        if(getGdtFinishedCount() >= getGdtCount()){
            gdtAllDone = true;
        }

        // Reached when begin is at or past gdtCount. With a fill, onLoad is tried; without one,
        // message 1 marks this list as ended, so the error then waits only on the data list.
        if (getBestPrice() > -1) {
            getInnerListener().onLoad();
        } else {
            setErrorCode("CJ-10004");
            setErrorMessage("广告填充失败，请稍后尝试~");
            getGdtHandler().sendEmptyMessage(1);
        }
    }

    // 竞价结果回传
    public void biddingResult() {

        // Runs once per load, and later calls return at once.
        if (biddingDone) {
            return;
        }
        // Works on local copies, so the bestPrice field keeps the net value that getEcpm returns.
        int bestPrice = getBestPrice();
        int secondPrice = getSecondPrice();
        // Prices are grossed back up by the media share before reporting. For example, discountRate
        // 2000 gives rate 0.8, so 400 becomes 500 and 300 becomes 375.
        if (getDiscountRate() != 0) {
            double rate = (10000 - getDiscountRate()) / 10000d;
            bestPrice = (int) (bestPrice / rate);
            secondPrice = (int) (secondPrice / rate);
        }

        HttpUtil.reportBidding(activity, getAdvertId(), getDiscountRate(), getRequestId());

        // Set before the reports below, so they are the last ones sent for this load.
        biddingDone = true;
        // 回传竞价结果
        for (Map.Entry<String, GdtAdLoader> entry : gdtAdMap.entrySet()) {
            GdtAdLoader gdtAd = entry.getValue();
            // Only the gdt loader whose key equals currentAdId is told it won, at secondPrice. All
            // others, including gdt loaders when a csj source won, get a loss report with
            // bestPrice, gdtBidFlag and platform.
            if (entry.getKey().equals(currentAdId)) {
                gdtAd.sendBiddingWin(secondPrice);
            } else {
                gdtAd.sendBiddingLoss(bestPrice, gdtBidFlag, platform);
            }
        }
    }

    // 内存回收
    public void destory() {
        // With destory in platform, showAd returns silently and isValid is false until loadAd
        // resets it.
        platform = "destory";
        for (Map.Entry<String, CsjAdAdapter> entry : csjAdMap.entrySet()) {
            entry.getValue().destroyBannerAd();
        }
        csjAdMap.clear();
        for (Map.Entry<String, GdtAdLoader> entry : gdtAdMap.entrySet()) {
            entry.getValue().destroyBanner();
        }
        gdtAdMap.clear();
    }

    // 获取代码位类型
    public String getAdType() {
        return adType;
    }

    // 获取ecpm
    public int getEcpm() {
        // Returns 0 when discountRate is 0; otherwise it returns the net bestPrice, for example
        // 400 with discountRate 2000, even though biddingResult reports 500.
        if(getDiscountRate() == 0){
            return 0;
        }
        return bestPrice;
    }

    private int getSecondPrice() {
        return secondPrice;
    }

    private CJBannerListener getListener() {
        return listener;
    }

    private void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    private int getCsjIndex() {
        return csjIndex;
    }

    private boolean isGdtAllDone() {
        return gdtAllDone;
    }

    private String getErrorMessage() {
        return errorMessage;
    }

    private String getCurrentAdId() {
        return currentAdId;
    }

    private boolean isCsjAllDone() {
        return csjAllDone;
    }

    private int getGdtIndex() {
        return gdtIndex;
    }

    private Handler getCsjHandler() {
        return csjHandler;
    }

    private boolean isFinalLoadDone() {
        return finalLoadDone;
    }

    private boolean isCsjTimedOut() {
        return csjTimedOut;
    }

    private boolean isGdtTimedOut() {
        return gdtTimedOut;
    }

    private CJBannerListener getInnerListener() {
        return innerListener;
    }

    private JSONArray getDataList() {
        return dataList;
    }

    private JSONArray getBidList() {
        return bidList;
    }

    private Handler getGdtHandler() {
        return gdtHandler;
    }

    private int getDiscountRate() {
        return discountRate;
    }

    private String getRequestId() {
        return requestId;
    }

    private String getPlatform(){
        return platform;
    }

    private int getGdtFinishedCount() {
        return gdtFinishedCount;
    }

    private int getCsjFinishedCount() {
        return csjFinishedCount;
    }

    private int getGdtCount() {
        return gdtCount;
    }

    private int getCsjCount() {
        return csjCount;
    }

    private Activity getActivity() {
        return activity;
    }

    private String getAdvertId() {
        return advertId;
    }

    private int getBestPrice() {
        return bestPrice;
    }

    private void setPlatform(String platform) {
        this.platform = platform;
    }

    private void setBestPrice(int bestPrice) {
        this.bestPrice = bestPrice;
    }

    private void setCsjIndex(int csjIndex) {
        this.csjIndex = csjIndex;
    }

    private void setGdtIndex(int gdtIndex) {
        this.gdtIndex = gdtIndex;
    }

    private void setCsjTimedOut(boolean csjTimedOut) {
        this.csjTimedOut = csjTimedOut;
    }

    private void setGdtTimedOut(boolean gdtTimedOut) {
        this.gdtTimedOut = gdtTimedOut;
    }

    private void setCsjAllDone(boolean csjAllDone) {
        this.csjAllDone = csjAllDone;
    }

    private void setGdtAllDone(boolean gdtAllDone) {
        this.gdtAllDone = gdtAllDone;
    }

    private void setFinalLoadDone(boolean finalLoadDone) {
        this.finalLoadDone = finalLoadDone;
    }

    private void setCurrentAdId(String currentAdId) {
        this.currentAdId = currentAdId;
    }

    private String getErrorCode() {
        return errorCode;
    }

    private void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    private AdLoadCallback getCsjListener() {
        return csjListener;
    }

    private void setGdtBidFlag(boolean gdtBidFlag) {
        this.gdtBidFlag = gdtBidFlag;
    }

    private void setSecondPrice(int secondPrice) {
        this.secondPrice = secondPrice;
    }

    private int getAdLimit() {
        return adLimit;
    }

}

/*
 * Runs one interstitial ad load across several ad networks and shows the winning ad. loadAd
 * fetches a slot configuration over HTTP, or replays a cached copy, and handleResponse splits it
 * into a price-ordered waterfall list ("data") and a bidding list ("bid"). Each list is started in
 * batches on the main thread through adListHandler and bidListHandler. Every network result comes
 * back through adListCallback or bidCallback, which count responses, keep the highest price with
 * its platform and slot id, and queue the next batch. forwardListener.onLoad tells the caller only
 * once both lists have settled with a price, after biddingResult has sent win/loss notices; showAd
 * then dispatches to the adapter stored under winnerId, and destroy releases every adapter.
 */
package cj.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cj.mobile.ad.AdController;
import cj.mobile.ad.BaiduFullAd;
import cj.mobile.ad.CsjAdAdapter;
import cj.mobile.ad.GdtAdLoader;
import cj.mobile.ad.HailiangAdapter;
import cj.mobile.ad.KsFullAd;
import cj.mobile.ad.SigFullAd;
import cj.mobile.ad.YouTuiAdLoader;
import cj.mobile.listener.CJInterstitialListener;
import cj.mobile.util.AdConfig;
import cj.mobile.util.AdLog;
import cj.mobile.util.AdLoadCallback;
import cj.mobile.util.HttpCallback;
import cj.mobile.util.HttpUtil;
import cj.mobile.util.PrefsUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CJInterstitial {
    /**
     * Adapters are kept per network, keyed by slot id. An adapter is reused for repeated loads of
     * the same id until destroy clears the maps, and showAd and biddingResult find the winner here
     * by winnerId.
     */
    public Map<String, GdtAdLoader> gdtAds = new HashMap<>();
    public Map<String, CsjAdAdapter> csjAds = new HashMap<>();
    public Map<String, KsFullAd> ksAds = new HashMap<>();
    public Map<String, BaiduFullAd> bdAds = new HashMap<>();
    public Map<String, HailiangAdapter> qmAds = new HashMap<>();
    public Map<String, SigFullAd> sigAds = new HashMap<>();
    public Map<String, YouTuiAdLoader> ytAds = new HashMap<>();
    public Context context;//上下文
    public String advertId;//广告位id
    public String adType = "";//广告类型
    /**
     * Platform of the current best result. "" means nothing is loaded or the ad was already shown,
     * and "destory" is set by destroy(). A value of "sup" routes showAd to supplyLoader.
     */
    public String adPlatform;
    public String errorCode;
    public String errorMessage;
    /**
     * -1 means no result yet, so the strict comparison in the callbacks accepts any non-negative
     * first price (0 > -1).
     */
    public int price = -1;
    /**
     * Receives the previous best price whenever a higher one replaces it; the winner's notice in
     * biddingResult carries this value.
     */
    public int secondPrice;
    /**
     * Counts of started and answered slots. The response counters also include slots that were
     * skipped without a request, so a counter equal to its list length means every slot has
     * settled.
     */
    public int bidCount;
    public int bidResponseCount;
    public int adCount;
    public int adResponseCount;
    public int floorPrice;
    /**
     * Batch size for both lists. It is overwritten by "con", and values below 1 fall back to 6.
     */
    public int continueLimit = 6;
    /**
     * Next slot to read in each list, set to i + 1 as each slot is read, so that the callbacks can
     * tell when a batch has fully answered.
     */
    public int adListIndex;
    public int bidListIndex;
    public JSONArray adList;
    public JSONArray bidList;
    public String winnerId;
    /**
     * These fields hold the state that the last higher price displaced.
     */
    public String previousWinnerId;
    public String previousAdPlatform;
    public boolean isBidding;
    public boolean previousBidding;
    public CJInterstitialListener listener;
    public AdController supplyLoader;
    /**
     * Ensures loadSupply runs at most once per load; loadAd clears it.
     */
    public boolean supplyTried;
    public boolean biddingReported;
    /**
     * Taken from "mId" and applied as parts per 10000. For example, 1000 turns an ecpm of 5000
     * into 5000 * 9000 / 10000 = 4500 when it is compared against the current best.
     */
    public int discountRate;
    public String requestId;
    /**
     * Set from "lns". A value of 0 together with AdConfig.simCardState == 0 makes every gdt slot
     * skipped.
     */
    public int phoneCardMode = 1;
    /**
     * Set by message 1 of the matching handler. The error is raised only when both flags are set
     * and no price exists.
     */
    public boolean adListLoaded;
    public boolean bidListLoaded;
    /**
     * Set to true once either list's responses reach its count, whether the last answer was a
     * success or an error.
     */
    public boolean allLoadFailed;
    /**
     * Stops a second caller onLoad within one load once the first has been delivered.
     */
    public boolean loadNotified;

    /**
     * Passed to every adapter as its listener. It relays error, show, click and close to the
     * caller, and its onLoad is also called by this class after every response, so that method
     * must tolerate repeated calls.
     */
    public CJInterstitialListener forwardListener = new CJInterstitialListener() {
        @Override
        public void onError(String error, String message) {
            if (listener != null) {
                listener.onError(error, message);
            }
        }

        @Override
        public void onLoad() {
            // Both lists must have settled. For example, with adCount 4 and adResponseCount 3,
            // nothing happens yet. adCount can shrink when the waterfall is cut, which opens this
            // gate sooner.
            if (getBidResponseCount() >= getBidCount() && getAdResponseCount() >= getAdCount()) {
                // With no price, nothing is reported here; the failure reaches the caller through
                // message 1 of the handlers.
                if (getPrice() >= 0) {
                    if (isLoadNotified()) {
                        return;
                    }
                    // Win/loss notices go out before the caller learns the ad is ready.
                    biddingResult();
                    AdLog.debug("interstitial", "onLoad");
                    if (listener != null) {
                        listener.onLoad();
                        // The flag is set only when a listener exists, so with a null listener a
                        // later call runs the gate again.
                        loadNotified = true;
                    }
                }
            }
        }

        @Override
        public void onShow() {
            if (listener != null) {
                listener.onShow();
            }
        }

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

    };

    /**
     * Message 1 marks the waterfall finished, and message 2 starts the next batch at adListIndex.
     * Posting to the main looper runs each batch start outside the adapter callback that triggered
     * it.
     */
    public Handler adListHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adListLoaded = true;
                    // Whichever list finishes second raises the error; the first one only records
                    // its flag.
                    if (isBidListLoaded() && isAdListLoaded() && getPrice() < 0) {
                        biddingResult();
                        getForwardListener().onError(getErrorCode(), getErrorMessage());
                    }
                    break;
                case 2:
                    loadAdListOf(getAdList(), getAdListIndex());
                    break;
            }
        }
    };
    /**
     * Mirrors adListHandler for the bidding list: message 1 marks it finished, and message 2
     * resumes at bidListIndex.
     */
    public Handler bidListHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    bidListLoaded = true;
                    if (isBidListLoaded() && isAdListLoaded() && getPrice() < 0) {
                        biddingResult();
                        getForwardListener().onError(getErrorCode(), getErrorMessage());
                    }
                    break;
                case 2:
                    loadBidListOf(getBidList(), getBidListIndex());
                    break;
            }
        }
    };
    /**
     * Receives results from waterfall slots and from supplyLoader. Winners recorded here are
     * marked as not bidding.
     */
    public final AdLoadCallback adListCallback = new AdLoadCallback() {
        @Override
        public void onError(String adPlatform, String adId) {
            // The response is counted first, so that the batch check and the onLoad gate below
            // both see it.
            adResponseCount += 1;
            // When every started slot has settled, the next batch is queued. For example, with
            // continueLimit 3, slots 0-2 leave adListIndex at 3, and the third result makes
            // adResponseCount 3, so loading resumes at index 3.
            if (getAdResponseCount() >= getAdListIndex()) {
                getAdListHandler().sendEmptyMessage(2);
            }
            // Marks the waterfall exhausted once every slot has answered, even though earlier
            // slots may have succeeded.
            if (getAdResponseCount() >= getAdCount()) {
                setAllLoadFailed(true);
            }
            getForwardListener().onLoad();
        }

        @Override
        public void onSuccess(String adPlatform, String adId, int price) {
            adResponseCount += 1;
            if (getAdResponseCount() >= getAdListIndex()) {
                getAdListHandler().sendEmptyMessage(2);
            }
            AdLog.debug("load-success", adPlatform + "-" + adId + "-" + price);
            // A strictly higher price is required, so a tie keeps the earlier winner. For example,
            // a bid winner at 300 stays ahead of a later waterfall result at 300.
            if (price > getPrice()) {
                // The current best is moved into the previous-state fields and secondPrice before
                // it is overwritten, so the winner's notice can quote the runner-up.
                previousAdPlatform = getAdPlatform();
                setSecondPrice(getPrice());
                previousBidding = isBidding();
                setBidding(false);
                previousWinnerId = getWinnerId();
                setPrice(price);
                setAdPlatform(adPlatform);
                adType = adPlatform;
                setWinnerId(adId);
            }
            getForwardListener().onLoad();
        }
    };

    /**
     * Starts up to continueLimit real requests from start. Skipped slots widen the batch through
     * skippedCount. The whole waterfall stops at the first slot priced below the current best.
     */
    public final void loadAdListOf(JSONArray adList, int start) {
        // Counts the slots in this batch that answered at once without starting a request.
        int skippedCount = 0;
        for (int i = start; i < adCount; i++) {
            JSONObject ad = adList.optJSONObject(i);
            // adListIndex is advanced before any skip or return, so it always points one past the
            // last slot read.
            adListIndex = i + 1;
            String adPlatform = ad.optString("plat");
            int ecpm = ad.optInt("sort");
            String adId = ad.optString("id");
            // A platform code with a suffix is cut to the part before the first "-", so "ks-2"
            // becomes "ks". A leading "-" (index 0) leaves the code unchanged.
            if (adPlatform.indexOf("-") > 0) {
                adPlatform = adPlatform.substring(0, adPlatform.indexOf("-"));
            }
            // 扣除比例后的价格只用于和当前最高价比较，请求时仍传原价
            int discountedEcpm = ecpm;
            if (discountRate != 0) {
                discountedEcpm = (int) (ecpm * (10000.0 - discountRate) / 10000.0);
            }
            // Once a discounted price falls below the best so far, no later slot is tried, and
            // adCount shrinks to the slots already read. For example, with price 400 and a slot at
            // index 2 worth 300, adListIndex becomes 3 and adCount 2, so the gate needs only 2
            // responses.
            if (discountedEcpm < price) {
                AdLog.info("interstitial----" + adPlatform, adId + "-已出最高价格高于当前保价");
                adCount = adListIndex - 1;
                // When every slot of this batch before the cut was skipped, no callback will arrive
                // for this batch, so the onLoad gate is re-checked here.
                if (i - start == skippedCount) {
                    getForwardListener().onLoad();
                }
                return;
            }
            String token = ad.optString("token");
            switch (adPlatform) {
                case "gdt":
                    // A skipped slot is counted as answered, so the response count can still reach
                    // adCount and open the onLoad gate.
                    if (phoneCardMode == 0 && AdConfig.simCardState == 0) {
                        adResponseCount += 1;
                        skippedCount += 1;
                        AdLog.info("interstitial----" + adPlatform, "无手机卡，跳过");
                        break;
                    } else if (TextUtils.isEmpty(adId) || !AdConfig.gdtInit) {
                        adResponseCount += 1;
                        skippedCount += 1;
                        AdLog.info("interstitial----" + adPlatform, "未初始化，跳过");
                        break;
                    } else {
                        // The request carries the undiscounted ecpm; the discount rate is handed
                        // to the adapter separately.
                        loadGdt(adId.trim(), ecpm, false, adListCallback);
                        break;
                    }
                // "csj" and "gm" share one adapter type. loadCsj always reports to adListCallback
                // and takes no bidding flag.
                case "csj":
                case "gm":
                    if (TextUtils.isEmpty(adId) || !AdConfig.csjInit) {
                        adResponseCount += 1;
                        skippedCount += 1;
                        AdLog.info("interstitial----" + adPlatform, "未初始化，跳过");
                        break;
                    } else {
                        loadCsj(adId.trim(), ecpm);
                        break;
                    }
                case "ks":
                    if (TextUtils.isEmpty(adId) || !AdConfig.ksInit) {
                        adResponseCount += 1;
                        skippedCount += 1;
                        AdLog.info("interstitial----" + adPlatform, "未初始化，跳过");
                        break;
                    } else {
                        loadKs(adId.trim(), token, ecpm, false, adListCallback);
                        break;
                    }
                case "sig":
                    if (TextUtils.isEmpty(adId) || !AdConfig.sigInit) {
                        adResponseCount += 1;
                        skippedCount += 1;
                        AdLog.info("interstitial----" + adPlatform, "未初始化，跳过");
                        break;
                    } else {
                        loadSig(adId.trim(), ecpm, false, adListCallback);
                        break;
                    }
                case "bd":
                    if (TextUtils.isEmpty(adId) || !AdConfig.bdInit) {
                        adResponseCount += 1;
                        skippedCount += 1;
                        AdLog.info("interstitial----" + adPlatform, "未初始化，跳过");
                        break;
                    } else {
                        loadBaidu(adId.trim(), ecpm, false, adListCallback);
                        break;
                    }
                case "qm":
                    if (TextUtils.isEmpty(adId) || !AdConfig.qmInit) {
                        adResponseCount += 1;
                        skippedCount += 1;
                        AdLog.info("interstitial----" + adPlatform, "未初始化，跳过");
                        break;
                    } else {
                        loadQm(adId.trim(), ecpm, false, adListCallback);
                        break;
                    }
                case "yt":
                    if (TextUtils.isEmpty(adId) || !AdConfig.ytInit) {
                        adResponseCount += 1;
                        skippedCount += 1;
                        AdLog.info("interstitial----" + adPlatform, "未初始化，跳过");
                        break;
                    } else {
                        loadYt(adId.trim(), ecpm, false, adListCallback);
                        break;
                    }
                // Any other platform code is skipped and logged as outside the known channels.
                default:
                    adResponseCount += 1;
                    skippedCount += 1;
                    AdLog.info("interstitial----" + adPlatform, "不在正规渠道内，请联系广告商且提供log日志");
                    break;
            }
            // A batch ends after continueLimit + skippedCount slots, or at the last slot. Example:
            // start 0, limit 3, one skip returns with adListIndex 4.
            if (adListIndex - start >= continueLimit + skippedCount || adListIndex == adCount && skippedCount < adListIndex - start) {
                return;
            }
        }
        // Reached when the loop does not run (start >= adCount), e.g. an empty list or a resume
        // past the end, or when the last batch was all skipped and no callback will come.
        getForwardListener().onLoad();
        // With no price, the supply source is tried once when "fp" is at least 1. If it fails, its
        // onError pushes adResponseCount up to adListIndex and posts message 2. That call starts
        // at or past adCount, falls through here again and, with supplyTried now set, takes the
        // error branch.
        if (price < 0) {
            if (floorPrice >= 1 && !supplyTried) {
                supplyTried = true;
                AdLog.debug("interstitial-Supply", "Supply");
                loadSupply(floorPrice);
            } else {
                errorCode = "CJ-10004";
                errorMessage = "广告填充失败，请稍后尝试~";
                // Message 1 only marks the waterfall as finished; the error reaches the caller
                // once the bid list has also finished.
                getAdListHandler().sendEmptyMessage(1);
            }
        }
    }

    /**
     * Receives results from bidding slots. Winners recorded here are marked as bidding, which gdt
     * loss notices later receive as isBidding.
     */
    public final AdLoadCallback bidCallback = new AdLoadCallback() {

        @Override
        public void onSuccess(String adPlatform, String adId, int price) {
            AdLog.debug("load-success", adPlatform + "-" + adId + "-" + price);
            bidResponseCount += 1;
            // Unlike adListCallback.onSuccess, the exhausted flag is set before the next batch is
            // queued; both orders end in the same state.
            if (getBidResponseCount() >= getBidCount()) {
                setAllLoadFailed(true);
            }
            if (getBidResponseCount() >= getBidListIndex()) {
                getBidListHandler().sendEmptyMessage(2);
            }
            // Uses the same strict rule as the waterfall, so a bid price equal to the current best
            // does not take over.
            if (price > getPrice()) {
                previousAdPlatform = getAdPlatform();
                setSecondPrice(getPrice());
                previousBidding = isBidding();
                setBidding(true);
                previousWinnerId = getWinnerId();
                setPrice(price);
                setAdPlatform(adPlatform);
                adType = adPlatform;
                setWinnerId(adId);
            }
            getForwardListener().onLoad();
        }

        @Override
        public void onError(String adPlatform, String adId) {
            bidResponseCount += 1;
            if (getBidResponseCount() >= getBidListIndex()) {
                getBidListHandler().sendEmptyMessage(2);
            }
            if (getBidResponseCount() >= getBidCount()) {
                setAllLoadFailed(true);
            }
            getForwardListener().onLoad();
        }
    };

    /**
     * Works like loadAdListOf, but applies no price cut or discount comparison and has no supply
     * fallback. Slots are started in batches of continueLimit plus skipped slots.
     */
    public final void loadBidListOf(JSONArray bidList, int start) {
        int skippedCount = 0;
        for (int i = start; i < bidCount; i++) {
            JSONObject ad = bidList.optJSONObject(i);
            bidListIndex = i + 1;
            String adPlatform = ad.optString("plat");
            int ecpm = ad.optInt("sort");
            String adId = ad.optString("id");
            if (adPlatform.indexOf("-") > 0) {
                adPlatform = adPlatform.substring(0, adPlatform.indexOf("-"));
            }
            String token = ad.optString("token");
            // There is no "csj" or "gm" case here, so such bid entries fall to default and are
            // skipped.
            switch (adPlatform) {
                case "gdt":
                    if (phoneCardMode == 0 && AdConfig.simCardState == 0) {
                        bidResponseCount += 1;
                        skippedCount += 1;
                        AdLog.info("interstitial----" + adPlatform, "无手机卡，跳过");
                        break;
                    } else if (TextUtils.isEmpty(adId) || !AdConfig.gdtInit) {
                        bidResponseCount += 1;
                        skippedCount += 1;
                        AdLog.info("interstitial----" + adPlatform, "未初始化，跳过");
                        break;
                    } else {
                        // true creates the adapter in bidding mode, but only if no adapter exists
                        // yet for this id; an existing one keeps the mode it was created with.
                        loadGdt(adId.trim(), ecpm, true, bidCallback);
                        break;
                    }
                case "ks":
                    if (TextUtils.isEmpty(adId) || !AdConfig.ksInit) {
                        bidResponseCount += 1;
                        skippedCount += 1;
                        AdLog.info("interstitial----" + adPlatform, "未初始化，跳过");
                        break;
                    } else {
                        loadKs(adId.trim(), token, ecpm, true, bidCallback);
                        break;
                    }
                case "sig":
                    if (TextUtils.isEmpty(adId) || !AdConfig.sigInit) {
                        bidResponseCount += 1;
                        skippedCount += 1;
                        AdLog.info("interstitial----" + adPlatform, "未初始化，跳过");
                        break;
                    } else {
                        loadSig(adId.trim(), ecpm, true, bidCallback);
                        break;
                    }
                case "bd":
                    if (TextUtils.isEmpty(adId) || !AdConfig.bdInit) {
                        bidResponseCount += 1;
                        skippedCount += 1;
                        AdLog.info("interstitial----" + adPlatform, "未初始化，跳过");
                        break;
                    } else {
                        loadBaidu(adId.trim(), ecpm, true, bidCallback);
                        break;
                    }
                case "qm":
                    if (TextUtils.isEmpty(adId) || !AdConfig.qmInit) {
                        bidResponseCount += 1;
                        skippedCount += 1;
                        AdLog.info("interstitial----" + adPlatform, "未初始化，跳过");
                        break;
                    } else {
                        loadQm(adId.trim(), ecpm, true, bidCallback);
                        break;
                    }
                case "yt":
                    if (TextUtils.isEmpty(adId) || !AdConfig.ytInit) {
                        bidResponseCount += 1;
                        skippedCount += 1;
                        AdLog.info("interstitial----" + adPlatform, "未初始化，跳过");
                        break;
                    } else {
                        loadYt(adId.trim(), ecpm, true, bidCallback);
                        break;
                    }
                default:
                    bidResponseCount += 1;
                    skippedCount += 1;
                    AdLog.info("interstitial----" + adPlatform, "不在正规渠道内，请联系广告商且提供log日志");
                    break;
            }
            if (bidListIndex - start >= continueLimit + skippedCount || bidListIndex == bidCount && skippedCount < bidListIndex - start) {
                return;
            }
        }
        // Reached when the loop does not run or the last batch was all skipped. This marks the bid
        // list finished, and the handler raises an error only if the waterfall also finished
        // without a price.
        getForwardListener().onLoad();
        // The error fields are shared with the waterfall, so whichever list writes them last
        // decides the code the caller receives.
        errorCode = "CJ-10004";
        errorMessage = "广告填充失败，请稍后尝试~";
        getBidListHandler().sendEmptyMessage(1);
    }

    /**
     * A single AdController is reused across loads. Its results flow through adListCallback and
     * forwardListener like a waterfall slot.
     */
    public final void loadSupply(int expectPrice) {
        if (supplyLoader == null) {
            supplyLoader = new AdController();
        }
        supplyLoader.loadInterstitial(context,
                requestId,
                advertId,
                forwardListener,
                adListCallback);
    }

    public void loadAd(Context context, String advertId, CJInterstitialListener listener) {
        // The listener is called directly here, so it must be non-null even before any state is
        // set.
        if (!AdConfig.initialized) {
            listener.onError("CJ-10005", "请检查初始化是否成功");
            return;
        }
        this.context = context;
        this.advertId = advertId;
        this.listener = listener;
        destroy();
        supplyTried = false;
        // All counters start at zero, so an empty configuration settles at once.
        adResponseCount = adCount = bidCount = bidResponseCount = adListIndex = bidListIndex = 0;
        price = -1;
        adPlatform = "";
        winnerId = "";
        loadNotified = false;
        biddingReported = adListLoaded = bidListLoaded = false;
        AdLog.info("开始调用Interstitial", advertId);
        Map<String, Object> param = new HashMap<>();
        param.put("app\u212aey", AdConfig.appId);
        param.put("advertId", advertId);
        // The raw response is cached per slot under "ad" plus advertId, so that a later network
        // failure can replay it.
        HttpUtil.request(context, "https://api.mediation.example/ad/map", param, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // An empty requestId makes handleResponse use the server's "rId".
                handleResponse(data, "");
                PrefsUtil.putString(context, "ad" + getAdvertId(), data);
            }

            @Override
            public void onFailure(IOException e) {
                // Without a cached response, both handlers get message 1, and the second one
                // raises CJ-10001. A cached response is replayed with AdConfig.createRequestId()
                // instead of its stored "rId".
                if (PrefsUtil.getString(context, "ad" + getAdvertId()).equals("")) {
                    errorCode = "CJ-10001";
                    errorMessage = "网络状态较差，请稍后重试~";
                    adListHandler.sendEmptyMessage(1);
                    bidListHandler.sendEmptyMessage(1);
                } else {
                    handleResponse(PrefsUtil.getString(context, "ad" + getAdvertId()), AdConfig.createRequestId());
                }
            }
        });
    }

    /**
     * A "code" of 1 starts both lists. Any other code, or unparsable JSON, sends message 1 to both
     * handlers, and the second of these raises the stored error.
     */
    public final void handleResponse(String response, String requestId) {
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("code");
            String message = json.optString("message");
            if (code == 1) {
                adList = json.optJSONArray("data");
                bidList = json.optJSONArray("bid");
                if (!requestId.equals("")) {
                    this.requestId = requestId;
                } else {
                    this.requestId = json.optString("rId");
                }
                floorPrice = json.optInt("fp");
                // A missing "con" reads as 0 and is turned into 6 below.
                continueLimit = json.optInt("con");
                if (continueLimit < 1) {
                    continueLimit = 6;
                }
                phoneCardMode = json.optInt("lns");
                discountRate = json.optInt("mId");
                // A missing list counts as 0. That list's loader then falls straight through: for
                // the waterfall this means supply or an error, and for bids it means message 1.
                adCount = adList == null ? 0 : adList.length();
                bidCount = bidList == null ? 0 : bidList.length();
                AdLog.debug("interstitial-http", this.requestId + "-" + continueLimit);
                // Both lists start in parallel, and their results compete in the same price
                // fields.
                adListHandler.sendEmptyMessage(2);
                bidListHandler.sendEmptyMessage(2);
            } else {
                // The server's own non-1 code is passed on with a "CJ-" prefix.
                errorCode = "CJ-" + code;
                errorMessage = message;
                adListHandler.sendEmptyMessage(1);
                bidListHandler.sendEmptyMessage(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorCode = "CJ-10002";
            errorMessage = "数据解析失败";
            adListHandler.sendEmptyMessage(1);
            bidListHandler.sendEmptyMessage(1);
        }

    }

    /**
     * The adapter is created once per slot id, but the discount rate and ecpm are applied again on
     * every call. The token is passed through setAppId. Each adapter's loadInterstitial takes
     * advertId, requestId and adId in its own order.
     */
    public final void loadKs(String adId, String token, int ecpm, boolean enableBid, AdLoadCallback callback) {
        if (ksAds.get(adId) == null) {
            ksAds.put(adId, new KsFullAd()
                    .setBidding(enableBid));
        }
        ksAds.get(adId).setBidDiscount(discountRate).setAppId(token).setBidFloor(ecpm).loadInterstitial(context, advertId, requestId, adId, forwardListener, callback);
    }

    /**
     * Always reports to adListCallback, which is why the bid list has no csj case.
     */
    public final void loadCsj(String adId, int ecpm) {
        if (csjAds.get(adId) == null) {
            csjAds.put(adId, new CsjAdAdapter());
        }
        csjAds.get(adId).withPriceDeduction(discountRate).withBidPrice(ecpm).loadInterstitialAd(context, advertId, requestId, adId, forwardListener, adListCallback);

    }

    /**
     * The bidding mode is fixed when the adapter is first created for this id.
     */
    public final void loadYt(String adId, int ecpm, boolean enableBid, AdLoadCallback callback) {
        if (ytAds.get(adId) == null) {
            ytAds.put(adId, new YouTuiAdLoader().setBidding(enableBid));
        }
        ytAds.get(adId).setDiscount(discountRate).setEcpm(ecpm).loadInterstitial(context, advertId, adId, requestId, forwardListener, callback);
    }

    /**
     * Configured the same way as loadYt, through the Hailiang adapter's with* setters.
     */
    public final void loadQm(String adId, int ecpm, boolean enableBid, AdLoadCallback callback) {
        if (qmAds.get(adId) == null) {
            qmAds.put(adId, new HailiangAdapter().withBidding(enableBid));
        }
        qmAds.get(adId).withDiscount(discountRate).withEcpm(ecpm).loadInterstitial(context, advertId, adId, requestId, forwardListener, callback);
    }

    /**
     * The Baidu adapter takes adId before requestId and advertId.
     */
    public final void loadBaidu(String adId, int ecpm, boolean enableBid, AdLoadCallback callback) {
        if (bdAds.get(adId) == null) {
            bdAds.put(adId, new BaiduFullAd().setBidding(enableBid));
        }
        bdAds.get(adId).setBidDiscount(discountRate).setBidFloor(ecpm).loadInterstitial(context, adId, requestId, advertId, forwardListener, callback);

    }

    /**
     * The gdt adapter takes the discount rate and expected cost price before loading; its argument
     * order matches loadBaidu.
     */
    public final void loadGdt(String adId, int ecpm, boolean enableBid, AdLoadCallback callback) {
        if (gdtAds.get(adId) == null) {
            gdtAds.put(adId, new GdtAdLoader().setBiddingEnabled(enableBid));
        }
        gdtAds.get(adId).setDiscountRate(discountRate).setExpectCostPriceValue(ecpm).loadInterstitial(context, adId, requestId, advertId, forwardListener, callback);
    }

    /**
     * The Sig adapter takes requestId before adId and advertId.
     */
    public final void loadSig(String adId, int ecpm, boolean enableBid, AdLoadCallback callback) {
        if (sigAds.get(adId) == null) {
            sigAds.put(adId, new SigFullAd()
                    .setBidding(enableBid));
        }
        sigAds.get(adId).setBidDiscount(discountRate).setBidFloor(ecpm).loadInterstitial(context, requestId, adId, advertId, forwardListener, callback);
    }

    /**
     * Returns silently before any load and after destroy(). Win/loss notices are sent before
     * showing if they have not gone out yet.
     */
    public void showAd(Activity activity) {
        if (adPlatform == null || adPlatform.equals("destory")) {
            return;
        }
        // This call does nothing if the notices were already sent during onLoad.
        biddingResult();
        AdLog.debug("interstitial-show", adPlatform + "-" + winnerId + "-" + price);
        if (adPlatform != null && !adPlatform.equals("")) {
            switch (adPlatform) {
                case "sup":
                    supplyLoader.showInterstitial();
                    break;
                case "gdt":
                    // The winner is looked up in its own platform's map by winnerId.
                    gdtAds.get(winnerId).showInterstitial(activity);
                    break;
                case "csj":
                    csjAds.get(winnerId).showInterstitialAd(activity);
                    break;
                case "ks":
                    ksAds.get(winnerId).showInterstitialAd(activity);
                    break;
                case "bd":
                    bdAds.get(winnerId).showInterstitialAd(activity);
                    break;
                case "sig":
                    sigAds.get(winnerId).showInterstitialAd(activity);
                    break;
                case "qm":
                    qmAds.get(winnerId).showInterstitial(activity);
                    break;
                case "yt":
                    ytAds.get(winnerId).showInterstitial(activity);
                    break;
                // An unrecognised platform shows nothing, but adPlatform is still cleared below.
                default:

                    break;

            }
            // Clearing makes isValid false, and a second showAd reports CJ-10007 through
            // forwardListener.
            adPlatform = "";
        } else {
            forwardListener.onError("CJ-10007", "请先确认load成功，再进行展示");
        }
    }

    /**
     * Runs at most once per load because of biddingReported, which loadAd clears. Only the gdt,
     * ks, sig and bd adapters receive notices. Losers are told the winning price, and the winner
     * is told secondPrice.
     */
    public void biddingResult() {
        if (biddingReported) {
            return;
        }
        // The notices quote undiscounted prices. With rate 1000, a price of 4500 becomes 4500 /
        // 0.9 = 5000; the compound division casts the result back to int.
        int win = price;
        int loss = secondPrice;
        if (discountRate != 0) {
            win /= ((10000.0 - discountRate) / 10000.0);
            loss /= ((10000.0 - discountRate) / 10000.0);
        }
        HttpUtil.reportBidding(context, advertId, discountRate, requestId);
        biddingReported = true;
        // Stores the winning platform and the undiscounted price for this slot.
        AdConfig.saveBidResult(context, advertId, adPlatform, win);
        for (Map.Entry<String, GdtAdLoader> entry : gdtAds.entrySet()) {
            GdtAdLoader ad = entry.getValue();
            // Every adapter other than the winner's id gets the winning price and platform; gdt
            // also learns whether the winner came from bidding.
            if (!entry.getKey().equals(winnerId)) {
                ad.sendBiddingLoss(win, isBidding, adPlatform);
            } else {
                ad.sendBiddingWin(loss);
            }
        }
        for (Map.Entry<String, KsFullAd> entry : ksAds.entrySet()) {
            KsFullAd ad = entry.getValue();
            if (!entry.getKey().equals(winnerId)) {
                ad.reportBidLoss(win, adPlatform);
            } else {
                ad.reportBidWin(loss);
            }
        }
        for (Map.Entry<String, SigFullAd> entry : sigAds.entrySet()) {
            SigFullAd ad = entry.getValue();
            if (!entry.getKey().equals(winnerId)) {
                ad.reportBidLoss(win, adPlatform);
            } else {
                ad.reportBidWin(loss);
            }
        }
        for (Map.Entry<String, BaiduFullAd> entry : bdAds.entrySet()) {
            BaiduFullAd ad = entry.getValue();
            if (!entry.getKey().equals(winnerId)) {
                // Baidu losers receive no price.
                ad.reportBidLoss();
            } else {
                ad.reportBidWin(loss);
            }
        }
    }

    /**
     * Each network has its own release call. The "destory" marker makes showAd return and isValid
     * report false until a new load produces a winner.
     */
    public void destroy() {
        adPlatform = "destory";
        for (Map.Entry<String, CsjAdAdapter> entry : csjAds.entrySet()) {
            entry.getValue().clearInterstitialAd();
        }
        csjAds.clear();

        for (Map.Entry<String, GdtAdLoader> entry : gdtAds.entrySet()) {
            entry.getValue().destroyInterstitial();
        }
        gdtAds.clear();

        for (Map.Entry<String, KsFullAd> entry : ksAds.entrySet()) {
            entry.getValue().releaseInterstitialAd();
        }
        ksAds.clear();

        for (Map.Entry<String, BaiduFullAd> entry : bdAds.entrySet()) {
            entry.getValue().destroy();
        }
        bdAds.clear();
        for (Map.Entry<String, SigFullAd> entry : sigAds.entrySet()) {
            entry.getValue().destroy();
        }
        sigAds.clear();
        for (Map.Entry<String, HailiangAdapter> entry : qmAds.entrySet()) {
            entry.getValue().destroyAd();
        }
        qmAds.clear();
        for (Map.Entry<String, YouTuiAdLoader> entry : ytAds.entrySet()) {
            entry.getValue().destroyInterstitial();
        }
        ytAds.clear();
    }

    /**
     * True once a result has been accepted and before showAd, destroy or a new loadAd clears
     * adPlatform.
     */
    public boolean isValid() {
        return adPlatform != null && !adPlatform.equals("") && !adPlatform.equals("destory");
    }

    /**
     * adType is set together with adPlatform but is not cleared by showAd or loadAd, so it still
     * names the last winner after showing.
     */
    public String getAdType() {
        return adType;
    }

    /**
     * mId 为 0 时返回 0，否则返回当前最高价格
     */
    public int getEcpm() {
        if (discountRate == 0) {
            return 0;
        } else {
            return price;
        }
    }


    /**
     * Private accessors used by the callbacks and handlers. The setters return the value they
     * assign.
     */
    private int setSecondPrice(int secondPrice) {
        return this.secondPrice = secondPrice;
    }

    private String getAdPlatform() {
        return adPlatform;
    }

    private String setAdPlatform(String adPlatform) {
        return this.adPlatform = adPlatform;
    }

    private boolean isBidding() {
        return isBidding;
    }

    private boolean setBidding(boolean bidding) {
        return isBidding = bidding;
    }

    private String getWinnerId() {
        return winnerId;
    }

    private String setWinnerId(String winnerId) {
        return this.winnerId = winnerId;
    }

    private int setPrice(int price) {
        return this.price = price;
    }

    private int getPrice() {
        return price;
    }

    private int getAdCount() {
        return adCount;
    }

    private int getAdResponseCount() {
        return adResponseCount;
    }

    private Handler getAdListHandler() {
        return adListHandler;
    }

    private Handler getBidListHandler() {
        return bidListHandler;
    }

    private JSONArray getAdList() {
        return adList;
    }

    private int getAdListIndex() {
        return adListIndex;
    }

    private int getBidCount() {
        return bidCount;
    }

    private int getBidResponseCount() {
        return bidResponseCount;
    }

    private CJInterstitialListener getForwardListener() {
        return forwardListener;
    }

    private String getErrorCode() {
        return errorCode;
    }

    private String getErrorMessage() {
        return errorMessage;
    }

    private JSONArray getBidList() {
        return bidList;
    }

    private int getBidListIndex() {
        return bidListIndex;
    }

    private boolean isAdListLoaded() {
        return adListLoaded;
    }

    private boolean isBidListLoaded() {
        return bidListLoaded;
    }

    private String getAdvertId() {
        return advertId;
    }

    private boolean isLoadNotified() {
        return loadNotified;
    }

    private boolean setAllLoadFailed(boolean allLoadFailed) {
        return this.allLoadFailed = allLoadFailed;
    }

}

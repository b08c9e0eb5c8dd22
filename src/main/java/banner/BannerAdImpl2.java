/*
 * Loads and shows a single banner ad. The constructor sends an ad request. For each ad piece in
 * the response it records the tag code and price, creates a BannerAdHolder, reports the fill and
 * starts loading the material image, whose callback builds the banner view. bindContainer then
 * polls on the main thread until the ad is loaded, then adds the view or reports a show failure,
 * and gives up after about three seconds. The view fields below are shared with the package's
 * listener and callback classes, which read and write them directly.
 */
package banner;

import core.AdLoadContext;
import core.AdLogger;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.banner.SABannerAdLoadListener;
import com.alliance.ssp.ad.bean.Material;
import com.alliance.ssp.ad.bean.SAAllianceAdData;
import com.alliance.ssp.ad.bean.SAAllianceEngineData;
import com.alliance.ssp.ad.http.HttpCallback;
import com.alliance.ssp.ad.http.action.AdRequestAction;
import com.alliance.ssp.ad.utils.AppInfo;
import com.alliance.ssp.ad.utils.SdkLog;

import java.lang.ref.WeakReference;
import java.util.List;

import image.ImageLoader;
import net.HttpExecutor;

public final class BannerAdImpl2 extends BannerAdRequest {
    ImageView contentImage = null;
    ViewGroup boundContainer;
    ImageView closeImage = null;
    ImageView closeImage2 = null;
    ImageView logoImage = null;
    ImageView logoImage2 = null;
    BannerAdHolder adHolder = null;
    /**
     * Decoded material image; showHandler will not add the view while this is null.
     */
    Bitmap bitmap = null;
    LinearLayout textLayout = null;
    RelativeLayout buttonLayout = null;
    RelativeLayout buttonLayout2 = null;
    /**
     * Set by MaterialLoadCallback only after the inflated layout and bitmap are both present and
     * every listener is attached.
     */
    View bannerView;
    TextView titleText = null;
    TextView descText = null;

    TextView sixElementText;
    /**
     * Holds the request start timestamp until MaterialLoadCallback replaces it with the elapsed
     * load time in milliseconds.
     */
    long loadStartTime = 0;
    /**
     * Lets the anonymous HTTP callback hand this instance to BannerAdHolder.
     */
    BannerAdImpl2 self = null;

    /**
     * Empty means there is no GIF to play; GifDownloadCallback fills it with the downloaded file's
     * path.
     */
    String gifPath = "";

    /**
     * Waiting time counted by showHandler in 100 ms steps while the material is not loaded; 3000
     * ends the wait.
     */
    int elapsedMillis = 0;


    public BannerAdImpl2(final WeakReference<Activity> activityRef, final ViewGroup container, final SAAllianceAdParams adParams, final SABannerAdLoadListener adListener, final AdLoadContext adLoadContext) {
        super(activityRef, "", "", container, adParams, adListener, adLoadContext);
        // The loader is registered on the load context before the request goes out, so the context
        // can reach it from any callback.
        adLoadContext.loader = this;

        this.self = this;
        SdkLog.info(this, "LocalAdType:" + adType + " appId:" + AppInfo.getAppId() + " posId: " + adParams.getPosId());
        loadStartTime = System.currentTimeMillis();

        // Both accepted image sizes are reset to zero before the request is built from these
        // params.
        adParams.setImageAcceptedWidth(0);
        adParams.setImageAcceptedHeight(0);
        HttpExecutor.execute(new AdRequestAction(adParams, adType, 0, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                SAAllianceEngineData data = (SAAllianceEngineData) result;
                try {
                    // A null response counts as no fill (100005, "002").
                    if (data == null) {
                        SdkLog.warn(BannerAdImpl2.this, "data:");
                        //填充错误
                        onLoadError(100005, "002", "无填充");
                        return;
                    }


                    List<SAAllianceAdData> adPieces = data.getData();
                    // An empty list is no fill; a null list is reported as 100013 with the
                    // server's own message.
                    if (adPieces != null) {
                        if (adPieces.size() <= 0 || data.getData().isEmpty() || data.getData() == null) {
                            SdkLog.warn(BannerAdImpl2.this, "data is null:");
                            onLoadError(100005, "002", "无填充");
                            return;
                        }
                    } else {
                        onLoadError(100013, "001", data.getMessage());
                        return;
                    }

                        // Each piece overwrites adData, price and adHolder, so with several pieces
                        // the last one's values remain. Every piece still reports a fill and
                        // starts its own image load.
                        for (SAAllianceAdData adBean : adPieces) {
                            adData = adBean;
                            String tagCode = adBean.gettagCode();
                            if (tagCode != null && tagCode.length() > 0) {
                                BannerAdImpl2.this.tagCode = tagCode;
                            }

                            BannerAdImpl2.this.price = adBean.getPrice();
                            // A missing price becomes "-1", so the holder always gets a non-null
                            // string.
                            if (price == null) {
                                price = "-1";
                            }


                            BannerAdImpl2.this.adHolder = new BannerAdHolder(contentBitmap, self);
                            BannerAdImpl2.this.adHolder.price = price;
                            attachHolder(adHolder);
                            SdkLog.debug("ADallianceLogXX", "NMExpressFeedAdImpl   设置监听 新填充耗时： " + String.valueOf(System.currentTimeMillis() - loadStartTime));
                            BannerAdImpl2.this.reportFill();

                            Material material = adData.getMaterial();
                            ImageLoader.getInstance().load(material.getAdm(), new MaterialLoadCallback(BannerAdImpl2.this));
                        }
                }catch (Exception e){
                    SdkLog.warn(BannerAdImpl2.this, "e:" + e);
                    onLoadError(100005, "001", "无填充");
                    AdLogger.getInstance().log("004", "NMBannerAdImpl 001: " + e.getMessage());
                }

            }

            @Override
            public void onFailure(int errorCode, String message) {
                SdkLog.warn(BannerAdImpl2.this, "没填充或广告加载失败" + ": code:" + errorCode + " message:" + message);
                onLoadError(100005, "001", message);
            }


        }));
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final void bindContainer(ViewGroup container) {
        // After the base binding, the container is kept for showHandler, and the first show check
        // is queued 50 ms later.
        super.bindContainer(container);
        this.boundContainer = container;
        showHandler.sendEmptyMessageDelayed(0, 50);
        startTimer();
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    Handler showHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            super.handleMessage(msg);
            if (adLoaded) {
                // A view that already has a parent is refused because addView would throw
                // IllegalStateException; any missing piece reports show failure code "2".
                if (boundContainer == null || adData == null || bannerView == null || bitmap == null || bannerView.getParent() != null) {
                    onShowFailed("Show failure", "2", "container为空");
                } else {
                    // Old children are removed so the container holds only this banner.
                    boundContainer.removeAllViews();
                    boundContainer.addView(bannerView);
                }
                // finishShow runs once the ad is loaded, whether the view was added or the show
                // failed.
                finishShow();
            } else {
                elapsedMillis = elapsedMillis + 100;
                if (elapsedMillis >= 3000) {
                    reportMaterialTimeout();
                    onShowFailed("素材加载超时", "1", "加载超时导致素材不可用");
                } else {
                    showHandler.sendEmptyMessageDelayed(0, 100);
                }
            }
        }
    };



}

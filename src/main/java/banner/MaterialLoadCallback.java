/*
 * Builds the banner view after the material image loads. When the material has a template id, it
 * inflates the banner layout, keeps its child views in the BannerAdImpl2 fields and picks the ad
 * label icon. For download-type landing pages it also shows the download button and a line of app
 * details with three clickable spans. With both view and bitmap ready, it attaches touch, attach,
 * close and click listeners, fills in the title and description, and stores default gesture
 * values; if either is missing it reports no fill. Every path ends by giving the holder the view
 * and calling finishLoad. An image failure only records the elapsed time and reports a material
 * error.
 */
package banner;

import core.AdLogger;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alliance.ssp.ad.R;
import com.alliance.ssp.ad.bean.Material;
import com.alliance.ssp.ad.utils.ContextHelper;
import com.alliance.ssp.ad.utils.DownloadUtil;
import com.alliance.ssp.ad.utils.GestureHandler;
import com.alliance.ssp.ad.utils.SdkLog;
import com.alliance.ssp.ad.utils.TextUtil;

import adlabel.AdLabels;
import image.ImageLoader;

final class MaterialLoadCallback implements ImageLoader.LoadCallback{
    final BannerAdImpl2 impl;

    MaterialLoadCallback(BannerAdImpl2 impl) {
        this.impl = impl;
    }

    @Override
    public final void onLoaded(String url, Bitmap bmp) {
        // Both fields get the bitmap; showHandler checks bitmap before adding the view.
        impl.contentBitmap = bmp;
        impl.bitmap = impl.contentBitmap;
        Context ctx = ContextHelper.getContext(impl.activityRef);
        // With no ad data or no live context no view is built, yet control still reaches the
        // holder update and finishLoad at the end.
        if (impl.adData == null || ctx == null) {
            impl.onLoadError(100005, "001", "无填充");
        } else {
            int resType = impl.adData.getRestype();
            View bannerView = null;
            Material material = impl.adData.getMaterial();
            String tempid = material.getTempid();
            Context context;
            LayoutInflater inflater;
            // Only a non-empty template id produces a view; without one bannerView stays null and
            // the no-fill branch below runs.
            if (!TextUtils.isEmpty(tempid)) {
                context = ContextHelper.getContext(impl.activityRef);
                if (context != null) {
                    SdkLog.debug("ADallianceLog", "tempId  " + tempid);
                    //生成child_view_new
                    inflater = LayoutInflater.from(context);
                    // Inflated without a parent so it can later be added to the bound container.
                    View nmview = inflater.inflate(R.layout.layout_nmssp_banner_new, null, false);

                    if (nmview != null) {
                        // These references are stored on impl, where showHandler, the listeners
                        // and the code below read them.
                        impl.contentImage = nmview.findViewById(R.id.iv_nm_banner_content);
                        impl.closeImage = nmview.findViewById(R.id.iv_nm_banner_close);
                        impl.closeImage2 = nmview.findViewById(R.id.iv_nm_banner_close2);
                        impl.logoImage = nmview.findViewById(R.id.iv_nm_logo);
                        impl.logoImage2 = nmview.findViewById(R.id.iv_nm_logo2);
                        impl.textLayout = nmview.findViewById(R.id.iv_nm_banner_text_layout);
                        impl.buttonLayout = nmview.findViewById(R.id.iv_nm_banner_btn_layout);
                        impl.buttonLayout2 = nmview.findViewById(R.id.iv_nm_banner_btn_layout2);
                        impl.titleText = nmview.findViewById(R.id.tv_nm_banner_ad_title);
                        impl.descText = nmview.findViewById(R.id.tv_nm_banner_feed_ad_desc);
                        impl.sixElementText = nmview.findViewById(R.id.tv_nm_express_feed_ad_sixelement);
                        RelativeLayout adSection = nmview.findViewById(R.id.iv_nm_express_feed_ad_three_element);

                        Button downloadButton = nmview.findViewById(R.id.downloadButton);

                        //接下来去填充一下字段;
                        int ldpType = material.getLdptype();
                        // Type 1 with both the details text and its section present shows the
                        // download wiring and app details; type 1 with either view missing changes
                        // nothing.
                        if (ldpType == 1 && impl.sixElementText != null && adSection != null) {
                            if(downloadButton != null) {
                                downloadButton.setOnClickListener(new DownloadClickListener(impl, material));
                            }
                            //超链接展示
                            Boolean isShow = false;
                            // The details line appears when at least one of the six app fields is
                            // non-empty.
                            if (!TextUtil.isEmpty(material.getApkname())
                                    || !TextUtil.isEmpty(material.getappPublisher())
                                    || !TextUtil.isEmpty(material.getversionName())
                                    || !TextUtil.isEmpty(material.getappIntro())
                                    || !TextUtil.isEmpty(material.getpermissionUrl())
                                    || !TextUtil.isEmpty(material.getprivacyUrl())) {
                                isShow = true;
                            } else {
                                isShow = false;
                            }

                            if (isShow) {
                                //存在

                                // 创建一个SpannableString
                                String apkname = "";
                                // Each part is added only when non-empty, and the later parts
                                // begin with " | ", so a missing app name makes the line begin
                                // with the separator.
                                if(material.getApkname() != null && material.getApkname().length() > 0) {
                                    apkname = "应用名称: " + material.getApkname();
                                }
                                String version = "";
                                if(material.getversionName() != null && material.getversionName().length() > 0) {
                                    version = " | 应用版本: " + material.getversionName();
                                }
                                String producer = "";
                                if(material.getappPublisher() != null && material.getappPublisher().length() > 0) {
                                    producer = " | 开发者: " + material.getappPublisher();
                                }



                                String contentOne = apkname + version + producer;
                                String contentBreak = "";
                                // A long first line keeps the links on the same line; otherwise
                                // they go on a new line. Example: name "Demo" and version "1.0"
                                // give 6+4 plus 9+3 = 22 characters, which is not over 25, so
                                // "\n功能列表" is used.
                                if(contentOne.length() > 25) {
                                    contentBreak = " | 功能列表";
                                }else{
                                    contentBreak = "\n功能列表";
                                }

                                String contentTwo = contentBreak + " | 隐私权限 | 隐私协议";
                                // Span ranges: the app-intro span covers contentBreak (5
                                // characters for "\n功能列表", 7 for " | 功能列表"), then the next 7
                                // characters " | 隐私权限" and the last 7 " | 隐私协议". With contentOne
                                // at 22 these are 22–27, 27–34 and 34–41, which ends at the full
                                // length.
                                SpannableString spannableString = new SpannableString(contentOne + contentTwo);

                                // 从Material类中获取URL
                                AppIntroSpan appIntroSpan = new AppIntroSpan(impl, material);
                                PermissionSpan permissionSpan = new PermissionSpan(impl, material);
                                PrivacySpan privacySpan = new PrivacySpan(impl, material);
                                // 为第一个文字设置可点击的Span
                                spannableString.setSpan(appIntroSpan, 0 + contentOne.length(), 0 + contentOne.length() + contentBreak.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                // 为第二个文字设置可点击的Span
                                spannableString.setSpan(permissionSpan, 0 + contentOne.length() + contentBreak.length(), 0 + contentOne.length() + contentBreak.length() + 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                // 为第三个文字设置可点击的Span
                                spannableString.setSpan(privacySpan, 0 + contentOne.length() + contentBreak.length() + 7, 0 + contentOne.length() + contentBreak.length() + 7 + 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                                // 配置TextView以启用点击事件和设置Span
                                impl.sixElementText.setMovementMethod(LinkMovementMethod.getInstance());
                                impl.sixElementText.setText(spannableString);
                                // This code makes the details section visible only here, after the
                                // text has been set.
                                adSection.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Only landing types other than 1 hide the details text and the
                            // download button.
                            if (ldpType != 1) {
                                if (impl.sixElementText != null) {
                                    impl.sixElementText.setVisibility(View.GONE);
                                }
                                if(downloadButton != null) {
                                    downloadButton.setVisibility(View.GONE);
                                }
                            }
                        }

                        // The label icon depends on the resource type, and both logo views are
                        // used directly, so the layout must provide both; when neither label
                        // applies, the layout's own image stays.
                        if (AdLabels.showsTextLabel(resType)) {
                            impl.logoImage.setImageResource(R.drawable.nmadssp_text_ad);
                            impl.logoImage2.setImageResource(R.drawable.nmadssp_text_ad);
                        } else if (AdLabels.showsLogoLabel(resType)) {
                            impl.logoImage.setImageResource(R.drawable.nmadssp_logo_ad);
                            impl.logoImage2.setImageResource(R.drawable.nmadssp_logo_ad);
                        }

                        //接下来为所有的展示部分赋值
                        bannerView = nmview;
                    }
                }
            }

            // A view is finished only when inflation succeeded and the bitmap exists; otherwise
            // the load reports no fill.
            if (bannerView != null && impl.bitmap != null) {
                // The detector's handler is given impl; GestureTouchListener passes every touch
                // into it.
                GestureDetector contentGestureDetector = new GestureDetector(new GestureHandler(impl));

                bannerView.setOnTouchListener(new GestureTouchListener(impl, contentGestureDetector));

                //监听素材被添加到window
                bannerView.addOnAttachStateChangeListener(new AttachStateListener(impl));

                if (impl.contentImage != null) {
                    // A .gif material is not set as a bitmap; the file is downloaded, and
                    // AttachStateListener loads it from gifPath when the view attaches.
                    if (material.getAdm().endsWith(".gif")) {
                        DownloadUtil.getInstance().download(ctx, material.getAdm(), "aaaccc", new GifDownloadCallback(impl));
                    } else {
                        // A failure to set the bitmap is logged with code "004" and does not stop
                        // the banner from being finished.
                        try {
                            impl.contentImage.setImageBitmap(impl.bitmap);
                        } catch (Exception e) {
                            AdLogger.getInstance().log("004", "NMBannerAdImpl 002: " + e.getMessage());
                        }
                    }

                    String desc = material.getDesc();
                    String title = material.getTitle();
                    // If a title or description exists, the title layout and first button layout
                    // replace the second button layout. With neither, the layout defaults stand.
                    if ((desc != null && desc.length() != 0) || (title != null && title.length() != 0)) {
                        impl.buttonLayout2.setVisibility(View.GONE);
                        impl.buttonLayout.setVisibility(View.VISIBLE);
                        impl.textLayout.setVisibility(View.VISIBLE);
                        if (title != null && title.length() != 0) {
                            impl.titleText.setText(title);
                        }

                        if (desc != null && desc.length() != 0) {
                            impl.descText.setText(desc);
                        }
                    }

                    // The banner's window position at this moment becomes the stored touch
                    // coordinates.
                    int[] positions = new int[2];
                    bannerView.getLocationInWindow(positions);
                    int xLoc = positions[0];
                    int yLoc = positions[1];
                    //Guaranteed value
                    impl.gestureParamA = "500";
                    impl.gestureParamB = "100";
                    impl.touchX = String.valueOf(xLoc);
                    impl.touchY = String.valueOf(yLoc);
                    impl.touchTime = System.currentTimeMillis();

                    SdkLog.debug("myGestureListenerAdPara", impl.gestureParamA + "   " + impl.gestureParamB);
                    SdkLog.debug("myGestureListenerAdPara", impl.touchX + "   " + impl.touchY);
                }

                // Each close icon gets its own listener only if the layout contains it; both
                // listeners act the same way.
                if (impl.closeImage != null) {
                    impl.closeImage.setOnClickListener(new CloseListener(impl, material));
                }

                if (impl.closeImage2 != null) {
                    impl.closeImage2.setOnClickListener(new SecondCloseListener(impl, material));
                }

                //点击跳转
                bannerView.setOnClickListener(new ContentClickListener(impl, material));
                // impl.bannerView is set only after all listeners are attached, since showHandler
                // adds whatever view it finds here.
                impl.bannerView = bannerView;
            } else {
                impl.onLoadError(100005, "001", "无填充");
            }
        }

        // Runs on every path in this method, so adView is null when no view was built, and
        // finishLoad is still called.
        impl.adHolder.adView = impl.bannerView;
        impl.finishLoad();
        // loadStartTime changes from a start timestamp into elapsed time, e.g. a start of 1000 and
        // a current time of 1350 give 350.
        impl.loadStartTime =  System.currentTimeMillis() - impl.loadStartTime;
        SdkLog.debug("ADallianceLogXX", "NMExpressFeedAdImpl   设置监听 旧填充耗时： " + String.valueOf(impl.loadStartTime));
    }

    @Override
    public final void onLoadFailed(String url, Exception e) {
        // An image failure records the elapsed time and reports a material error but does not call
        // finishLoad or onLoadError.
        impl.loadStartTime =  System.currentTimeMillis() - impl.loadStartTime;
        SdkLog.debug("ADallianceLogXX", "NMExpressFeedAdImpl   设置监听 旧填充耗时： " + String.valueOf(impl.loadStartTime));
        impl.reportMaterialError("1", "加载素材失败");
    }
}

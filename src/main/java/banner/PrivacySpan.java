/*
 * Opens the privacy-policy page when the closing " | 隐私协议" part of the banner's app-details line
 * is tapped. It gets a context from the banner's activity reference, puts the material's privacy
 * address into a new material as its landing page, and starts the web view activity with a fresh
 * ad-data object that wraps it. The web view receives only that address, not the original ad.
 */
package banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alliance.ssp.ad.activity.SAAllianceWebViewActivity;
import com.alliance.ssp.ad.bean.Material;
import com.alliance.ssp.ad.bean.SAAllianceAdData;
import com.alliance.ssp.ad.utils.ContextHelper;
import com.alliance.ssp.ad.utils.SdkLog;

final class PrivacySpan extends ClickableSpan {
    final BannerAdImpl2 impl;
    final Material material;

    /**
     * Keeps the banner so the activity reference is read at tap time instead of being fixed here.
     */
    PrivacySpan(BannerAdImpl2 impl, Material material) {
        this.impl = impl;
        this.material = material;
    }

    @Override
    public final void onClick(View widget) {
        // 设置TextView的点击颜色
        ((TextView) widget).setHighlightColor(Color.TRANSPARENT);

        // If no context can be obtained the page is not opened; the tap is only logged.
        Context context = ContextHelper.getContext(impl.activityRef);
        if (context != null) {
            String landingPageUrl = material.getprivacyUrl();

            // 创建一个新的SAAllianceAdData对象，并设置ldp属性
            SAAllianceAdData landingPageAdData = new SAAllianceAdData();
            Material pageMaterial = new Material();
            landingPageAdData.material = pageMaterial;
            pageMaterial.setLdp(landingPageUrl);

            // 创建Intent并添加数据
            Intent intent = new Intent(context, SAAllianceWebViewActivity.class);
            // Allows the launch from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This key must be the one the web view activity reads its landing page from.
            intent.putExtra("extra_name_land_page_ad_data", landingPageAdData);
            context.startActivity(intent);
        }
        SdkLog.debug("ADallianceLogXX", "span3 span1 span1 span1 span1 ");
    }

    /**
     * By not calling super, the default link colour and underline are left out and the span
     * matches the surrounding text.
     */
    @Override
    public final void updateDrawState(@NonNull TextPaint ds) {
        ds.setUnderlineText(false); // 设置文字不带下划线
        ds.clearShadowLayer(); // 清除阴影
    }
}

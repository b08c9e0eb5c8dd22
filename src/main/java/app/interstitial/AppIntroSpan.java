/*
 * Clickable span over the first link after the app details in the download info line (the
 * feature-list link). A tap opens SAAllianceWebViewActivity on the material's app-intro URL.
 * InterstitialAdImpl attaches it next to PermissionSpan and PrivacySpan, and the three differ only
 * in which URL they open.
 */
package app.interstitial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alliance.ssp.ad.activity.SAAllianceWebViewActivity;
import com.alliance.ssp.ad.bean.Material;
import com.alliance.ssp.ad.bean.SAAllianceAdData;
import com.alliance.ssp.ad.utils.ContextHelper;
import com.alliance.ssp.ad.utils.LogUtil;

/**
 * 应用介绍 ClickableSpan 点击处理
 */
final class AppIntroSpan extends ClickableSpan {
    final InterstitialAdImpl outer;
    final Material material;

    AppIntroSpan(InterstitialAdImpl outer, Material material) {
        this.outer = outer;
        this.material = material;
    }

    /**
     * The cast assumes the span sits in a TextView, as it does under LinkMovementMethod. A
     * transparent highlight hides the tap highlight that would otherwise tint the span.
     */
    @Override
    public final void onClick(View view) {
        ((TextView) view).setHighlightColor(Color.TRANSPARENT);
        // The URL is wrapped in a fresh SAAllianceAdData whose new Material has only its landing
        // page set, and it is passed under the extra key the web view activity is started with. A
        // null context skips the launch but still logs.
        String landingPage = material.getappIntro();
        Context context = ContextHelper.getContext(outer.activityRef);
        if (context != null) {
            SAAllianceAdData tempAdData = new SAAllianceAdData(null);
            Material pageMaterial = new Material(null);
            pageMaterial.setLdp(landingPage);
            tempAdData.material = pageMaterial;
            Intent intent = new Intent(context, SAAllianceWebViewActivity.class);
            // Needed when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_name_land_page_ad_data", tempAdData);
            context.startActivity(intent);
        }
        LogUtil.log("ADallianceLogXX", "span1 span1 span1 span1 span1 ");
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        // Not calling super skips ClickableSpan's default link colour and underline, so the
        // segment keeps the TextView's normal text colour.
        paint.setUnderlineText(false);
        paint.clearShadowLayer();
    }
}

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
 * Clickable span over the third link in the download info line, the privacy-agreement link. A tap
 * opens SAAllianceWebViewActivity on the material's privacy URL. InterstitialAdImpl sets its range
 * 7 characters after PermissionSpan's.
 */
final class PrivacySpan extends ClickableSpan {
    final InterstitialAdImpl outer;
    final Material material;

    PrivacySpan(InterstitialAdImpl outer, Material material) {
        this.outer = outer;
        this.material = material;
    }

    @Override
    public final void onClick(View view) {
        ((TextView) view).setHighlightColor(Color.TRANSPARENT);
        // The privacy URL is placed in a new Material as its landing page, inside a new
        // SAAllianceAdData, and sent under the web view activity's extra key. A missing context
        // skips only the launch.
        String landingPage = material.getprivacyUrl();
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
        LogUtil.log("ADallianceLogXX", "span3 span1 span1 span1 span1 ");
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        // Skipping super leaves out the default link colour and underline, so the segment matches
        // the surrounding text.
        paint.setUnderlineText(false);
        paint.clearShadowLayer();
    }
}

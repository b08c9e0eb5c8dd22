/*
 * Loads the ad data's landing page into a WebView that fills the page, and finishes at once when
 * there is no URL. Back steps through the page history before leaving, and the WebView is
 * destroyed with the activity.
 */
package com.alliance.ssp.ad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alliance.ssp.ad.bean.SAAllianceAdData;

/**
 * A web page inside the app: the landing page (material ldp) of the ad data passed under
 * EXTRA_AD_DATA, e.g. an ad's landing page or a download ad's app intro, permission or privacy page.
 */
public class SAAllianceWebViewActivity extends Activity {
    public static final String EXTRA_AD_DATA = "extra_name_land_page_ad_data";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        SAAllianceAdData adData = (SAAllianceAdData) getIntent().getSerializableExtra(EXTRA_AD_DATA);
        // Null data, a null material, or a null or empty ldp all end in finish() with nothing
        // loaded.
        String url = adData == null || adData.getMaterial() == null ? null : adData.getMaterial().getLdp();
        if (url == null || url.length() == 0) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}

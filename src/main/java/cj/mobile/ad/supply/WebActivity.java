/*
 * Full-screen activity whose only view is a WebView built in code, with JavaScript and DOM storage
 * on. It loads the intent's "url" extra, and onDestroy destroys the WebView before the activity's
 * own teardown.
 */
package cj.mobile.ad.supply;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The landing page of an ad: a WebView showing the "url" extra. Back goes back in the page's
 * history first.
 */
public class WebActivity extends Activity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Without a WebViewClient, clicked links would leave for an outside app. This one keeps
        // navigation inside the WebView, which gives back a history to walk.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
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
    public void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}

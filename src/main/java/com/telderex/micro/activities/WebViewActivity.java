package com.telderex.micro.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the intent's data URL (the appointment page of app_config, the ad banner link).
 * With the extra "isTwoBack" the back key first goes back in the page history, then leaves.
 */
public class WebViewActivity extends Activity {

    public WebView webView;
    public boolean isTwoBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTwoBack = getIntent().getBooleanExtra("isTwoBack", false);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        if (getIntent().getData() != null) {
            webView.loadUrl(getIntent().getData().toString());
        }
    }

    @Override
    public void onBackPressed() {
        if (isTwoBack && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}

/*
 * Shows a web payment page in a WebView and reports back to its caller through
 * startActivityForResult. The two static starters differ only in request code, 101 for WeChat Pay
 * and 102 for Alipay, so the caller can tell the flows apart in onActivityResult. The WebView
 * client hands wallet-app schemes to the system and shows a confirm tip in place of the progress
 * bar. It keeps web links inside the WebView. Tapping the confirm text, or failing to open the
 * app, ends the activity with RESULT_OK.
 */
package com.telderex.msg.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telderex.micro.R;

import java.util.HashMap;

import app.util.AppLog;
import util.ToastHelper;

public class PayH5Activity extends Activity implements View.OnClickListener {

    /**
     * These request codes come back as requestCode in the caller's onActivityResult. The activity
     * itself never reads them.
     */
    public static final int WECHAT_PAY_REQUEST_CODE = 101;
    public static final int ALI_PAY_REQUEST_CODE = 102;

    public WebView webView;
    public ProgressBar progressBar;
    public LinearLayout tipLayout;

    public static void startWeChatPay(Activity activity, String url) {
        Intent intent = new Intent(activity, PayH5Activity.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, WECHAT_PAY_REQUEST_CODE);
    }

    public static void startAliPay(Activity activity, String url) {
        Intent intent = new Intent(activity, PayH5Activity.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, ALI_PAY_REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An outside touch would otherwise finish the activity without a result, so the user must
        // leave through the confirm text or back.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_pay_h5);

        progressBar = (ProgressBar) findViewById(R.id.pb_pay);
        tipLayout = (LinearLayout) findViewById(R.id.ll_pay_tip);
        webView = (WebView) findViewById(R.id.wv_pay);
        // JavaScript is switched on for the page, and the custom client decides which navigations
        // stay in the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PayWebViewClient());
        ((TextView) findViewById(R.id.tv_pay_confirm)).setOnClickListener(this);

        // The url extra is set by startWeChatPay or startAliPay.
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        AppLog.d("PayH5Activity", "pay url : " + url);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_pay_confirm) {
            // RESULT_OK only means the user tapped confirm; the payment outcome is not checked
            // here.
            setResult(RESULT_OK);
            finish();
        }
    }

    public class PayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            AppLog.d("PayH5Activity", "shouldOverrideUrlLoading : " + url);
            // Wallet app links are opened with an ACTION_VIEW intent. startActivity throws when no
            // app handles the scheme, and the catch turns that into a toast and an early RESULT_OK
            // finish.
            if (url.startsWith("weixin://")) {//weixin pay
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    // Runs after the intent starts, swapping the progress bar for the tip so the
                    // user can confirm on returning.
                    showPayTip(PayH5Activity.this, true);
                } catch (Exception e) {
                    ToastHelper.show(PayH5Activity.this, R.string.toast_wechat_h5pay_fail, Toast.LENGTH_LONG);
                    setResult(RESULT_OK);
                    finish();
                }
                return true;
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {//ali pay
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    showPayTip(PayH5Activity.this, true);
                } catch (Exception e) {
                    ToastHelper.show(PayH5Activity.this, R.string.toast_alipay_h5pay_fail, Toast.LENGTH_LONG);
                    setResult(RESULT_OK);
                    finish();
                }
                return true;
            } else if (url.contains("https://wx.tenpay.com")) {
                // This checkout host is the only branch that loads with an extra Referer header.
                HashMap<String, String> extraHeaders = new HashMap<>(1);
                extraHeaders.put("Referer", "https://service.merchant.example");
                view.loadUrl(url, extraHeaders);
                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
                return true;
            } else {
                // Any other scheme is swallowed, because returning true stops the WebView from
                // trying to load it.
                return true;
            }
        }
    }

    // Shows the payment tip instead of the progress bar, or the reverse.
    public static void showPayTip(PayH5Activity activity, boolean show) {
        // Called only with true in this file, right after a payment app is launched.
        if (show) {
            activity.progressBar.setVisibility(View.GONE);
            activity.tipLayout.setVisibility(View.VISIBLE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.tipLayout.setVisibility(View.GONE);
        }
    }
}

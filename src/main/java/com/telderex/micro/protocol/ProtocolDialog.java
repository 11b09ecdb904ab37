/*
 * Shows the protocol layout in a dialog that an outside touch never closes. Either button
 * dismisses it first; accept then records consent before onClickAccept, while reject only calls
 * onClickReject. The WebView is left for the caller to load, and with no callback set the buttons
 * just close the dialog.
 */
package com.telderex.micro.protocol;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.telderex.micro.R;
import com.telderex.micro.core.MicroManager;
import com.telderex.micro.interfaces.ProtocolCallback;

/**
 * The user protocol page with accept and reject. Accepting stores the consent (MicroManager.enableDataCollect).
 */
public class ProtocolDialog extends Dialog implements View.OnClickListener {

    public WebView webView;
    public ProtocolCallback callback;

    public ProtocolDialog(Activity activity, int themeResId, boolean cancelable) {
        super(activity, themeResId);
        setContentView(R.layout.yike_dialog_privacy_protocol_light);
        // This flag governs the back key; a back-key cancel bypasses onClick, so neither callback
        // method runs.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        webView = findViewById(R.id.wv_protocol);
        findViewById(R.id.tv_accept).setOnClickListener(this);
        findViewById(R.id.tv_reject).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_accept) {
            MicroManager.enableDataCollect();
            if (callback != null) {
                callback.onClickAccept();
            }
        } else if (callback != null) {
            callback.onClickReject();
        }
    }
}

/*
 * Dialog showing the lp_dialog_upload layout, which is resolved by name through LightUtils and
 * inflated in the constructor. Inflation uses LightUtils.context, or fallbackContext when that is
 * null; the constructor's context only reaches the Dialog superclass.
 */
package com.draletro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.draletro.ui.util.LightUtils;

public class UploadDialog extends Dialog {

    public UploadDialog(Context context, int style) {
        super(context, style);
        initView();
    }

    public final void initView() {
        Context mContext = LightUtils.context;
        if (mContext == null) {
            mContext = LightUtils.fallbackContext;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int layoutId = LightUtils.getResId("lp_dialog_upload", "layout", LightUtils.getPackageName());
        setContentView(inflater.inflate(LightUtils.getResources().getLayout(layoutId), null));
    }
}

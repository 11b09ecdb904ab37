/*
 * Shows a message dialog with up to two buttons over an Activity, using a custom layout. Callers
 * use alert, which moves to the UI thread and calls alertImpl. alertImpl builds and shows the
 * dialog, fills the layout, and wires each button to call its listener and then dismiss. The back
 * key is routed to the cancel path only when a cancel button is shown.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class UniAlertDialog
{
    /**
     * The Activity serves both as the dialog's context and as the target for the UI-thread hop.
     */
    private final Activity mContext;

    public UniAlertDialog(Activity context)
    {
        mContext = context;
    }

    /**
     * Passes null cancel text, so no cancel button is shown and no back-key handler is attached.
     */
    public void alert(String message, String okButton, DialogInterface.OnClickListener okListener, boolean cancelable) {
        alert(message, okButton, null, okListener, null, cancelable);
    }

    public void alert(String msg, String okButtonText, String cancelButtonText, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        // These final copies are what the anonymous Runnable captures; alert returns before the
        // dialog exists.
        final String message = msg;
        final String okButton = okButtonText;
        final String cancelButton = cancelButtonText;
        final DialogInterface.OnClickListener ok = okListener;
        final DialogInterface.OnClickListener cancel = cancelListener;
        final boolean cancel_able = cancelable;
        // alertImpl creates and edits views, so it must run on the UI thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertImpl(message, okButton, cancelButton, ok, cancel, cancel_able);
            }
        });
    }

    public void alertImpl(String message, String okButton, String cancelButton, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        // A null or empty message shows nothing, and no listener is ever called.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(cancelable);
        final AlertDialog alert = builder.create();
        try
        {
            alert.show();
        }
        catch (WindowManager.BadTokenException e)
        {
            // Thrown when the Activity's window token is no longer valid; the dialog is dropped
            // silently.
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        // The layout and view lookups come only after show() has succeeded.
        alert.setContentView(com.netease.party.R.layout.ntunisdk_scanner_dialog);
        // ColorDrawable(0) is fully transparent, so only the layout's own background is visible.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alert.getWindow().setGravity(Gravity.CENTER);

        TextView msgView = (TextView)alert.findViewById(com.netease.party.R.id.ntunisdk_scanner_alert_message);
        msgView.setText(message);
        View sepView = alert.findViewById(com.netease.party.R.id.ntunisdk_scanner_alert_sep);
        TextView okView = (TextView)alert.findViewById(com.netease.party.R.id.ntunisdk_scanner_alert_btn_positive);
        // Only null hides the button; an empty string still shows an empty, clickable button.
        if (okButton != null)
        {
            okView.setText(okButton);
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (okListener != null) {
                        okListener.onClick(alert, DialogInterface.BUTTON_POSITIVE);
                    }
                    // The listener runs first, and the dialog is dismissed even when no listener
                    // was given.
                    alert.dismiss();
                }
            });
            okView.setVisibility(View.VISIBLE);
        }
        else
        {
            // The separator is hidden whenever either button is absent.
            sepView.setVisibility(View.GONE);
            okView.setVisibility(View.GONE);
        }

        TextView cancelView = (TextView)alert.findViewById(com.netease.party.R.id.ntunisdk_scanner_alert_btn_negative);
        if (cancelButton != null)
        {
            // Shared by the cancel button and the back key, so both report BUTTON_NEGATIVE and
            // dismiss.
            final Runnable onCancel = new Runnable() {
                @Override
                public void run() {
                    if (cancelListener != null) {
                        cancelListener.onClick(alert, DialogInterface.BUTTON_NEGATIVE);
                    }
                    alert.dismiss();
                }
            };
            cancelView.setText(cancelButton);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancel.run();
                }
            });
            cancelView.setVisibility(View.VISIBLE);
            // Without a cancel button no key listener is set, so the back key falls to the
            // dialog's default handling under setCancelable.
            addOnBackPressedListener(alert, onCancel);
        }
        else
        {
            sepView.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        }
    }

    private void addOnBackPressedListener(AlertDialog alert, final Runnable callback) {
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both the down and up events of the back key are consumed, but the callback runs
                // only on ACTION_UP, so one press cancels once; other keys return false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        callback.run();
                    }
                    return true;
                }
                return false;
            }
        });
    }
}

/*
 * Shows one text message in the VrBaseDialog shell. Buttons come from the base class setters, and
 * the message is read again at each show.
 */
package com.ralmevex.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telderex.micro.R;

public class VrAlertDialog extends VrBaseDialog {

    public CharSequence message;

    public VrAlertDialog(Context context) {
        super(context);
    }

    @Override
    public View createContentView(ViewGroup parentView) {
        // Inflated into the base layout's content container during the base constructor; because
        // it attaches, the call returns that container.
        return LayoutInflater.from(context).inflate(R.layout.dialog_alert_content, parentView, true);
    }

    @Override
    public void bindContentView(View contentView) {
        TextView messageView = (TextView) contentView.findViewById(R.id.message);
        // Set message before show; a null message shows as empty text.
        messageView.setText(message);
    }
}

/*
 * A preference whose click opens a SingleCheckDialog showing the preference title as its message.
 * Cancel only closes the dialog. OK passes the checked option's text to the change listener and,
 * if the listener accepts it, saves it as a string.
 */
package com.ralmevex.common.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.ralmevex.common.dialog.SingleCheckDialog;
import com.telderex.micro.R;

public class RadioGroupPreference extends VrBasePreference {

    public CharSequence label;
    public SingleCheckDialog checkDialog;

    public RadioGroupPreference(Context context) {
        super(context);
        initDialog();
    }

    public RadioGroupPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDialog();
    }

    public RadioGroupPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDialog();
    }

    /**
     * All three constructors call this after super, so getTitle reads whatever the superclass
     * constructor set up.
     */
    public final void initDialog() {
        Resources resources = getContext().getResources();
        // This local shadows the field until the assignment at the end; the OK listener reads the
        // field, which is set before any click can arrive.
        SingleCheckDialog checkDialog = new SingleCheckDialog(getContext());
        CharSequence buttonText = resources.getText(R.string.dialog_button_cancel);
        checkDialog.setFirstButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        buttonText = resources.getText(R.string.dialog_button_ok);
        checkDialog.setSecondButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen option's text is saved as the value; with none chosen nothing is saved.
                CharSequence value = RadioGroupPreference.this.checkDialog.selectedValue;
                // callChangeListener returns false when a registered listener rejects the value,
                // and then nothing is saved; persistString writes only when the preference is
                // persistent.
                if (value != null && callChangeListener(value.toString())) {
                    persistString(value.toString());
                }
            }
        });
        // Captured once here, so a later setTitle does not change the dialog's message.
        checkDialog.message = getTitle();
        this.checkDialog = checkDialog;
    }

    public final int indexOfValue(CharSequence [] charSequences, CharSequence value) {
        return -1;
    }


    @Override
    public void onClick() {
        // The isShowing check stops a second tap from rebinding a dialog that is already open.
        if (!checkDialog.dialog.isShowing()) {
            checkDialog.show();
        }
    }
}

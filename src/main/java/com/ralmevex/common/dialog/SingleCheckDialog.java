/*
 * Presents a message over four radio options on the VrBaseDialog shell. The body is inflated once
 * by the base constructor. Each show rebinds the message and attaches the group listener, which
 * stores the checked option's text in selectedValue for a button listener to read.
 */
package com.ralmevex.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telderex.micro.R;

public class SingleCheckDialog extends VrBaseDialog {

    public CharSequence message;
    /**
     * Null until an option is checked; nothing in this class clears it, so a pick survives later
     * shows.
     */
    public CharSequence selectedValue;

    public SingleCheckDialog(Context context) {
        super(context);
    }

    @Override
    public View createContentView(ViewGroup parentView) {
        // Called from the base constructor before this class's initializers run, so only base
        // fields such as context are usable here; with attachToRoot true the returned view is
        // parentView itself.
        return LayoutInflater.from(context).inflate(R.layout.dialog_singlecheck_content, parentView, true);
    }

    @Override
    public void bindContentView(View contentView) {
        TextView messageView = (TextView) contentView.findViewById(R.id.message);
        // Set message before show, which runs this bind step on every call.
        messageView.setText(message);
        RadioButton firstRadio = (RadioButton) contentView.findViewById(R.id.first_radio);
        RadioButton secondRadio = (RadioButton) contentView.findViewById(R.id.second_radio);
        RadioButton thirdRadio = (RadioButton) contentView.findViewById(R.id.third_radio);
        RadioButton forthRadio = (RadioButton) contentView.findViewById(R.id.forth_radio);

        RadioGroup checkGroup = (RadioGroup) contentView.findViewById(R.id.single_check_group);
        checkGroup.setOnCheckedChangeListener(radioCheckListener);
    }

    /**
     * Its initializer runs after the base constructor returns, so it is set before any show calls
     * bindContentView.
     */
    public RadioGroup.OnCheckedChangeListener radioCheckListener =
            new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // A checkedId of -1, which RadioGroup sends when the check is cleared, matches
                    // none of these ids and leaves selectedValue unchanged.
                    int[] radioButtons = new int[]{R.id.first_radio, R.id.second_radio,
                            R.id.third_radio, R.id.forth_radio};
                    for (int i = 0; i < radioButtons.length; ++i) {
                        if (radioButtons[i] == checkedId) {
                            // checking any of the listed options records its text as the selection
                            selectedValue = ((RadioButton) group.findViewById(checkedId)).getText();
                        }
                    }
                }
            };
}

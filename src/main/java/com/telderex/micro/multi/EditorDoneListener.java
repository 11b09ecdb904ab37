/*
 * On the keyboard's Done action, commits the adapter's edit text and hides the keyboard.
 */
package com.telderex.micro.multi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.telderex.micro.tools.SystemUtils;

public class EditorDoneListener implements TextView.OnEditorActionListener {
    public final MultiOptionAdapter.OptionViewHolder holder;

    public EditorDoneListener(MultiOptionAdapter.OptionViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            holder.adapter.commitText(true);
            SystemUtils.hideSoftInput(holder.noteEdit.getContext(), holder.noteEdit);
        }
        // Returns true for every action id, so every editor action is reported as handled.
        return true;
    }
}

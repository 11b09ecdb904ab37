package com.telderex.micro.multi;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the adapter's changeText up to date while a row's note is being edited.
 */
public class NoteTextWatcher implements TextWatcher {
    public final MultiOptionAdapter.OptionViewHolder holder;

    public NoteTextWatcher(MultiOptionAdapter.OptionViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the row that is open for editing feeds the pending text.
        if (holder.noteEdit.isEnabled()) {
            holder.adapter.changeText = s.toString();
        }
    }
}

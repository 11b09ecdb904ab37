/*
 * Click handler for an item's edit image. It commits any edit in progress on another row and makes
 * this row the one being edited. It then records the row's current text and enables the text field
 * with focus, the cursor at the end and the keyboard shown.
 */
package com.telderex.micro.multi;

import android.util.Log;
import android.view.View;

import com.telderex.micro.tools.SystemUtils;

public class EditImageClickListener implements View.OnClickListener {

  public final MultiOptionAdapter.OptionViewHolder holder;
  public final int index;

  public EditImageClickListener(MultiOptionAdapter.OptionViewHolder holder, int index) {
      this.holder = holder;
    this.index = index;
  }

  @Override
  public void onClick(View v) {
    Log.d("MultiRecyclerAdapter", "pEditorImg OnClick index: " + index);
    // The previous row's edit is committed with false. Clicking the row that is already being
    // edited skips the commit.
    if (index != holder.adapter.editIndex) {
      holder.adapter.commitText(false);
    }
    holder.adapter.editIndex = index;
    // changeText holds the text as it was when editing began.
    holder.adapter.changeText = holder.noteEdit.getText().toString();
    holder.noteEdit.setEnabled(true);
    holder.noteEdit.requestFocus();
    holder.noteEdit.setSelection(holder.noteEdit.getText().length());
    SystemUtils.showSoftInput(holder.noteEdit.getContext(), holder.noteEdit);
  }
}

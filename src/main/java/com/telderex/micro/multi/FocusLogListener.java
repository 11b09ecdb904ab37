/*
 * Focus listener that only logs focus changes with its row index. The view holder passed in is not
 * kept.
 */
package com.telderex.micro.multi;

import android.util.Log;
import android.view.View;

public class FocusLogListener implements View.OnFocusChangeListener {

  public final int index;

  public FocusLogListener(MultiOptionAdapter.OptionViewHolder viewHolder, int index) {
    this.index = index;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    Log.d("MultiRecyclerAdapter", "onFocusChange: " + hasFocus + ", index: " + index);
  }
}

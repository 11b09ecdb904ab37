/*
 * Click handler for the create row. While the countdown runs, it shows a toast with the seconds
 * left. At 0, it asks the account manager to create a sub-account and closes the panel.
 */
package com.telderex.micro.multi;

import android.view.View;
import android.widget.Toast;

import com.telderex.micro.R;
import app.util.AppLog;

public class WaitingCreateClickListener implements View.OnClickListener {

  public final MultiOptionAdapter.OptionViewHolder holder;

  public WaitingCreateClickListener(MultiOptionAdapter.OptionViewHolder holder, int index) {
      this.holder = holder;
  }

  @Override
  public void onClick(View v) {

    int remainingSeconds = MultiOptionAdapter.OptionViewHolder.getRemainingSeconds(holder);
    if (remainingSeconds == 0) {
      MultiOptionAdapter.MultiAdapterListener adapterListener = this.holder.listener;
      // The holder's listener must be the panel's PanelHost for this cast to succeed.
      MultiOptionPanel.PanelHost panelHost = (MultiOptionPanel.PanelHost) adapterListener;
      String alias = null;
      AppLog.d("MultiOptionPanel", "onCreateProcess: " + alias);

      panelHost.optionPanel.accountManager.createSubAccount();
      panelHost.optionPanel.dismiss();
    } else {
      Toast.makeText(holder.context, holder.context.getString(R.string.multi_promp_waiting_create, remainingSeconds), Toast.LENGTH_LONG).show();
    }
  }
}

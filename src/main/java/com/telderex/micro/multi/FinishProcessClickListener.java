/*
 * Click handler for ending a sub-account. While the holder's countdown is running, it shows a
 * toast with the remaining seconds. Once the countdown reaches 0, it replaces any open quit dialog
 * with a new confirmation naming the account alias. That dialog's OK button removes the account at
 * this index through RemoveAccountClickListener.
 */
package com.telderex.micro.multi;

import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.ralmevex.common.dialog.VrAlertDialog;
import com.telderex.micro.R;
import com.telderex.micro.model.AccountItem;
import app.util.AppLog;

public class FinishProcessClickListener implements View.OnClickListener {

  public final MultiOptionAdapter.OptionViewHolder holder;
  public final int index;

  public FinishProcessClickListener(MultiOptionAdapter.OptionViewHolder holder, int index) {
      this.holder = holder;
    this.index = index;
  }

  @Override
  public void onClick(View v) {

    int remainingSeconds = MultiOptionAdapter.OptionViewHolder.getRemainingSeconds(holder);
    if (remainingSeconds == 0) {
      // The holder's listener must be the panel's PanelHost, which gives access to the panel's
      // items, dialog and account manager.
      MultiOptionPanel.PanelHost panelHost = (MultiOptionPanel.PanelHost) this.holder.listener;
      AppLog.d("MultiOptionPanel", "onFinishProcess: " + index);
      // A previous quit dialog is dismissed first, so only one is open at a time.
      if (panelHost.optionPanel.quitDialog != null) {
        panelHost.optionPanel.quitDialog.dismissDialog();
      }
      AccountItem item = panelHost.optionPanel.items.get(index);
      panelHost.optionPanel.quitDialog = new VrAlertDialog(panelHost.optionPanel.context);
      Resources res = panelHost.optionPanel.context.getResources();
      panelHost.optionPanel.quitDialog.message = res.getString(R.string.multi_quit_process, item.alias);
      VrAlertDialog quitDialog = panelHost.optionPanel.quitDialog;

      // The Cancel button gets no listener of its own.
      quitDialog.firstButtonListener = null;
      quitDialog.firstButtonText = res.getString(R.string.alert_btn_cancel);

      quitDialog.secondButtonListener = new RemoveAccountClickListener(panelHost, index);
      quitDialog.secondButtonText = res.getString(R.string.alert_btn_ok);
      panelHost.optionPanel.quitDialog.show();

    } else {
      // For example, with 5 seconds left, 5 is passed as the format argument of the waiting
      // message.
      Toast.makeText(holder.context, holder.context.getString(R.string.multi_promp_waiting_del, remainingSeconds), Toast.LENGTH_LONG).show();
    }
  }
}

/*
 * Handles a tap on an account row's switch button. Rows that are already active or waiting are
 * ignored. While the edit window from MultiStateManager is open, it shows a toast with the seconds
 * left instead. Otherwise it makes the tapped account the only active one, notifies the manager's
 * listeners with code 2 and a bundle describing the previously active account, and closes the
 * panel.
 */
package com.telderex.micro.multi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.telderex.micro.R;
import com.telderex.micro.subaccount.SubAccount;
import com.telderex.micro.subaccount.SubAccountManager;
import com.telderex.micro.model.AccountItem;
import app.util.AppLog;

/**
 * Switches the active account when the change button is tapped
 */
public class MultiChangeClickListener implements View.OnClickListener {

    public final MultiOptionAdapter.OptionViewHolder holder;
    public final AccountItem item;
    public final int position;

    public MultiChangeClickListener(MultiOptionAdapter.OptionViewHolder holder, AccountItem item, int position) {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (item.isActive || item.isWaiting) {
            return;
        }
        // Non-zero only within five seconds of beginSession while the state is in edit status.
        int remainingSeconds = MultiOptionAdapter.OptionViewHolder.getRemainingSeconds(holder);
        if (remainingSeconds != 0) {
            Context context = holder.context;
            String tips = context.getString(R.string.multi_promp_waiting_switch, remainingSeconds);
            Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
            return;
        }
        MultiOptionPanel panel = holder.listener.getPanel();
        AppLog.d("MultiOptionPanel", "onChangeActive: " + position);
        SubAccount account = MultiOptionPanel.getAccount(panel, position);
        if (account != null) {
            SubAccountManager manager = panel.accountManager;
            int activeId = account.id;
            // Report the account that was active before the switch
            SubAccount previous = manager.getActiveSubAccount();
            Bundle bundle = new Bundle();
            if (previous != null) {
                bundle.putString("uuid", previous.uuid);
                bundle.putString("flowId", previous.flowId);
            }
            synchronized (manager.subAccounts) {
                for (SubAccount each : manager.subAccounts) {
                    each.isActive = activeId == each.id;
                }
            }
            manager.notifyListeners(2, bundle);
        }
        // The panel is dismissed even when no account exists at this position.
        panel.dismiss();
    }
}

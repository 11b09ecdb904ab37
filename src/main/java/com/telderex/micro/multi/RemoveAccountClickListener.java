/*
 * Handler for the quit dialog's OK button. It removes the sub-account at the given index from the
 * manager's shared list, matching it by uuid. It then notifies the manager's listeners with a
 * destroy event that carries the removed account's uuid, its flow id and whether it was active.
 */
package com.telderex.micro.multi;

import android.content.DialogInterface;
import android.os.Bundle;

import com.telderex.micro.subaccount.SubAccount;
import com.telderex.micro.subaccount.SubAccountManager;

import java.util.Iterator;

public class RemoveAccountClickListener implements DialogInterface.OnClickListener {

    public final MultiOptionPanel.PanelHost panel;
    public final int index;

    public RemoveAccountClickListener(MultiOptionPanel.PanelHost panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The account is read from the panel's account list and then removed from the manager's
        // live list by uuid, so the right entry goes even if positions in the live list differ.
        SubAccount account = MultiOptionPanel.getAccount(panel.optionPanel, index);
        if (account != null) {
            SubAccountManager accountManager = panel.optionPanel.accountManager;

            String uuid = account.uuid;
            Bundle args = new Bundle();
            // Removal and reassignment of the active flag happen under the list's lock, so other
            // code synchronizing on it sees both changes together.
            synchronized (accountManager.subAccounts) {
                Iterator<SubAccount> iterator = accountManager.subAccounts.iterator();
                boolean isActiveDel = false;
                while (iterator.hasNext()) {
                    SubAccount subAccount = iterator.next();
                    // A null uuid matches nothing. Every entry with a matching uuid is removed,
                    // and the bundle reflects the last one found.
                    if (uuid != null && uuid.equals(subAccount.uuid)) {
                        isActiveDel = subAccount.isActive;
                        args.putString("uuid", subAccount.uuid);
                        args.putString("flowId", subAccount.flowId);
                        args.putBoolean("isActiveDel", isActiveDel);
                        iterator.remove();
                    }
                }
                // the removed account was the active one: the first remaining account becomes active
                if (isActiveDel) {
                    synchronized (accountManager.subAccounts) {
                        for (int i = 0; i < accountManager.subAccounts.size(); i++) {
                            // For example, with two accounts left, index 0 becomes active and
                            // index 1 inactive. With none left, nothing is set.
                            accountManager.subAccounts.get(i).isActive = i == 0;
                        }
                    }
                }
            }
            // Listeners are notified outside the lock. The panel's callback then re-reads the
            // accounts and rebuilds its rows.
            accountManager.notifyListeners(SubAccountManager.EVENT_DESTROY, args);
        }
    }
}

/*
 * Upgrade button handler that passes its URL and the fragment's activity to the version upgrade
 * manager, without exiting the game.
 */
package com.telderex.micro.launch;

import android.content.DialogInterface;

import com.telderex.micro.upgrade.VersionUpgradeManager;

public class UpgradeClickListener implements DialogInterface.OnClickListener {

    public final GameFragment fragment;
    public final String upgradeUrl;

    public UpgradeClickListener(GameFragment fragment, String upgradeUrl) {
        this.fragment = fragment;
        this.upgradeUrl = upgradeUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // getActivity() is read at click time and can be null if the fragment has detached.
        VersionUpgradeManager.toUpgradeAPK(fragment.getActivity(), upgradeUrl);
    }
}

/*
 * Dialog button handler that records an exit event through ExitEventTracker, then closes the game
 * fragment; the tracking call always runs first.
 */
package com.telderex.micro.launch;

import android.content.DialogInterface;

import com.telderex.micro.stats.ExitEventTracker;

public class ClearCacheClickListener implements DialogInterface.OnClickListener {

    public final GameFragment fragment;

    public ClearCacheClickListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ExitEventTracker.trackExit();
        GameFragment.exitGame(fragment);
    }
}

/*
 * Dialog button handler that closes the game fragment and then exits the whole app, passing 100 to
 * exitApp.
 */
package com.telderex.micro.launch;

import android.content.DialogInterface;


public class FinishAndDispatchListener implements DialogInterface.OnClickListener {

    public final GameFragment fragment;

    public FinishAndDispatchListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The fragment exit runs before the app-wide exit.
        GameFragment.exitGame(fragment);
        com.telderex.micro.runtime.AppContextHolder.exitApp(100);
    }
}

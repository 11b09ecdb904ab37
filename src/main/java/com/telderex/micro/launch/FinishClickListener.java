/*
 * Dialog button handler that only exits the game. It ignores the dialog and which button was
 * pressed.
 */
package com.telderex.micro.launch;

import android.content.DialogInterface;


public class FinishClickListener implements DialogInterface.OnClickListener {

    public final GameFragment fragment;

    public FinishClickListener(GameFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameFragment.exitGame(fragment);
    }
}

/*
 * Dismiss handler that exits the game only when it was built with finishOnDismiss set to true;
 * otherwise dismissing the dialog does nothing.
 */
package com.telderex.micro.launch;

import android.content.DialogInterface;


public class FinishOnDismissListener implements DialogInterface.OnDismissListener {

    public final GameFragment fragment;
    /**
     * Fixed at construction, so one instance always behaves the same way.
     */
    public final boolean finishOnDismiss;

    public FinishOnDismissListener(GameFragment fragment, boolean finishOnDismiss) {
        this.fragment = fragment;
        this.finishOnDismiss = finishOnDismiss;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (finishOnDismiss) {
            GameFragment.exitGame(fragment);
        }
    }
}

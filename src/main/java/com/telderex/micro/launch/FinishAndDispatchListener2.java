/*
 * Button handler with the same two steps as its twin: close the game fragment first, then exit the
 * app through AppContextHolder with the value 100.
 */
package com.telderex.micro.launch;

import android.content.DialogInterface;


public class FinishAndDispatchListener2 implements DialogInterface.OnClickListener {

    public final GameFragment fragment;

    public FinishAndDispatchListener2(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameFragment.exitGame(fragment);
        com.telderex.micro.runtime.AppContextHolder.exitApp(100);
    }
}

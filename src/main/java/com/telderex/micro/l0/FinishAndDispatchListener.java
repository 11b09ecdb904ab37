package com.telderex.micro.l0;

import android.content.DialogInterface;

import com.telderex.micro.launch.GameFragment;

public class FinishAndDispatchListener implements DialogInterface.OnClickListener {

    public final GameFragment fragment;

    public FinishAndDispatchListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameFragment.exitGame(fragment);
        // The session timeout is applied after exitGame, the same sequence as the one-step install
        // path.
        com.telderex.micro.runtime.AppContextHolder.exitApp(100);
    }
}

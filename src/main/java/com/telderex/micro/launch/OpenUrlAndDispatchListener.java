/*
 * Button handler that opens the install activity for its URL, then sends game status 2560 with no
 * data through the shared event dispatcher, without exiting the game.
 */
package com.telderex.micro.launch;

import android.content.DialogInterface;

import com.telderex.micro.core.MicroEventDispatcher;

public class OpenUrlAndDispatchListener implements DialogInterface.OnClickListener {

    public final GameFragment fragment;
    public final String url;

    public OpenUrlAndDispatchListener(GameFragment fragment, String url) {

        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameFragment.startInstallActivity(fragment.getActivity(), url);
        // Dispatched after the activity start has been requested.
        MicroEventDispatcher.instance().dispatchGameStatus(2560, null);
    }
}

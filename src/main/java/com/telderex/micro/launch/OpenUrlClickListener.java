/*
 * Button handler that launches an installed app for the URL through the fragment's activity, then
 * exits the game.
 */
package com.telderex.micro.launch;

import android.content.DialogInterface;


public class OpenUrlClickListener implements DialogInterface.OnClickListener {

    public final GameFragment fragment;
    public final String url;

    public OpenUrlClickListener(GameFragment fragment, String url) {

        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Launch runs first, while the fragment is still attached to its activity.
        GameFragment.launchInstalledApp(fragment.getActivity(), url);
        GameFragment.exitGame(fragment);
    }
}

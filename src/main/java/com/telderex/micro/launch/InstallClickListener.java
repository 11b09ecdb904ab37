/*
 * Install button handler: with one-step install support it exits the game and then the app,
 * passing 100; otherwise it opens the install activity for the URL without exiting.
 */
package com.telderex.micro.launch;

import android.content.DialogInterface;

import com.telderex.config.YiKeConfig;

public class InstallClickListener implements DialogInterface.OnClickListener {

    public final GameFragment fragment;
    public final String url;

    public InstallClickListener(GameFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Support is checked at click time, not when the listener is built.
        if (YiKeConfig.isSupportOneInstall()) {
            GameFragment.exitGame(fragment);
            com.telderex.micro.runtime.AppContextHolder.exitApp(100);
        } else {
            GameFragment.startInstallActivity(fragment.getActivity(), url);
        }
    }
}

/*
 * Immutable holder of the presenter, game id and launch Bundle that LoadConfigTask reads in
 * onResult to configure and start the game session.
 */
package com.telderex.micro.gamestart;

import android.os.Bundle;

public class LaunchParams {

    public final GamePresenter presenter;

    public final String gameId;

    public final Bundle launchBundle;

    public LaunchParams(GamePresenter presenter, String gameId, Bundle launchBundle) {
        this.presenter = presenter;
        this.gameId = gameId;
        this.launchBundle = launchBundle;
    }
}

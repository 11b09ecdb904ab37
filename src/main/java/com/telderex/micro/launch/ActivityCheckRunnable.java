/*
 * Deferred launch step that runs only while the presenter's context is still a usable activity; it
 * then turns on version info and starts the game.
 */
package com.telderex.micro.launch;

import android.app.Activity;


public class ActivityCheckRunnable implements Runnable {

    public final GamePresenter owner;

    public ActivityCheckRunnable(GamePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The cast throws ClassCastException if the context is not an Activity.
        if (com.telderex.utils.SystemUtils.isActivityAvailable((Activity) owner.context)) {
            GamePresenter.setShowVersionInfo(owner, true);
            owner.launchGame();
        }
    }
}

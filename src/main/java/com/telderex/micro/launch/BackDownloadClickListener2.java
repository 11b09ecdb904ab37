/*
 * Button handler matching the other back-download listener: it starts a background download if
 * YiKe exists, then logs the click and exits the game.
 */
package com.telderex.micro.launch;

import android.content.DialogInterface;

import com.telderex.sdk.EventTrack;
import com.telderex.sdk.YiKe;

public class BackDownloadClickListener2 implements DialogInterface.OnClickListener {

    public final GameFragment fragment;

    public BackDownloadClickListener2(GameFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The presenter must be a GamePresenter or the cast throws. A null yiKe only skips the
        // download step.
        YiKe yiKe = ((GamePresenter) fragment.presenter).yiKe;
        if (yiKe != null) {
            yiKe.downloadInBackground();
        }
        EventTrack.event("touch_back_download");
        GameFragment.exitGame(fragment);
    }
}

/*
 * Force-quit listener that only writes the code and message to the debug log and takes no other
 * action.
 */
package com.telderex.micro.gamestart;

import app.util.AppLog;

import com.draletro.play.api.OnForceQuitListener;

public class ForceQuitLogger implements OnForceQuitListener {
    @Override
    public void onForceQuit(int i, String s) {
        AppLog.d("YiKeMVP_Presenter", "onForceQuit code: " + i + " message: " + s);
    }
}

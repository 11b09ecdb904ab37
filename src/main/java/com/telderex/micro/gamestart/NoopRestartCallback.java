/*
 * Restart callback whose success and failure handlers both ignore the outcome, the failure message
 * included.
 */
package com.telderex.micro.gamestart;

import com.draletro.play.api.OnRestartGameCallBack;

public class NoopRestartCallback  implements OnRestartGameCallBack
{
    @Override
    public void onFailed( String msg) {

    }

    @Override
    public void onSuccess() {

    }
}

package com.telderex.micro.launch;

import com.telderex.sdk.TaskCallback;

/**
 * The frame capture callback of a sub-account change: after the snapshot, ReplaceFragmentTask
 * switches GameActivity (owner.activity) to a new game screen with the change type.
 */
public abstract class ReplaceFragmentCallback implements TaskCallback {

    public final GameActivity.AccountObserver owner;
    public final int type;

    public ReplaceFragmentCallback(GameActivity.AccountObserver owner, int type) {
        this.owner = owner;
        this.type = type;
    }
}

/*
 * Sets the activity's mType from the callback, then calls replaceFragment, so the replacement runs
 * with the updated type.
 */
package com.telderex.micro.launch;

public class ReplaceFragmentTask implements Runnable {
  public final ReplaceFragmentCallback callback;

  public ReplaceFragmentTask(ReplaceFragmentCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.owner.activity.mType = callback.type;
    callback.owner.activity.replaceFragment();
  }
}

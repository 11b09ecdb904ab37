/*
 * Dialog button listener that opens the overlay permission screen for the game activity, passing
 * 1, whichever button was pressed.
 */
package com.telderex.micro.launch;

import android.content.DialogInterface;

import com.telderex.micro.launch.GameActivity.GameActivityFloatListener;
import com.telderex.micro.tools.SystemUtils;

public class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
  public final GameActivityFloatListener owner;

  public OverlayPermissionClickListener(GameActivityFloatListener owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    SystemUtils.toOverlayPermission(owner.activity, 1);
  }
}

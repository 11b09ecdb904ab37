/*
 * Runnable that sends one fixed keyboard code, with two fixed trailing arguments, through the
 * owning dialog's gamePadInput.
 */
package com.telderex.micro.gamestart;

import com.telderex.dialog.KeyboardInputDialog;

public class EnterKeyTask implements Runnable
{
	public final KeyboardInputDialog owner;

	public EnterKeyTask(KeyboardInputDialog dialog)
	{
		owner = dialog;
	}

	@Override
	public void run()
	{
		owner.gamePadInput.sendKeyboardInput( (short) 66, (byte) 4, (byte) 0 );
	}
}

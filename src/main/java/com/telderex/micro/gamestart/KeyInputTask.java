/*
 * Runnable that sends the key code given at construction through the dialog's gamePadInput,
 * widened from byte to short, with the same trailing arguments as EnterKeyTask.
 */
package com.telderex.micro.gamestart;

import com.telderex.dialog.KeyboardInputDialog;

public class KeyInputTask implements Runnable
{
	public final KeyboardInputDialog owner;
	public final byte                keyCode;
	public KeyInputTask(KeyboardInputDialog dialog, byte code)
	{
		owner = dialog;
		keyCode = code;
	}

	@Override
	public void run()
	{
		owner.gamePadInput.sendKeyboardInput( (short) keyCode, (byte) 4, (byte) 0 );
	}
}

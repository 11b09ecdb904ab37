package com.telderex.micro.l0;

import android.content.DialogInterface;

import com.telderex.micro.launch.GameFragment;

/**
 * The click does nothing, and the fragment argument is discarded.
 */
public class NoOpClickListener implements DialogInterface.OnClickListener {

    public NoOpClickListener(GameFragment f) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

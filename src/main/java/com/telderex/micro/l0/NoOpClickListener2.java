package com.telderex.micro.l0;

import android.content.DialogInterface;

import com.telderex.micro.launch.GameFragment;

public class NoOpClickListener2 implements DialogInterface.OnClickListener {

    /**
     * The click does nothing, and the fragment argument is discarded.
     */
    public NoOpClickListener2(GameFragment f) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

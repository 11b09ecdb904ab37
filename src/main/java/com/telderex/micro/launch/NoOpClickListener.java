/*
 * Button handler with an empty body; it does not keep the fragment it is given.
 */
package com.telderex.micro.launch;

import android.content.DialogInterface;


public class NoOpClickListener implements DialogInterface.OnClickListener {

    public NoOpClickListener(GameFragment f) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

package com.draletro.play.ui;

import android.view.KeyEvent;

/** Key events of the render view; true when the stream took the key. */
public interface InputCallbacks {
    boolean handleKeyDown(KeyEvent event);

    boolean handleKeyUp(KeyEvent event);
}

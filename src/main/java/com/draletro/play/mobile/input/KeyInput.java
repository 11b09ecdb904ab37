package com.draletro.play.mobile.input;

/** Text and keys from the phone's input UI to the game. */
public interface KeyInput {
    void sendEditorText(CharSequence s);

    void sendEditorText(CharSequence s, boolean secure);

    void sendKeyEvent(int keyCode);
}

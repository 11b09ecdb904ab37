package com.draletro.play.binding.input;

/** The input side of the stream. Until the control channel is connected no keyboard is offered. */
public class InputBinder {
    private static final InputBinder instance = new InputBinder();
    private volatile boolean keyboardEnabled;

    public static InputBinder getInstance() {
        return instance;
    }

    public boolean isKeyboardEnabled() {
        return keyboardEnabled;
    }

    public void setKeyboardEnabled(boolean keyboardEnabled) {
        this.keyboardEnabled = keyboardEnabled;
    }
}

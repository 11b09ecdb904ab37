package com.draletro.play.binding.input;

import android.view.KeyEvent;
import android.view.View;

import com.draletro.adapter.contract.StreamSurfaceContract;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.input.TouchEventDispatcher;
import com.draletro.play.ui.InputCallbacks;
import com.draletro.player.StreamPlayer;

/**
 * The input side of the stream: binds the render view's touches and keys to the stream's input
 * channel. Until the control channel is connected no keyboard is offered.
 */
public class InputBinder implements InputCallbacks {
    private static final InputBinder instance = new InputBinder();
    private volatile boolean keyboardEnabled;
    private volatile boolean controlConnected;
    private final TouchEventDispatcher touchEventDispatcher = new TouchEventDispatcher();

    public static InputBinder getInstance() {
        return instance;
    }

    public boolean isKeyboardEnabled() {
        return keyboardEnabled;
    }

    public void setKeyboardEnabled(boolean keyboardEnabled) {
        this.keyboardEnabled = keyboardEnabled;
    }

    public TouchEventDispatcher getTouchEventDispatcher() {
        return touchEventDispatcher;
    }

    /** Sends the view's touches and keys to the game. */
    public void bind(StreamSurfaceContract surface) {
        surface.setTouchEventDispatcher(touchEventDispatcher);
        surface.setInputCallbacks(this);
        if (surface instanceof View) {
            ((View) surface).setOnTouchListener(touchEventDispatcher);
        }
    }

    /** The control channel of a direct-scan connection is up. */
    public void onControlConnected() {
        VIULogger.water(4, "InputBinder", "control channel connected");
        controlConnected = true;
    }

    public boolean isControlConnected() {
        return controlConnected;
    }

    @Override
    public boolean handleKeyDown(KeyEvent event) {
        return sendKey(event, (byte) 3);
    }

    @Override
    public boolean handleKeyUp(KeyEvent event) {
        return sendKey(event, (byte) 4);
    }

    private boolean sendKey(KeyEvent event, byte action) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        StreamPlayer.getInstance().getInputChannel()
                .sendKey((short) event.getKeyCode(), action, (byte) event.getMetaState());
        return true;
    }
}

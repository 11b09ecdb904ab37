package com.draletro.adapter.xrtc.base.datachannel;

import com.draletro.core.controlstreamer.ControlPacket;

/**
 * The input and data an RTC stream sends on its data channel, as control packets. The transport
 * that opened the channel sets it; until then (and without one) everything is dropped.
 */
public class DataChannelSender {
    private static final DataChannelSender instance = new DataChannelSender();

    /** The open data channel of the RTC transport. */
    public interface Channel {
        void send(byte[] data);
    }

    private volatile Channel channel;

    public static DataChannelSender getInstance() {
        return instance;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    private void send(byte[] data) {
        Channel c = channel;
        if (c != null) {
            c.send(data);
        }
    }

    public void sendGameData(byte[] data) {
        send(ControlPacket.gameData(data));
    }

    public void sendData(byte[] data, int size) {
        byte[] copy = new byte[size];
        System.arraycopy(data, 0, copy, 0, size);
        send(copy);
    }

    /** Controller state. */
    public void sendInputEvent(short controllerNumber, short activeGamepadMask, short buttonFlags, byte leftTrigger,
                               byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY) {
        send(ControlPacket.controllerInput(controllerNumber, activeGamepadMask, buttonFlags, leftTrigger, rightTrigger,
                leftStickX, leftStickY, rightStickX, rightStickY));
    }

    /** A key: action 3 down, 4 up. */
    public void sendInputEvent(short keyCode, byte action, byte modifiers) {
        send(ControlPacket.keyboardInput(keyCode, action, modifiers));
    }

    /** A mouse button. */
    public void sendInputEvent(byte button, byte pressed) {
        send(ControlPacket.mouseButton(button, pressed));
    }

    /** An absolute mouse position. */
    public void sendInputEvent(byte action, byte button, byte mods, byte extra, short x, short y) {
        send(ControlPacket.mousePosition(action, button, mods, extra, x, y));
    }

    /** A scroll of the mouse wheel. */
    public void sendInputEvent(byte amount) {
        send(ControlPacket.mouseScroll(amount));
    }

    /** A relative mouse move. */
    public void sendInputEvent(short deltaX, short deltaY, byte type) {
        send(ControlPacket.mouseMove(deltaX, deltaY, type));
    }

    /** A touch. */
    public void sendInputEvent(byte eventType, byte pointerId, byte pressure, short x, short y) {
        send(ControlPacket.touchEvent(eventType, pointerId, pressure, x, y));
    }
}

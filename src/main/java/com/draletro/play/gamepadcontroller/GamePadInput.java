package com.draletro.play.gamepadcontroller;

import com.draletro.player.StreamPlayer;

/**
 * Keyboard keys and control packets from the host's input UI (KeyboardInputDialog) to the game,
 * over the running stream's control channel.
 */
public class GamePadInput {

    /** action 3 = key down, 4 = key up. */
    public void sendKeyboardInput(short keyCode, byte action, byte modifiers) {
        StreamPlayer.getInstance().getInputChannel().sendKey(keyCode, action, modifiers);
    }

    public void sendControlPacket(byte[] packet) {
        StreamPlayer.getInstance().getInputChannel().sendData(packet);
    }
}

package com.draletro.play.gamepadcontroller;

import com.draletro.core.common.log.VIULogger;

/**
 * Keyboard keys and control packets from the host's input UI (KeyboardInputDialog) to the game.
 * They go out on the stream's control channel once the stream adapters are joined to it; until
 * then each call is only logged.
 */
public class GamePadInput {
    private static final String TAG = "GamePadInput";

    /** action 3 = key down, 4 = key up. */
    public void sendKeyboardInput(short keyCode, byte action, byte modifiers) {
        VIULogger.water(9, TAG, "key " + keyCode + " action " + action + " mods " + modifiers);
    }

    public void sendControlPacket(byte[] packet) {
        VIULogger.water(9, TAG, "control packet of " + (packet == null ? 0 : packet.length) + " bytes");
    }
}

/*
 * Forwards soft-keyboard text and selected key codes to the stream player's input channel. Text is
 * cut to 100 characters, turned into bytes and wrapped by ControlPacket through either encryptText
 * or encodeText before sending. The listed system keys go out as one key packet each. Delete is
 * sent as two sendKey calls 50 ms apart.
 */
package com.draletro.play.mobile.input;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.draletro.core.controlstreamer.ControlPacket;
import com.draletro.player.StreamPlayer;

import app.util.AppExecutors;

public class StreamKeyInput implements KeyInput {
    @Override
    public void sendEditorText(CharSequence s) {
        // The one-argument form always takes the encrypted path.
        sendEditorText(s, true);
    }

    @Override
    public void sendEditorText(CharSequence s, boolean secure) {
        String editorText = s.toString();
        if (TextUtils.isEmpty(editorText)) return;
        // Example: a 130-character string keeps its first 100 characters. getBytes then uses the
        // platform default charset, so the byte array can be longer than 100.
        if (editorText.length() >= 100) {
            editorText = editorText.substring(0, 100);
        }
        byte[] data = editorText.getBytes();
        if (secure) {
            data = ControlPacket.encryptText(data);
        } else {
            data = ControlPacket.encodeText(data);
        }
        StreamPlayer.getInstance().getInputChannel().sendData(data);
    }

    @Override
    public void sendKeyEvent(int keyCode) {
        final StreamPlayer.InputChannel channel = StreamPlayer.getInstance().getInputChannel();
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_ENDCALL:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_NOTIFICATION:
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_MUTE: {
                byte[] conFirmPackage = ControlPacket.createKeyPacket(keyCode);
                channel.sendData(conFirmPackage);
                break;
            }
            case KeyEvent.KEYCODE_DEL: {
                // Delete is sent with code 3 now and code 4 about 50 ms later on the main
                // executor. The delayed runnable reuses the channel captured above.
                channel.sendKey((short) keyCode, (byte) 3, (byte) 0);
                AppExecutors.getMainExecutor().executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        channel.sendKey((short) keyCode, (byte) 4, (byte) 0);
                    }
                }, 50);
                break;
            }
            // Any other key code is dropped without sending anything.
            default: {
            }
        }
    }
}

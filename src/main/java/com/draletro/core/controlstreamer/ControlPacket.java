package com.draletro.core.controlstreamer;

import android.os.Build;

import com.draletro.core.datacenter.DataCenter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The binary packets of the stream's control socket. Every packet is a little-endian header,
 * type (2 bytes) and the length of what follows (2 bytes), then the body. Text input is type 518,
 * whose body is its own length (4 bytes) and a big-endian command (50 plain text, 51 text
 * encrypted with the session key) before the text, as KeyboardInputDialog writes it.
 */
public final class ControlPacket {
    public static final short TYPE_TEXT_PARAMS = 512;
    public static final short TYPE_KEYBOARD = 513;
    public static final short TYPE_MOUSE_MOVE = 514;
    public static final short TYPE_MOUSE_POSITION = 515;
    public static final short TYPE_MOUSE_SCROLL = 516;
    public static final short TYPE_MOUSE_BUTTON = 517;
    public static final short TYPE_TEXT_INPUT = 518;
    public static final short TYPE_CONTROLLER = 519;
    public static final short TYPE_TOUCH = 520;
    public static final short TYPE_GAME_DATA = 521;
    public static final short TYPE_SYSTEM_KEY = 522;
    public static final short TYPE_IDR_REQUEST = 523;
    public static final short TYPE_USER_INFO = 524;
    public static final short TYPE_SYS_INFO = 525;
    /** From the server: the game's text field took the focus, show the input UI. */
    public static final short TYPE_SHOW_KEYBOARD = 768;
    /** From the server: an image task (2 save a picture, 3 upload one), a JSON body. */
    public static final short TYPE_CLOUD_TASK = 769;

    public static final int TEXT_PLAIN = 50;
    public static final int TEXT_ENCRYPTED = 51;

    private ControlPacket() {
    }

    private static ByteBuffer packet(short type, int bodyLength) {
        ByteBuffer buffer = ByteBuffer.allocate(4 + bodyLength).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(type);
        buffer.putShort((short) bodyLength);
        return buffer;
    }

    public static byte[] keyboardInput(short keyCode, byte action, byte modifiers) {
        return packet(TYPE_KEYBOARD, 4).putShort(keyCode).put(action).put(modifiers).array();
    }

    public static byte[] mouseMove(short deltaX, short deltaY, byte type) {
        return packet(TYPE_MOUSE_MOVE, 5).putShort(deltaX).putShort(deltaY).put(type).array();
    }

    public static byte[] mousePosition(byte action, byte button, byte mods, byte extra, short x, short y) {
        return packet(TYPE_MOUSE_POSITION, 8).put(action).put(button).put(mods).put(extra)
                .putShort(x).putShort(y).array();
    }

    public static byte[] mouseScroll(byte amount) {
        return packet(TYPE_MOUSE_SCROLL, 1).put(amount).array();
    }

    public static byte[] mouseButton(byte button, byte pressed) {
        return packet(TYPE_MOUSE_BUTTON, 2).put(button).put(pressed).array();
    }

    public static byte[] controllerInput(short controllerNumber, short activeGamepadMask, short buttonFlags,
                                         byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY,
                                         short rightStickX, short rightStickY) {
        return packet(TYPE_CONTROLLER, 16).putShort(controllerNumber).putShort(activeGamepadMask)
                .putShort(buttonFlags).put(leftTrigger).put(rightTrigger).putShort(leftStickX)
                .putShort(leftStickY).putShort(rightStickX).putShort(rightStickY).array();
    }

    public static byte[] touchEvent(byte eventType, byte pointerId, byte pressure, short x, short y) {
        return packet(TYPE_TOUCH, 7).put(eventType).put(pointerId).put(pressure).putShort(x).putShort(y).array();
    }

    public static byte[] gameData(byte[] data) {
        return packet(TYPE_GAME_DATA, data.length).put(data).array();
    }

    /** A system key (home, back, menu...) pressed once. */
    public static byte[] createKeyPacket(int keyCode) {
        return packet(TYPE_SYSTEM_KEY, 4).putInt(keyCode).array();
    }

    public static byte[] buildIdrRequest() {
        return packet(TYPE_IDR_REQUEST, 0).array();
    }

    /** A text the client hands a socket: stream parameters, the session key. */
    public static byte[] textPacket(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return packet(TYPE_TEXT_PARAMS, bytes.length).put(bytes).array();
    }

    public static byte[] userInfo() {
        String json = "{\"userId\":\"" + escape(DataCenter.getInstance().getAppData().getAppUserId())
                + "\",\"cSessionId\":\"" + escape(DataCenter.getInstance().getSession().getCSessionId()) + "\"}";
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        return packet(TYPE_USER_INFO, bytes.length).put(bytes).array();
    }

    public static byte[] sysInfo() {
        String json = "{\"model\":\"" + escape(Build.MODEL) + "\",\"sdk\":" + Build.VERSION.SDK_INT
                + ",\"refreshRate\":" + DataCenter.getInstance().getDevice().refreshRate + "}";
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        return packet(TYPE_SYS_INFO, bytes.length).put(bytes).array();
    }

    /** Typed text as a plain text-input packet. */
    public static byte[] encodeText(byte[] text) {
        return textInput(TEXT_PLAIN, text);
    }

    /**
     * Typed text encrypted (AES) with a key made from the session key the control socket sent;
     * without a session key it goes out plain.
     */
    public static byte[] encryptText(byte[] text) {
        String sessionKey = DataCenter.getInstance().getStreamConfig().getRandomKey();
        if (sessionKey == null || sessionKey.isEmpty()) {
            return encodeText(text);
        }
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(sessionKey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"));
            return textInput(TEXT_ENCRYPTED, cipher.doFinal(text));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] textInput(int command, byte[] text) {
        ByteBuffer inner = ByteBuffer.allocate(4 + text.length).order(ByteOrder.BIG_ENDIAN);
        inner.putInt(command).put(text);
        ByteBuffer buffer = packet(TYPE_TEXT_INPUT, 4 + inner.capacity());
        buffer.putInt(inner.capacity());
        return buffer.put(inner.array()).array();
    }

    /** The type of a packet, -1 when it is too short to have one. */
    public static int typeOf(byte[] packet, int offset) {
        if (packet == null || packet.length - offset < 4) {
            return -1;
        }
        return ByteBuffer.wrap(packet, offset, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}

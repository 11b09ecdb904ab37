package com.limelight.lightstream.jni;

import com.telderex.micro.audio.AudioOwner;

/**
 * STAND-IN for the native audio decoder library, not the real thing: no codec runs here. Each
 * packet given to decode is handed on unchanged as one "decoded" frame to the registered owner.
 */
public final class ViuAudioDecoderJNI {
    private static volatile AudioOwner owner;
    private static volatile boolean initialized;

    private ViuAudioDecoderJNI() {
    }

    public static void init() {
        initialized = true;
    }

    public static void destroy() {
        initialized = false;
    }

    public static void setAudioDecoderEvent(AudioOwner audioOwner) {
        owner = audioOwner;
    }

    public static void decode(byte[] packet) {
        AudioOwner current = owner;
        if (initialized && current != null && packet != null) {
            current.onAudioFrame(packet);
        }
    }
}

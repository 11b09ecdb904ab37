/*
 * Runs on a Handler's thread. A message whose what is 1 carries a byte array, which goes to the
 * native decoder. Every message is reported as handled.
 */
package com.telderex.micro.audio;

import android.os.Handler;
import android.os.Message;

import com.limelight.lightstream.jni.ViuAudioDecoderJNI;

public class AudioDecodeHandler implements Handler.Callback {
    public Handler handler;
    public AudioOwner owner;

    public AudioDecodeHandler(AudioOwner owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            ViuAudioDecoderJNI.decode((byte[]) msg.obj);
        }
        return true;
    }
}

package com.telderex.micro.audio;

/** Receives the frames the audio decoder (ViuAudioDecoderJNI) has decoded. */
public interface AudioOwner {
    void onAudioFrame(byte[] frameData);
}

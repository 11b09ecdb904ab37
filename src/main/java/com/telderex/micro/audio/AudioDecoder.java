/*
 * Declares the lifecycle calls and per-frame decoding that an audio decoder provides.
 */
package com.telderex.micro.audio;

public interface AudioDecoder {

    void flush();

    void start();

    void stop();

    void decodeFrame(byte[] frame);

    int getFrameSize(int frameSize);
}

package com.telderex.micro.audio;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the device's audio output, not the real thing: nothing is played. It counts the
 * decoded frames it gets while started, so the stream's audio path can run and be checked.
 */
public class PcmAudioRenderer implements AudioDecoder {
    private final AtomicInteger frames = new AtomicInteger();
    private volatile boolean started;
    private volatile int frameSize;

    @Override
    public void flush() {
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void stop() {
        started = false;
    }

    @Override
    public void decodeFrame(byte[] frame) {
        if (started) {
            frames.incrementAndGet();
        }
    }

    /** Sets up the PCM output for frames of frameSize samples per channel; returns it. */
    @Override
    public int getFrameSize(int frameSize) {
        this.frameSize = frameSize;
        return frameSize;
    }

    public int getFrameCount() {
        return frames.get();
    }

    public boolean isStarted() {
        return started;
    }
}

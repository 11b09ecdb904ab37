package com.telderex.micro.video;

/**
 * Takes the stream's video one decode unit at a time and shows it. Unit types: 0 picture data,
 * 1 SPS, 2 PPS, 3 VPS; the units of one frame share frameNumber.
 */
public interface VideoRenderer {

    /** Returns 0 when the unit was taken, -1 when the decoder needs a new IDR frame. */
    int submitDecodeUnit(byte[] data, int length, int unitType, int frameNumber, int frameType,
                         int receiveTimeMs, int enqueueTimeMs, int presentationTimeMs);
}

package com.telderex.micro.video;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the device's hardware video decoder and renderer, not the real thing: no picture
 * is decoded or drawn. It keeps the decode units it was given, in order (the latest 256), so the
 * stream's video path can run and be checked.
 */
public class DecoderRenderer implements VideoRenderer {
    private static final int KEEP = 256;

    /** One submitted unit: 0 picture data, 1 SPS, 2 PPS, 3 VPS. */
    public static class Unit {
        public final int type;
        public final int frameNumber;
        public final byte[] data;

        Unit(int type, int frameNumber, byte[] data) {
            this.type = type;
            this.frameNumber = frameNumber;
            this.data = data;
        }
    }

    private final List<Unit> units = new ArrayList<>();

    @Override
    public synchronized int submitDecodeUnit(byte[] data, int length, int unitType, int frameNumber, int frameType,
                                             int receiveTimeMs, int enqueueTimeMs, int presentationTimeMs) {
        if (units.size() == KEEP) {
            units.remove(0);
        }
        byte[] copy = new byte[length];
        System.arraycopy(data, 0, copy, 0, length);
        units.add(new Unit(unitType, frameNumber, copy));
        return 0;
    }

    public synchronized List<Unit> getUnits() {
        return new ArrayList<>(units);
    }
}

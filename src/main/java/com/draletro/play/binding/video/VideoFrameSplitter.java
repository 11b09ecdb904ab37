package com.draletro.play.binding.video;

import java.util.Arrays;

/**
 * Splits an Annex-B video frame (NAL units behind 00 00 01 or 00 00 00 01 start codes) into its
 * parameter sets and the rest. H.264 has SPS (type 7) and PPS (8); H.265 has VPS (32), SPS (33)
 * and PPS (34). Each part keeps its start code.
 */
public final class VideoFrameSplitter {
    private static final int H264_SPS = 7;
    private static final int H264_PPS = 8;
    private static final int H265_VPS = 32;
    private static final int H265_SPS = 33;
    private static final int H265_PPS = 34;

    private VideoFrameSplitter() {
    }

    /** True when the frame carries an H.265 PPS, which marks it as an H.265 frame. */
    public static boolean containsPps(byte[] frame) {
        for (int pos = nextStart(frame, 0); pos >= 0; pos = nextStart(frame, headerIndex(frame, pos))) {
            int header = headerIndex(frame, pos);
            if (header < frame.length && h265Type(frame[header]) == H265_PPS) {
                return true;
            }
        }
        return false;
    }

    /** True when the frame starts a sequence: it carries an SPS (H.264) or VPS/SPS/PPS (H.265). */
    public static boolean hasParameterSets(byte[] frame, boolean h265) {
        for (int pos = nextStart(frame, 0); pos >= 0; pos = nextStart(frame, headerIndex(frame, pos))) {
            int header = headerIndex(frame, pos);
            if (header >= frame.length) {
                break;
            }
            if (h265 ? isH265ParameterSet(frame[header]) : h264Type(frame[header]) == H264_SPS) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns {VPS, SPS, PPS, the units from the first one that is no parameter set to the end};
     * a missing part is null. H.264 frames have no VPS.
     */
    public static byte[][] split(byte[] frame, boolean h265) {
        byte[][] parts = new byte[4][];
        int pos = nextStart(frame, 0);
        while (pos >= 0) {
            int header = headerIndex(frame, pos);
            int next = nextStart(frame, header);
            int end = next < 0 ? frame.length : next;
            int slot = header < frame.length ? slotOf(frame[header], h265) : -1;
            if (slot < 0) {
                parts[3] = Arrays.copyOfRange(frame, pos, frame.length);
                break;
            }
            if (parts[slot] == null) {
                parts[slot] = Arrays.copyOfRange(frame, pos, end);
            }
            pos = next;
        }
        return parts;
    }

    private static int slotOf(byte header, boolean h265) {
        if (h265) {
            int type = h265Type(header);
            return type == H265_VPS ? 0 : type == H265_SPS ? 1 : type == H265_PPS ? 2 : -1;
        }
        int type = h264Type(header);
        return type == H264_SPS ? 1 : type == H264_PPS ? 2 : -1;
    }

    private static boolean isH265ParameterSet(byte header) {
        int type = h265Type(header);
        return type >= H265_VPS && type <= H265_PPS;
    }

    private static int h264Type(byte header) {
        return header & 0x1f;
    }

    private static int h265Type(byte header) {
        return (header >> 1) & 0x3f;
    }

    /** The index of the NAL header behind the start code at pos. */
    private static int headerIndex(byte[] frame, int pos) {
        return frame[pos + 2] == 1 ? pos + 3 : pos + 4;
    }

    /** The index of the next start code at or after from, or -1. */
    private static int nextStart(byte[] frame, int from) {
        for (int i = from; i + 2 < frame.length; i++) {
            if (frame[i] == 0 && frame[i + 1] == 0) {
                if (frame[i + 2] == 1) {
                    return i;
                }
                if (frame[i + 2] == 0 && i + 3 < frame.length && frame[i + 3] == 1) {
                    return i;
                }
            }
        }
        return -1;
    }
}

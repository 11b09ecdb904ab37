package com.telderex.micro.tools;

/**
 * Byte twiddling for the signed user id.
 */
public class ByteConvert {

    /** A copy with the high and low four bits of every byte swapped. */
    public static byte[] swapHighLow(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xFF;
            out[i] = (byte) ((b << 4) | (b >>> 4));
        }
        return out;
    }
}

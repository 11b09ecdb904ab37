/*
 * Holds two fixed-width 32-bit integers and a byte array as a nano protobuf message with fields 1,
 * 2 and 3. clear resets each field to its default and marks the cached size stale.
 * computeSerializedSize and writeTo skip default values in the same order, so their byte counts
 * agree, and mergeFrom reads tags until the input ends.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

public final class ByteBlob extends MessageNano {
    public int first;
    public int second;
    public byte[] data;

    public ByteBlob() { clear(); }

    public ByteBlob clear() {
        second = 0;
        first = 0;
        data = WireFormatNano.EMPTY_BYTES;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Fixed32 always costs four bytes plus a one-byte tag, so any nonzero value, negative ones
        // included, adds five bytes.
        if (first != 0) size += CodedOutputByteBufferNano.computeFixed32Size(1, first);
        if (second != 0) size += CodedOutputByteBufferNano.computeFixed32Size(2, second);
        if (!Arrays.equals(data, WireFormatNano.EMPTY_BYTES)) size += CodedOutputByteBufferNano.computeBytesSize(3, data);
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) return this;
            switch (tag) {
                // Tag 13 is field 1 with wire type 5 (fixed32), and 21 is field 2 likewise; a
                // later occurrence overwrites an earlier one.
                case 13: { first = input.readFixed32(); break; }
                case 21: { second = input.readFixed32(); break; }
                case 26: { data = input.readBytes(); break; }
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (first != 0) output.writeFixed32(1, first);
        if (second != 0) output.writeFixed32(2, second);
        if (!Arrays.equals(data, WireFormatNano.EMPTY_BYTES)) output.writeBytes(3, data);
        super.writeTo(output);
    }
}

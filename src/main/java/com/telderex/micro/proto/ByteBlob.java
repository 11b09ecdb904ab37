package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.util.Arrays;

/**
 * Two fixed-width integers (fields 1 and 2) and a byte array (field 3).
 */
public final class ByteBlob extends MessageNano {
    public int first;
    public int second;
    public byte[] data;

    public ByteBlob() { clear(); }

    public ByteBlob clear() {
        second = 0;
        first = 0;
        data = WireFormatNano.h;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (first != 0) size += CodedOutputByteBufferNano.f(1, first);
        if (second != 0) size += CodedOutputByteBufferNano.f(2, second);
        // Compared by content, so an array equal to the cleared default is not written even if it
        // is a different object.
        if (!Arrays.equals(data, WireFormatNano.h)) size += CodedOutputByteBufferNano.computeBytesSize(3, data);
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) {
        while (true) {
            int tag = input.u();
            if (tag == 0) return this;
            // 13 and 21 are fields 1 and 2 with wire type 5 (32-bit fixed). 26 is field 3,
            // length-delimited.
            switch (tag) {
                case 13: { first = input.j(); break; }
                case 21: { second = input.j(); break; }
                case 26: { data = input.i(); break; }
                default:
                    if (!WireFormatNano.e(input, tag)) return this;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws CodedOutputByteBufferNano.OutOfSpaceException {
        if (first != 0) output.H(1, first);
        if (second != 0) output.H(2, second);
        if (!Arrays.equals(data, WireFormatNano.h)) output.writeBytes(3, data);
        super.writeTo(output);
    }
}

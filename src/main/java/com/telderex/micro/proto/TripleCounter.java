/*
 * Carries three unsigned 32-bit values as varint fields 1 to 3, each written only when nonzero.
 * Java has no unsigned int, so values above 2147483647 are held as negative ints. clear zeroes
 * them, and computeSerializedSize, writeTo and mergeFrom treat them as unsigned throughout.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class TripleCounter extends MessageNano {
    public int first;
    public int second;
    public int third;

    public TripleCounter() { clear(); }

    public TripleCounter clear() {
        first = 0;
        second = 0;
        third = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // As uint32, a negative int such as -1 stands for 4294967295 and costs five bytes plus the
        // tag, not the ten an int32 would take.
        if (first != 0) size += CodedOutputByteBufferNano.computeUInt32Size(1, first);
        if (second != 0) size += CodedOutputByteBufferNano.computeUInt32Size(2, second);
        if (third != 0) size += CodedOutputByteBufferNano.computeUInt32Size(3, third);
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) return this;
            switch (tag) {
                // Tags 8, 16 and 24 are fields 1 to 3 with wire type 0; the last occurrence of
                // each wins.
                case 8: { first = input.readUInt32(); break; }
                case 16: { second = input.readUInt32(); break; }
                case 24: { third = input.readUInt32(); break; }
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (first != 0) output.writeUInt32(1, first);
        if (second != 0) output.writeUInt32(2, second);
        if (third != 0) output.writeUInt32(3, third);
        super.writeTo(output);
    }
}

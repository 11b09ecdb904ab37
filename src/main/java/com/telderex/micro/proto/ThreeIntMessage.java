/*
 * Protocol-buffer nano message with three uint32 fields numbered 1 to 3. A field equal to 0 is
 * neither counted in the size nor written, so a cleared message serializes to just the base class
 * part. mergeFrom reads tags until the input ends, and a later occurrence of a field overwrites
 * the earlier value.
 */
package com.telderex.micro.proto;

public final class ThreeIntMessage extends com.google.protobuf.nano.MessageNano {
    /**
     * Unsigned values above 2147483647 appear negative in these Java ints but still round-trip as
     * the same 32 bits.
     */
    public int first = 0;
    public int second = 0;
    public int third = 0;

    public ThreeIntMessage() {
        reset();
    }

    public ThreeIntMessage reset() {
        first = 0;
        second = 0;
        third = 0;
        // cachedSize -1 makes the next size query recompute from the reset fields.
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (first != 0) {
            // Only non-zero fields contribute, which mirrors the tests in writeTo.
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt32Size(1, first);
        }
        if (second != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt32Size(2, second);
        }
        if (third != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt32Size(3, third);
        }
        return size;
    }

    @Override
    public com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // Tags 8, 16 and 24 are fields 1, 2 and 3 with varint wire type 0 (n << 3 | 0).
                case 8: {
                    first = input.readUInt32();
                    break;
                }
                case 16: {
                    second = input.readUInt32();
                    break;
                }
                case 24: {
                    third = input.readUInt32();
                    break;
                }
            }
        }
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // The fields are written in number order, with the base class output last.
        if (first != 0) {
            output.writeUInt32(1, first);
        }
        if (second != 0) {
            output.writeUInt32(2, second);
        }
        if (third != 0) {
            output.writeUInt32(3, third);
        }
        super.writeTo(output);
    }
}

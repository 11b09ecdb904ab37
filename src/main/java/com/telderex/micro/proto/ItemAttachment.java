package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * An attachment with a sequence number (field 1), a nested message (field 2) and repeated 64-bit
 * values (field 3). Values are accepted both unpacked and packed but are always written unpacked.
 */
public final class ItemAttachment extends MessageNano {
    /**
     * Shared zero-length array that ContextPayloadItems uses as its cleared state. It is volatile
     * so its double-checked lazy creation is seen by all threads.
     */
    public static volatile ItemAttachment[] emptyArray;

    // fields
    public long sequence;
    public long[] values;
    public ThreeIntMessage attachment;

    public ItemAttachment() { clear(); }

    public ItemAttachment clear() {
        sequence = 0L;
        attachment = null;
        values = WireFormatNano.b;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (sequence != 0L) size += CodedOutputByteBufferNano.u(1, sequence);
        if (attachment != null) size += CodedOutputByteBufferNano.l(2, attachment);
        if (values != null && values.length > 0) {
            int dataSize = 0;
            for (int i = 0; i < values.length; i++) {
                dataSize += CodedOutputByteBufferNano.v(values[i]);
            }
            // Each value is written with its own tag 24, which fits in one byte, so each value
            // adds one extra byte. Two values taking 1 and 2 bytes add 3 + 2 = 5.
            size += dataSize + 1 * values.length;
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) {
        while (true) {
            int tag = input.u();
            if (tag == 0) return this;
            switch (tag) {
                case 8: { // sequence
                    sequence = input.w();
                    break;
                }
                case 18: { // attachment
                    if (attachment == null) attachment = new ThreeIntMessage();
                    input.readMessage(attachment);
                    break;
                }
                // Unpacked run: values are appended after the existing ones. The last one is read
                // outside the loop, so no extra call follows it.
                case 24: { // values (repeated, unpacked)
                    int arrayLength = WireFormatNano.a(input, 24);
                    int i = values == null ? 0 : values.length;
                    long[] newVals = new long[i + arrayLength];
                    if (i != 0) System.arraycopy(values, 0, newVals, 0, i);
                    for (; i < newVals.length - 1; i++) {
                        newVals[i] = input.w();
                        input.u();
                    }
                    newVals[i] = input.w();
                    values = newVals;
                    break;
                }
                // Tag 26 is field 3 in packed form. The values are walked once to count them. Then
                // the saved position is restored and they are read again into an array allocated
                // once at the right size.
                case 26: { // packed repeated values
                    int oldLimit = input.g(input.r());
                    int pos = input.c();
                    int count = 0;
                    while (input.b() > 0) { input.w(); count++; }
                    input.y(pos);
                    int j = values == null ? 0 : values.length;
                    long[] newVals = new long[count + j];
                    if (j != 0) System.arraycopy(values, 0, newVals, 0, j);
                    for (; j < newVals.length; j++) newVals[j] = input.w();
                    values = newVals;
                    // Restoring the previous limit lets parsing continue with the fields after the
                    // packed block.
                    input.f(oldLimit);
                    break;
                }
                default:
                    if (!WireFormatNano.e(input, tag)) return this;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws CodedOutputByteBufferNano.OutOfSpaceException {
        if (sequence != 0L) output.b0(1, sequence);
        if (attachment != null) output.N(2, attachment);
        if (values != null && values.length > 0) {
            for (int i = 0; i < values.length; i++) {
                output.b0(3, values[i]);
            }
        }
        super.writeTo(output);
    }
}

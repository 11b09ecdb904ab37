/*
 * Holds a 64-bit sequence, a nested ThreeIntMessage and a repeated list of 64-bit values in fields
 * 1 to 3. writeTo always writes values unpacked, one tagged varint each, but mergeFrom accepts
 * both unpacked (tag 24) and packed (tag 26) encodings and appends either to the existing array.
 * The static emptyArray is the shared zero-length array that ContextPayloadItems.clear installs
 * for its items field.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ItemAttachment extends MessageNano {
    /**
     * Volatile so that the lazy initialization under InternalNano.LAZY_INIT_LOCK publishes the
     * array to other threads.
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
        values = WireFormatNano.EMPTY_LONG_ARRAY;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (sequence != 0L) size += CodedOutputByteBufferNano.computeInt64Size(1, sequence);
        if (attachment != null) size += CodedOutputByteBufferNano.computeMessageSize(2, attachment);
        if (values != null && values.length > 0) {
            int dataSize = 0;
            for (int i = 0; i < values.length; i++) {
                dataSize += CodedOutputByteBufferNano.computeInt64SizeNoTag(values[i]);
            }
            // Each element carries its own tag, and tag 24 fits in one byte; for values {1, 300},
            // dataSize is 1 + 2 = 3 and the field adds 3 + 2 = 5 bytes.
            size += dataSize + 1 * values.length;
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) return this;
            switch (tag) {
                case 8: { // sequence
                    sequence = input.readInt64();
                    break;
                }
                case 18: { // attachment
                    if (attachment == null) attachment = new ThreeIntMessage();
                    input.readMessage(attachment);
                    break;
                }
                case 24: { // values (repeated, unpacked)
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 24);
                    int i = values == null ? 0 : values.length;
                    long[] newVals = new long[i + arrayLength];
                    if (i != 0) System.arraycopy(values, 0, newVals, 0, i);
                    // Reads each value followed by the next tag, which the count guarantees is 24;
                    // the final value is read alone so the outer loop's readTag gets the following
                    // field.
                    for (; i < newVals.length - 1; i++) {
                        newVals[i] = input.readInt64();
                        input.readTag();
                    }
                    newVals[i] = input.readInt64();
                    values = newVals;
                    break;
                }
                case 26: { // packed repeated values
                    // The packed form is a length prefix followed by varints; the limit confines
                    // the counting pass, which then rewinds to read the same bytes again into an
                    // array of exactly the right size.
                    int oldLimit = input.pushLimit(input.readRawVarint32());
                    int pos = input.getPosition();
                    int count = 0;
                    while (input.getBytesUntilLimit() > 0) { input.readInt64(); count++; }
                    input.rewindToPosition(pos);
                    int j = values == null ? 0 : values.length;
                    long[] newVals = new long[count + j];
                    if (j != 0) System.arraycopy(values, 0, newVals, 0, j);
                    for (; j < newVals.length; j++) newVals[j] = input.readInt64();
                    values = newVals;
                    // Restores the outer limit after the packed block, so later fields are read
                    // against the enclosing bounds.
                    input.popLimit(oldLimit);
                    break;
                }
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (sequence != 0L) output.writeInt64(1, sequence);
        if (attachment != null) output.writeMessage(2, attachment);
        if (values != null && values.length > 0) {
            for (int i = 0; i < values.length; i++) {
                output.writeInt64(3, values[i]);
            }
        }
        super.writeTo(output);
    }
}

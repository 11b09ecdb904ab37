/*
 * Protocol-buffer nano message carrying two int64 values (fields 1 and 2) and a string (field 3).
 * Default values, 0 and the empty string, are skipped both when sizing and when writing, so the
 * two agree. mergeFrom reads tags until the input ends, with each later occurrence overwriting the
 * stored value. label must stay non-null: both computeSerializedSize and writeTo call label.equals
 * and would throw NullPointerException on null.
 */
package com.telderex.micro.proto;

public final class TimedLabelMessage extends com.google.protobuf.nano.MessageNano {

    public static volatile TimedLabelMessage[] emptyArray;

    public long startTime = 0L;
    public long endTime = 0L;
    public String label = "";

    public TimedLabelMessage() {
        reset();
    }

    public TimedLabelMessage reset() {
        startTime = 0L;
        endTime = 0L;
        label = "";
        // cachedSize -1 marks the size as needing recomputation after the reset.
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (startTime != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(1, startTime);
        }
        if (endTime != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(2, endTime);
        }
        // An empty label adds no bytes; writeTo uses the same test.
        if (!label.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, label);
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
                // Tags 8 and 16 are fields 1 and 2 as varints (n << 3 | 0).
                case 8: {
                    startTime = input.readInt64();
                    break;
                }
                case 16: {
                    endTime = input.readInt64();
                    break;
                }
                // Tag 26 is field 3 with length-delimited wire type 2 (3 << 3 | 2 = 26).
                case 26: {
                    label = input.readString();
                    break;
                }
            }
        }
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // The fields are written in number order, followed by the base class part.
        if (startTime != 0L) {
            output.writeInt64(1, startTime);
        }
        if (endTime != 0L) {
            output.writeInt64(2, endTime);
        }
        if (!label.equals("")) {
            output.writeString(3, label);
        }
        super.writeTo(output);
    }
}

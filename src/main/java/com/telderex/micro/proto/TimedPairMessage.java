/*
 * Protocol-buffer nano message with an optional PlayerInfo (field 1), an optional ErrorInfo (field
 * 2) and two int64 values (fields 3 and 4). Null sub-messages and zero times are left out both
 * when sizing and when writing, so the computed size matches the bytes produced. mergeFrom reads
 * tags until the input ends. It creates sub-messages on first sight and merges later copies into
 * them, while later time values simply overwrite earlier ones.
 */
package com.telderex.micro.proto;

public final class TimedPairMessage extends com.google.protobuf.nano.MessageNano {
    public PlayerInfo first = null;
    public ErrorInfo second = null;
    public long startTime = 0L;
    public long endTime = 0L;

    public TimedPairMessage() {
        reset();
    }

    public TimedPairMessage reset() {
        first = null;
        second = null;
        startTime = 0L;
        endTime = 0L;
        // cachedSize -1 makes the next getCachedSize recompute from the cleared fields.
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (first != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, first);
        }
        if (second != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, second);
        }
        // A zero time counts as absent, so a real timestamp of 0 cannot be sent.
        if (startTime != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(3, startTime);
        }
        if (endTime != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(4, endTime);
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
                // Tag 10 is field 1 with wire type 2 (1 << 3 | 2). A repeated occurrence merges
                // into the existing PlayerInfo.
                case 10: {
                    if (first == null) {
                        first = new PlayerInfo();
                    }
                    input.readMessage(first);
                    break;
                }
                // Tag 18 is field 2 with wire type 2 (2 << 3 | 2), merged the same way.
                case 18: {
                    if (second == null) {
                        second = new ErrorInfo();
                    }
                    input.readMessage(second);
                    break;
                }
                // Tags 24 and 32 are fields 3 and 4 as varints (3 << 3 | 0 and 4 << 3 | 0).
                case 24: {
                    startTime = input.readInt64();
                    break;
                }
                case 32: {
                    endTime = input.readInt64();
                    break;
                }
            }
        }
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Write order follows field numbers 1 to 4, then the base class output.
        if (first != null) {
            output.writeMessage(1, first);
        }
        if (second != null) {
            output.writeMessage(2, second);
        }
        if (startTime != 0L) {
            output.writeInt64(3, startTime);
        }
        if (endTime != 0L) {
            output.writeInt64(4, endTime);
        }
        super.writeTo(output);
    }
}

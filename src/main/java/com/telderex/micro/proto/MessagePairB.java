/*
 * Protocol-buffer nano message pairing an optional PlayerInfo (field 1) with an optional ErrorInfo
 * (field 2); null means the field is absent. Size computation and writing both skip null fields
 * and agree on the bytes produced. mergeFrom reads tags until the input is exhausted, creating a
 * sub-message only when its field first appears.
 */
package com.telderex.micro.proto;

public final class MessagePairB extends com.google.protobuf.nano.MessageNano {
    public PlayerInfo first = null;
    public ErrorInfo second = null;

    public MessagePairB() {
        reset();
    }

    public MessagePairB reset() {
        first = null;
        second = null;
        // Setting cachedSize to -1 invalidates any earlier size result, so the next getCachedSize
        // call recomputes it from the cleared fields.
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
        return size;
    }

    @Override
    public com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            // A tag of 0 means the input is exhausted, and the method returns with whatever has
            // been merged.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Unhandled tags go to WireFormatNano.parseUnknownField. A false result stops the loop with what
                // was read so far.
                default: {
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // Tag 10 encodes field 1 with wire type 2 (1 << 3 | 2). A second occurrence merges
                // into the existing PlayerInfo instead of discarding it.
                case 10: {
                    if (first == null) {
                        first = new PlayerInfo();
                    }
                    input.readMessage(first);
                    break;
                }
                // Tag 18 encodes field 2 with wire type 2 (2 << 3 | 2), and repeats merge the same
                // way.
                case 18: {
                    if (second == null) {
                        second = new ErrorInfo();
                    }
                    input.readMessage(second);
                    break;
                }
            }
        }
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // The field order matches computeSerializedSize, and the base class output is appended
        // after both fields.
        if (first != null) {
            output.writeMessage(1, first);
        }
        if (second != null) {
            output.writeMessage(2, second);
        }
        super.writeTo(output);
    }
}

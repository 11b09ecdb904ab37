/*
 * Serializes an optional header plus a 64-bit count as fields 1 and 2, omitting the count when it
 * is zero. mergeFrom merges repeated headers into one object and keeps the last count it reads.
 */
package com.telderex.micro.proto;

public final class Timed extends com.google.protobuf.nano.MessageNano {

    public PlayerInfo header;
    public long count;

    public Timed() {
        clear();
    }

    public Timed clear() {
        header = null;
        count = 0L;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.header != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.header);
        }
        // Example: a count of 200 costs 3 bytes, one tag byte and two varint bytes, since 200
        // exceeds 127.
        if (this.count != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(2, this.count);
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
                case 10: {
                    if (this.header == null) {
                        this.header = new PlayerInfo();
                    }
                    input.readMessage(this.header);
                    break;
                }
                // Tag 16 is field 2 in varint form. Any tag not matched here goes through the
                // unknown-field path.
                case 16: {
                    this.count = input.readInt64();
                    break;
                }
            }
        }
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (this.header != null) {
            output.writeMessage(1, this.header);
        }
        if (this.count != 0L) {
            output.writeInt64(2, this.count);
        }
        super.writeTo(output);
    }
}

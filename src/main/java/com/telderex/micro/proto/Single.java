/*
 * Wraps one optional nested header message as field 1. writeTo and computeSerializedSize emit it
 * only when it is non-null, and mergeFrom reads until tag 0, merging repeated field-1 chunks into
 * one header object.
 */
package com.telderex.micro.proto;

public final class Single extends com.google.protobuf.nano.MessageNano {

    public PlayerInfo header;

    public Single() {
        clear();
    }

    public Single clear() {
        header = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.header != null) {
            // Adds the tag, the length prefix and the header's own size, so even an empty header
            // costs two bytes.
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.header);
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
                    // Other fields are skipped rather than kept. A false return ends parsing.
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
            }
        }
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (this.header != null) {
            output.writeMessage(1, this.header);
        }
        super.writeTo(output);
    }
}

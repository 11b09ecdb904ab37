/*
 * Serializes a request of two optional nested messages, fields 1 and 2, with null meaning absent.
 * clear resets both fields to null. computeSerializedSize and writeTo cover only the non-null
 * fields, in field order, and mergeFrom reads tags until the input ends.
 */
package com.telderex.micro.proto;

public final class Request extends com.google.protobuf.nano.MessageNano {

    public PlayerInfo header;
    public ErrorInfo body;

    public Request() {
        clear();
    }

    public Request clear() {
        header = null;
        body = null;
        // Marking the size stale forces the next serialization to recompute it.
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.header != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.header);
        }
        if (this.body != null) {
            // A non-null but empty body still adds two bytes: one tag byte and a zero length byte.
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, this.body);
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
                    // Unknown fields are skipped. A false return ends parsing at this level.
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // An existing header is reused, so repeated field-1 chunks merge into one
                    // object.
                    if (this.header == null) {
                        this.header = new PlayerInfo();
                    }
                    input.readMessage(this.header);
                    break;
                }
                case 18: {
                    if (this.body == null) {
                        this.body = new ErrorInfo();
                    }
                    input.readMessage(this.body);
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
        if (this.body != null) {
            output.writeMessage(2, this.body);
        }
        super.writeTo(output);
    }
}

/*
 * Carries two optional nested messages, header as field 1 and body as field 2, with null meaning
 * absent. The size pass and the write pass must test the same fields so that length prefixes match
 * the bytes written. mergeFrom merges repeated chunks of either field into the object that already
 * exists.
 */
package com.telderex.micro.proto;

public final class Wrapper extends com.google.protobuf.nano.MessageNano {

    public PlayerInfo header;
    public ErrorInfo body;

    public Wrapper() {
        clear();
    }

    public Wrapper clear() {
        header = null;
        body = null;
        // A size of -1 marks the cached size as stale after the reset.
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
                    // Returning on tag 0 lets a nested read stop at the end of its length-limited
                    // slice as well as at the end of the input.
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
                case 18: {
                    // A body chunk followed by another body chunk yields one ErrorInfo into which
                    // both were merged.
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
        // Fields go out in ascending number order, matching how the size pass counts them.
        if (this.header != null) {
            output.writeMessage(1, this.header);
        }
        if (this.body != null) {
            output.writeMessage(2, this.body);
        }
        super.writeTo(output);
    }
}

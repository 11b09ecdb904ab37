/*
 * Holds three optional nested messages as fields 1 to 3 and converts them to and from the protobuf
 * nano wire format. clear resets every field to null. computeSerializedSize and writeTo both emit
 * only the non-null fields, in field-number order. mergeFrom reads tags until the input ends and
 * merges into nested objects that already exist rather than replacing them.
 */
package com.telderex.micro.proto;

public final class Bundle2 extends com.google.protobuf.nano.MessageNano {

    public PlayerInfo header;
    public ErrorInfo body;
    public TripleCounter extra;

    public Bundle2() {
        clear();
    }

    public Bundle2 clear() {
        header = null;
        body = null;
        extra = null;
        // A cachedSize of -1 marks the stored size as stale, so the library recomputes it instead
        // of reusing a size taken before the reset.
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.header != null) {
            // Each nested field costs its tag, a length prefix and the nested message's own size.
            // The null checks here must match those in writeTo, or the written length would
            // disagree with the bytes actually emitted.
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.header);
        }
        if (this.body != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, this.body);
        }
        if (this.extra != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.extra);
        }
        return size;
    }

    @Override
    public com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // Tag 0 means the input, or the enclosing length-limited message, has ended.
                case 0:
                    return this;
                default: {
                    // Fields this class does not know are skipped. A false return stops parsing at
                    // this level.
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // Tags 10, 18 and 26 are field numbers 1, 2 and 3 shifted left by three with wire
                // type 2 (length-delimited); for example, 3 << 3 | 2 = 26.
                case 10: {
                    // An existing header is reused, so a repeated field-1 chunk merges into it
                    // instead of discarding earlier data.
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
                case 26: {
                    if (this.extra == null) {
                        this.extra = new TripleCounter();
                    }
                    input.readMessage(this.extra);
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
        if (this.extra != null) {
            output.writeMessage(3, this.extra);
        }
        super.writeTo(output);
    }
}

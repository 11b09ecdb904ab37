/*
 * Holds an optional PlayerInfo header (field 1) and an optional ErrorInfo body (field 2) for
 * encoding with the protobuf nano library. A null reference means the part is absent:
 * computeSerializedSize() adds nothing for it and writeTo() skips it, so the two stay in step.
 * While parsing, mergeFrom() allocates each part on first sight and merges any repeat into the
 * same object.
 */
package com.telderex.micro.proto;

public final class ResponsePair extends com.google.protobuf.nano.MessageNano {

    // field 1
    public PlayerInfo header;

    // field 2
    public ErrorInfo body;

    public ResponsePair() {
        clear();
    }

    public ResponsePair clear() {
        // Only references are reset; previously attached sub-messages are not cleared and stay
        // usable by whoever holds them.
        header = null;
        body = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (header != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(1, header);
        }
        if (body != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(2, body);
        }
        return size;
    }

    @Override
    public com.google.protobuf.nano.MessageNano mergeFrom(
      com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                // Tag 10 is field 1 with wire type 2 (1 × 8 + 2); tag 18 below is field 2 the same
                // way.
                case 10: {
                    if (header == null) {
                        header = new PlayerInfo();
                    }
                    input.readMessage(header);
                    break;
                }
                case 18: {
                    if (body == null) {
                        body = new ErrorInfo();
                    }
                    input.readMessage(body);
                    break;
                }
            }
        }
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
      throws java.io.IOException {
        // Writes header before body in field order, with the base-class contribution last.
        if (header != null) {
            output.writeMessage(1, header);
        }
        if (body != null) {
            output.writeMessage(2, body);
        }
        super.writeTo(output);
    }
}

/*
 * Carries a PlayerInfo and an ErrorInfo as optional nested messages in fields 1 and 2, each
 * encoded as a length-delimited entry. clear nulls both and marks the cached size stale.
 * computeSerializedSize and writeTo include a field only when it is non-null, and mergeFrom
 * creates each nested object the first time its tag appears and merges into it afterwards.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ContextPayload extends MessageNano {
    // field 1
    public PlayerInfo context;
    // field 2
    public ErrorInfo payload;

    public ContextPayload() { clear(); }

    public ContextPayload clear() {
        context = null;
        payload = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (context != null) size += CodedOutputByteBufferNano.computeMessageSize(1, context);
        if (payload != null) size += CodedOutputByteBufferNano.computeMessageSize(2, payload);
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // readTag yields 0 at the end of the input, which ends the parse and returns this
            // message.
            if (tag == 0) return this;
            switch (tag) {
                case 10: { // context
                    if (context == null) context = new PlayerInfo();
                    input.readMessage(context);
                    break;
                }
                case 18: { // payload
                    if (payload == null) payload = new ErrorInfo();
                    input.readMessage(payload);
                    break;
                }
                default:
                    // Unrecognized tags are skipped by parseUnknownField; it returns false on an
                    // end-group tag, which stops parsing here.
                    if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (context != null) output.writeMessage(1, context);
        if (payload != null) output.writeMessage(2, payload);
        super.writeTo(output);
    }
}

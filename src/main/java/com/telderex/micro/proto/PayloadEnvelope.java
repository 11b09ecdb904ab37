/*
 * Pairs the PlayerInfo and ErrorInfo messages in fields 1 and 2 with a signed 32-bit count in
 * field 3. clear nulls the messages, zeroes the count and marks the cached size stale.
 * computeSerializedSize and writeTo each include a field only when it differs from its default, in
 * the same order, so the computed size equals the bytes written.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PayloadEnvelope extends MessageNano {
    // field 1
    public PlayerInfo context;
    // field 2
    public ErrorInfo payload;
    // field 3
    public int count;

    public PayloadEnvelope() { clear(); }

    public PayloadEnvelope clear() {
        context = null;
        payload = null;
        count = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (context != null) size += CodedOutputByteBufferNano.computeMessageSize(1, context);
        if (payload != null) size += CodedOutputByteBufferNano.computeMessageSize(2, payload);
        // A count of 0 is left out entirely, so a reader cannot tell it apart from an unset field;
        // a negative count costs eleven bytes with its tag.
        if (count != 0) size += CodedOutputByteBufferNano.computeInt32Size(3, count);
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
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
                case 24: { // count
                    // A later count overwrites an earlier one, whereas repeated nested messages
                    // above are merged.
                    count = input.readInt32();
                    break;
                }
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (context != null) output.writeMessage(1, context);
        if (payload != null) output.writeMessage(2, payload);
        if (count != 0) output.writeInt32(3, count);
        super.writeTo(output);
    }
}

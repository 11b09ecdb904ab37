/*
 * Adds four signed 32-bit counters, fields 3 to 6, to the PlayerInfo and ErrorInfo messages in
 * fields 1 and 2. clear zeroes them all and marks the cached size stale. Each counter is encoded
 * as a varint only when nonzero, so on the wire a counter of 0 looks the same as one never set.
 * computeSerializedSize and writeTo test the same conditions in the same order, which keeps the
 * length prefix an enclosing message computes in step with the bytes actually written.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class FourCounters extends MessageNano {
    public PlayerInfo context;
    public ErrorInfo payload;
    public int first;
    public int second;
    public int third;
    public int fourth;

    public FourCounters() { clear(); }

    public FourCounters clear() {
        context = null;
        payload = null;
        first = 0;
        second = 0;
        third = 0;
        fourth = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (context != null) size += CodedOutputByteBufferNano.computeMessageSize(1, context);
        if (payload != null) size += CodedOutputByteBufferNano.computeMessageSize(2, payload);
        // int32 sign-extends negatives, so first = -1 takes ten bytes plus a one-byte tag, eleven
        // in all, while first = 5 takes two.
        if (first != 0) size += CodedOutputByteBufferNano.computeInt32Size(3, first);
        if (second != 0) size += CodedOutputByteBufferNano.computeInt32Size(4, second);
        if (third != 0) size += CodedOutputByteBufferNano.computeInt32Size(5, third);
        if (fourth != 0) size += CodedOutputByteBufferNano.computeInt32Size(6, fourth);
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) return this;
            switch (tag) {
                case 10: { if (context == null) context = new PlayerInfo(); input.readMessage(context); break; }
                case 18: { if (payload == null) payload = new ErrorInfo(); input.readMessage(payload); break; }
                // Tags 24, 32, 40 and 48 are fields 3 to 6 with wire type 0 (varint); the last
                // occurrence of each wins.
                case 24: { first = input.readInt32(); break; }
                case 32: { second = input.readInt32(); break; }
                case 40: { third = input.readInt32(); break; }
                case 48: { fourth = input.readInt32(); break; }
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (context != null) output.writeMessage(1, context);
        if (payload != null) output.writeMessage(2, payload);
        if (first != 0) output.writeInt32(3, first);
        if (second != 0) output.writeInt32(4, second);
        if (third != 0) output.writeInt32(5, third);
        if (fourth != 0) output.writeInt32(6, fourth);
        super.writeTo(output);
    }
}

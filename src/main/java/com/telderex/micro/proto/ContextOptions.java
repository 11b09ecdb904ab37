/*
 * Pairs a PlayerInfo message, an enum value and a DeviceSettings message as nano protobuf fields 1
 * to 3. Nested messages are written only when non-null and the enum only when nonzero. mergeFrom
 * reads tags until the input ends or an end-group tag makes parseUnknownField stop it.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ContextOptions extends MessageNano {
    public PlayerInfo context; // 1
    public int mode; // 2, enum
    public DeviceSettings options; // 3

    public ContextOptions() { clear(); }

    public ContextOptions clear() {
        context = null;
        mode = 0;
        options = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (context != null) size += CodedOutputByteBufferNano.computeMessageSize(1, context);
        if (mode != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, mode);
        if (options != null) size += CodedOutputByteBufferNano.computeMessageSize(3, options);
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) return this;
            switch (tag) {
                // When context already exists, readMessage merges the incoming bytes into it
                // instead of replacing it, so repeated occurrences combine field by field.
                case 10: { if (context == null) context = new PlayerInfo(); input.readMessage(context); break; }
                // Only 0, 1 and 2 are kept; any other value, such as 5, is read and dropped,
                // leaving mode as it was.
                case 16: { int v = input.readInt32(); if (v == 0 || v == 1 || v == 2) mode = v; break; }
                case 26: { if (options == null) options = new DeviceSettings(); input.readMessage(options); break; }
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (context != null) output.writeMessage(1, context);
        if (mode != 0) output.writeInt32(2, mode);
        if (options != null) output.writeMessage(3, options);
        super.writeTo(output);
    }
}

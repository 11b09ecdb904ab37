/*
 * Bundles a PlayerInfo, an ErrorInfo, a 64-bit timestamp, an enum value, a PlaybackRecord and a
 * string label as nano protobuf fields 1 to 6. Defaults are null for messages, zero for numbers
 * and an empty string for label. computeSerializedSize and writeTo check each field against its
 * default in the same field order, and mergeFrom reads tags until the input ends.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DetailedRecord extends MessageNano {
    public PlayerInfo context;
    public ErrorInfo payload;
    public long timestamp;
    public int kind; // enum value
    public PlaybackRecord detail;
    public String label;

    public DetailedRecord() { clear(); }

    public DetailedRecord clear() {
        context = null;
        payload = null;
        timestamp = 0L;
        kind = 0;
        detail = null;
        label = "";
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (context != null) size += CodedOutputByteBufferNano.computeMessageSize(1, context);
        if (payload != null) size += CodedOutputByteBufferNano.computeMessageSize(2, payload);
        // int64 is a varint, so a timestamp of 0 is never written and a negative one costs ten
        // bytes plus the tag.
        if (timestamp != 0L) size += CodedOutputByteBufferNano.computeInt64Size(3, timestamp);
        if (kind != 0) size += CodedOutputByteBufferNano.computeInt32Size(4, kind);
        if (detail != null) size += CodedOutputByteBufferNano.computeMessageSize(5, detail);
        // label must be non-null here because equals is called on it; clear sets it to an empty
        // string rather than null.
        if (!label.equals("")) size += CodedOutputByteBufferNano.computeStringSize(6, label);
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
                case 24: { timestamp = input.readInt64(); break; }
                // Only 0 to 7, 9, 11 to 13 and 17 are accepted; a value such as 8 or 10 is read
                // and dropped, leaving kind unchanged.
                case 32: { int v = input.readInt32(); if ((v >= 0 && v <= 7) || v == 9 || (v >= 11 && v <= 13) || v == 17) kind = v; break; }
                case 42: { if (detail == null) detail = new PlaybackRecord(); input.readMessage(detail); break; }
                // Tag 50 is field 6 with wire type 2; the bytes are decoded as UTF-8, and a later
                // occurrence replaces the earlier label.
                case 50: { label = input.readString(); break; }
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (context != null) output.writeMessage(1, context);
        if (payload != null) output.writeMessage(2, payload);
        if (timestamp != 0L) output.writeInt64(3, timestamp);
        if (kind != 0) output.writeInt32(4, kind);
        if (detail != null) output.writeMessage(5, detail);
        if (!label.equals("")) output.writeString(6, label);
        super.writeTo(output);
    }
}

/*
 * Carries a playback report as a protobuf nano message: a PlayerInfo header, an ErrorInfo detail,
 * start and end times in milliseconds, and a nested PlaybackRecord. A null message field or a zero
 * time counts as absent, and both computeSerializedSize and writeTo skip it, in field order 1 to
 * 5. mergeFrom fills the same fields back from wire input.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PlaybackReport extends MessageNano {
    public PlayerInfo header;
    public ErrorInfo detail;
    public long startTimeMs;
    public long endTimeMs;
    public PlaybackRecord record;

    public PlaybackReport() {
        clear();
    }

    public PlaybackReport clear() {
        // Nested messages reset to null rather than to empty instances, so a cleared report
        // serializes to no bytes from its own fields.
        this.header = null;
        this.detail = null;
        this.startTimeMs = 0L;
        this.endTimeMs = 0L;
        this.record = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int cached = super.computeSerializedSize();
        if (this.header != null) {
            cached += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
        }
        if (this.detail != null) {
            cached += CodedOutputByteBufferNano.computeMessageSize(2, this.detail);
        }
        if (this.startTimeMs != 0L) {
            cached += CodedOutputByteBufferNano.computeInt64Size(3, this.startTimeMs);
        }
        if (this.endTimeMs != 0L) {
            cached += CodedOutputByteBufferNano.computeInt64Size(4, this.endTimeMs);
        }
        if (this.record != null) {
            // The record's own computeSerializedSize feeds this length, so its size path and write
            // path must agree for the report to encode correctly.
            cached += CodedOutputByteBufferNano.computeMessageSize(5, this.record);
        }
        return cached;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        int tag;
        while ((tag = input.readTag()) != 0) {
            switch (tag) {
                case 10:
                    // A repeated header entry merges into the existing PlayerInfo instead of
                    // replacing it, because readMessage fills the object it is given. The same
                    // holds for detail and record below.
                    if (this.header == null) {
                        this.header = new PlayerInfo();
                    }
                    input.readMessage(this.header);
                    break;
                case 18:
                    if (this.detail == null) {
                        this.detail = new ErrorInfo();
                    }
                    input.readMessage(this.detail);
                    break;
                case 24: {
                    // Times overwrite any earlier value, so a later duplicate of field 3 or 4
                    // wins.
                    this.startTimeMs = input.readInt64();
                    break;
                }
                case 32: {
                    this.endTimeMs = input.readInt64();
                    break;
                }
                case 42: {
                    if (this.record == null) {
                        this.record = new PlaybackRecord();
                    }
                    input.readMessage(this.record);
                    break;
                }
                default:
                    // Unknown fields are skipped; a false return ends the merge with the fields
                    // read so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.header != null) {
            output.writeMessage(1, this.header);
        }
        if (this.detail != null) {
            output.writeMessage(2, this.detail);
        }
        if (this.startTimeMs != 0L) {
            output.writeInt64(3, this.startTimeMs);
        }
        if (this.endTimeMs != 0L) {
            output.writeInt64(4, this.endTimeMs);
        }
        if (this.record != null) {
            output.writeMessage(5, this.record);
        }
        super.writeTo(output);
    }
}

/*
 * Serializes an optional header and two 64-bit bounds, start and end, as fields 1 to 3. Bounds
 * equal to zero are omitted on write and read back as zero after clear. The code imposes no
 * ordering between start and end.
 */
package com.telderex.micro.proto;

public final class TimeRange extends com.google.protobuf.nano.MessageNano {

    public PlayerInfo header;
    public long start;
    public long end;

    public TimeRange() {
        clear();
    }

    public TimeRange clear() {
        header = null;
        start = 0L;
        end = 0L;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.header != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.header);
        }
        // Example: a start of 1 costs 2 bytes, a tag and one varint byte. A negative start costs
        // 11 bytes, since an int64 varint of a negative number takes ten bytes.
        if (this.start != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(2, this.start);
        }
        if (this.end != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(3, this.end);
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
                // Tags 16 and 24 are fields 2 and 3 with the varint wire type. A repeated bound
                // overwrites the earlier value.
                case 16: {
                    this.start = input.readInt64();
                    break;
                }
                case 24: {
                    this.end = input.readInt64();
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
        if (this.start != 0L) {
            output.writeInt64(2, this.start);
        }
        if (this.end != 0L) {
            output.writeInt64(3, this.end);
        }
        super.writeTo(output);
    }
}

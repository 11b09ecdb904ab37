/*
 * Serializes a record made of an optional nested header, two 64-bit values, a string label and a
 * small enum-like mode. Each scalar is written only when it differs from its default of 0 or the
 * empty string. In mergeFrom, a later occurrence of a field overwrites an earlier one. Mode values
 * outside 0 to 2 are dropped while reading.
 */
package com.telderex.micro.proto;

public final class Record extends com.google.protobuf.nano.MessageNano {

    public PlayerInfo header;
    public long offset;
    /**
     * Must stay non-null, because both the size pass and the write pass call equals on it.
     */
    public String label;
    public long timestamp;
    public int mode;

    public Record() {
        clear();
    }

    public Record clear() {
        header = null;
        offset = 0L;
        label = "";
        timestamp = 0L;
        mode = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.header != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.header);
        }
        // Only non-zero values count. A negative offset takes ten varint bytes, since plain int64
        // encoding does not zigzag.
        if (this.offset != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(2, this.offset);
        }
        if (!this.label.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.label);
        }
        if (this.timestamp != 0L) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(4, this.timestamp);
        }
        if (this.mode != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(5, this.mode);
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
                // Tags 16, 32 and 40 are fields 2, 4 and 5 with the varint wire type; tag 26 is
                // field 3, length-delimited.
                case 16: {
                    this.offset = input.readInt64();
                    break;
                }
                case 26: {
                    this.label = input.readString();
                    break;
                }
                case 32: {
                    this.timestamp = input.readInt64();
                    break;
                }
                case 40: {
                    // Only known enum values are accepted
                    int value = input.readInt32();
                    // Example: reading 2 sets mode to 2. Reading 7 consumes the value but leaves
                    // mode at whatever it held before, which is 0 after clear.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                            this.mode = value;
                            break;
                    }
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
        if (this.offset != 0L) {
            output.writeInt64(2, this.offset);
        }
        if (!this.label.equals("")) {
            output.writeString(3, this.label);
        }
        if (this.timestamp != 0L) {
            output.writeInt64(4, this.timestamp);
        }
        // Mode 0 is never written, so it reads back as the cleared default.
        if (this.mode != 0) {
            output.writeInt32(5, this.mode);
        }
        super.writeTo(output);
    }
}

/*
 * Encodes and decodes five fields with the protobuf nano library: four unsigned integers (kind,
 * count, size and level as fields 1, 2, 3 and 5) and a string name as field 4. Fields at zero or
 * the empty string are left out of both computeSerializedSize() and writeTo(), and mergeFrom()
 * reads tags until end of input, with later values replacing earlier ones.
 */
package com.telderex.micro.proto;

public final class StatusReport extends com.google.protobuf.nano.MessageNano {

    // field 1
    public int kind;

    // field 2
    public int count;

    // field 3
    public int size;

    // field 4
    public String name;

    // field 5
    public int level;

    public StatusReport() {
        clear();
    }

    public StatusReport clear() {
        kind = 0;
        count = 0;
        size = 0;
        name = "";
        level = 0;
        // -1 marks the base class's memoised size as stale after the reset.
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        // The local size shadows the field of the same name, so the field has to be read as
        // this.size below; a bare size would test the running total instead.
        int size = super.computeSerializedSize();
        if (kind != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeUInt32Size(1, kind);
        }
        if (count != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeUInt32Size(2, count);
        }
        // This is field 3, the message's own size value, not the running total being accumulated.
        if (this.size != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeUInt32Size(3, this.size);
        }
        if (!name.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeStringSize(4, name);
        }
        if (level != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeUInt32Size(5, level);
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
                    // Unknown tags are skipped; a false result ends parsing with the fields read
                    // so far.
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    kind = input.readUInt32();
                    break;
                }
                case 16: {
                    count = input.readUInt32();
                    break;
                }
                case 24: {
                    // Tag 24 is field 3 as a varint; no local named size exists in mergeFrom(), so
                    // this assigns the field.
                    size = input.readUInt32();
                    break;
                }
                case 34: {
                    name = input.readString();
                    break;
                }
                case 40: {
                    level = input.readUInt32();
                    break;
                }
            }
        }
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
      throws java.io.IOException {
        if (kind != 0) {
            output.writeUInt32(1, kind);
        }
        if (count != 0) {
            output.writeUInt32(2, count);
        }
        // No local shadows the field in writeTo(), so size here is field 3 itself.
        if (size != 0) {
            output.writeUInt32(3, size);
        }
        if (!name.equals("")) {
            output.writeString(4, name);
        }
        if (level != 0) {
            output.writeUInt32(5, level);
        }
        super.writeTo(output);
    }
}

/*
 * Encodes and decodes a small message of a string key, an unsigned version and two more strings as
 * fields 1 to 4 with the protobuf nano library. clear() sets the defaults, computeSerializedSize()
 * and writeTo() skip any field still at its default (empty string or zero), and mergeFrom() reads
 * tags until end of input, letting later values overwrite earlier ones.
 */
package com.telderex.micro.proto;

public final class ItemInfo extends com.google.protobuf.nano.MessageNano {
    public static volatile ItemInfo[] _emptyArray;

    // field 1
    public String key;

    // field 2
    public int version;

    // field 3
    public String value;

    // field 4
    public String label;

    public ItemInfo() {
        clear();
    }

    public ItemInfo clear() {
        key = "";
        version = 0;
        value = "";
        label = "";
        // -1 invalidates the size memoised by the base class.
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!key.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeStringSize(1, key);
        }
        // A version of 0 is indistinguishable from unset on the wire; a version of 200 would cost
        // one tag byte plus a two-byte varint.
        if (version != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeUInt32Size(2, version);
        }
        if (!value.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeStringSize(3, value);
        }
        if (!label.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeStringSize(4, label);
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
                    // Unknown tags are skipped; a false return ends parsing early with the fields
                    // read so far.
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    key = input.readString();
                    break;
                }
                // Tag 16 is field 2 as a varint (2 × 8 + 0); tags 10, 26 and 34 are fields 1, 3
                // and 4 as length-delimited strings.
                case 16: {
                    version = input.readUInt32();
                    break;
                }
                case 26: {
                    value = input.readString();
                    break;
                }
                case 34: {
                    label = input.readString();
                    break;
                }
            }
        }
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
      throws java.io.IOException {
        if (!key.equals("")) {
            output.writeString(1, key);
        }
        if (version != 0) {
            output.writeUInt32(2, version);
        }
        if (!value.equals("")) {
            output.writeString(3, value);
        }
        if (!label.equals("")) {
            output.writeString(4, label);
        }
        super.writeTo(output);
    }
}

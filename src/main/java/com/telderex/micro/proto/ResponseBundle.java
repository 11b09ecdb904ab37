/*
 * Carries a PlayerInfo header, an ErrorInfo body, two signed integers offset and limit, and a list
 * of ConfigInfo messages, encoded with the protobuf nano library as fields 1 to 5. Absent parts
 * (null messages, zero integers, null list elements) are left out of both the size sum and the
 * written bytes. mergeFrom() merges repeated header and body occurrences into one instance each
 * and appends list entries to any already held.
 */
package com.telderex.micro.proto;

public final class ResponseBundle extends com.google.protobuf.nano.MessageNano {

    // field 1
    public PlayerInfo header;

    // field 2
    public ErrorInfo body;

    // field 3
    public int offset;

    // field 4
    public int limit;

    // repeated field 5
    public ConfigInfo[] items;

    public ResponseBundle() {
        clear();
    }

    public ResponseBundle clear() {
        header = null;
        body = null;
        offset = 0;
        limit = 0;
        // The list resets to the array returned by ConfigInfo.emptyArray() rather than to null.
        items = ConfigInfo.emptyArray();
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (header != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(1, header);
        }
        if (body != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(2, body);
        }
        // Offset and limit use signed int32 sizing, so a negative value costs a tag byte plus ten
        // varint bytes, while zero costs nothing.
        if (offset != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(3, offset);
        }
        if (limit != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(4, limit);
        }
        // Each non-null ConfigInfo adds its tag, length prefix and body; null slots are skipped,
        // matching writeTo().
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                ConfigInfo element = items[i];
                if (element != null) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                      .computeMessageSize(5, element);
                }
            }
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
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    if (header == null) {
                        header = new PlayerInfo();
                    }
                    input.readMessage(header);
                    break;
                }
                case 18: {
                    if (body == null) {
                        body = new ErrorInfo();
                    }
                    input.readMessage(body);
                    break;
                }
                // Tags 24 and 32 are fields 3 and 4 as varints; a later value replaces an earlier
                // one.
                case 24: {
                    offset = input.readInt32();
                    break;
                }
                case 32: {
                    limit = input.readInt32();
                    break;
                }
                // Tag 42 is field 5 as length-delimited (5 × 8 + 2); entries arrive one message
                // per tag.
                case 42: {
                    // Counts the consecutive run of tag-42 entries so the list grows once per run;
                    // e.g. three held items and a run of two give a five-slot array whose last two
                    // slots are filled here.
                    int arrayLength = com.google.protobuf.nano.WireFormatNano
                      .getRepeatedFieldArrayLength(input, 42);
                    int i = items == null ? 0 : items.length;
                    ConfigInfo[] newArray = new ConfigInfo[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(items, 0, newArray, 0, i);
                    }
                    // A fresh ConfigInfo is made for each entry; the tag between entries is
                    // consumed here, while the tag after the last entry is left for the outer
                    // loop.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ConfigInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new ConfigInfo();
                    input.readMessage(newArray[i]);
                    items = newArray;
                    break;
                }
            }
        }
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
      throws java.io.IOException {
        if (header != null) {
            output.writeMessage(1, header);
        }
        if (body != null) {
            output.writeMessage(2, body);
        }
        if (offset != 0) {
            output.writeInt32(3, offset);
        }
        if (limit != 0) {
            output.writeInt32(4, limit);
        }
        // Writes one tag-42 message per non-null element, in array order, after the scalar fields.
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                ConfigInfo element = items[i];
                if (element != null) {
                    output.writeMessage(5, element);
                }
            }
        }
        super.writeTo(output);
    }
}

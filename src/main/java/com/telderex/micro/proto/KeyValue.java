/*
 * Holds two unsigned integers and a label, and serializes them in protobuf wire format, omitting
 * zero and empty values. mergeFrom reads until the input ends, letting later occurrences of a
 * field overwrite earlier ones and skipping unknown fields.
 */
package com.telderex.micro.proto;

public final class KeyValue extends com.google.protobuf.nano.MessageNano {


  public static volatile KeyValue[] cached;
  public int kind;
  public int index;
  public String label;

  public KeyValue() {
    clear();
  }

  public KeyValue clear() {
    kind = 0;
    index = 0;
    label = "";
    cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (kind != 0) {
      // kind and index use unsigned varints, so a negative int is written as its 32-bit unsigned
      // form and read back by readUInt32 as the same int. For example, -1 costs five bytes rather
      // than the ten an int32 would take.
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt32Size(1, kind);
    }
    if (index != 0) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt32Size(2, index);
    }
    // label must be non-null, since equals is called on it.
    if (!label.equals("")) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, label);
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
        // Tag 8 is field 1 as a varint, and tag 26 is field 3 length-delimited (3 << 3 | 2).
        case 8: {
          kind = input.readUInt32();
          break;
        }
        case 16: {
          index = input.readUInt32();
          break;
        }
        case 26: {
          label = input.readString();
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
    if (index != 0) {
      output.writeUInt32(2, index);
    }
    if (!label.equals("")) {
      output.writeString(3, label);
    }
    super.writeTo(output);
  }
}

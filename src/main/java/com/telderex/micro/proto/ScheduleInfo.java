/*
 * Holds one message for the protobuf nano runtime with a nested header, an int32 kind limited on
 * parse to 0 through 6, and two int64 values. It converts the message to and from the wire format.
 * clear() resets everything and is called by the constructor. Sizing and writing use the same null
 * and zero checks, and parsing merges the header in place.
 */
package com.telderex.micro.proto;

public final class ScheduleInfo extends com.google.protobuf.nano.MessageNano {
  public PlayerInfo header;
  public int kind;
  public long createdAt;
  public long updatedAt;
  
  public ScheduleInfo() {
    clear();
  }
  
  public ScheduleInfo clear() {
    header = null;
    kind = 0;
    createdAt = 0L;
    updatedAt = 0L;
    // -1 marks the base class's cached size as out of date.
    cachedSize = -1;
    return this;
  }
  
  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (header != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, header);
    }
    if (kind != 0) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, kind);
    }
    // A value of 0 is not written, so after a round trip 0 and never set look the same.
    if (createdAt != 0L) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(3, createdAt);
    }
    if (updatedAt != 0L) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(4, updatedAt);
    }
    return size;
  }
  
  @Override
  public com.google.protobuf.nano.MessageNano mergeFrom(
      com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        // A tag of 0 means the input is exhausted.
        case 0:
          return this;
        case 10: {
          if (header == null) {
            header = new PlayerInfo();
          }
          input.readMessage(header);
          break;
        }
        case 16: {
          // Values outside 0 to 6, for example 7, are read and then dropped, leaving kind
          // unchanged.
          int value = input.readInt32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
              kind = value;
              break;
          }
          break;
        }
        case 24: {
          createdAt = input.readInt64();
          break;
        }
        case 32: {
          updatedAt = input.readInt64();
          break;
        }
        default: {
          // Skips unknown fields. A false result stops parsing and returns this.
          if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
      }
    }
  }
  
  @Override
  public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
      throws java.io.IOException {
    // Field order and skip conditions match computeSerializedSize.
    if (header != null) {
      output.writeMessage(1, header);
    }
    if (kind != 0) {
      output.writeInt32(2, kind);
    }
    if (createdAt != 0L) {
      output.writeInt64(3, createdAt);
    }
    if (updatedAt != 0L) {
      output.writeInt64(4, updatedAt);
    }
    super.writeTo(output);
  }
  
}

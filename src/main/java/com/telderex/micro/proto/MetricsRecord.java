/*
 * Holds one message for the protobuf nano runtime with a nested header, int64 and uint64 counters,
 * and an int32 status checked on parse. It converts the message to and from the wire format.
 * clear() resets every field and is called by the constructor. computeSerializedSize and writeTo
 * skip the same null or zero fields, so the size matches the bytes written. mergeFrom reads until
 * end of input, merges the header in place and skips unknown fields.
 */
package com.telderex.micro.proto;

public final class MetricsRecord extends com.google.protobuf.nano.MessageNano {
  public PlayerInfo header;
  public long startMillis;
  public long endMillis;
  public long bytesIn;
  public long bytesOut;
  public int status;
  public long durationMillis;
  
  public MetricsRecord() {
    clear();
  }
  
  public MetricsRecord clear() {
    header = null;
    startMillis = 0L;
    endMillis = 0L;
    bytesIn = 0L;
    bytesOut = 0L;
    status = 0;
    durationMillis = 0L;
    // -1 tells the base class that its cached size is no longer valid.
    cachedSize = -1;
    return this;
  }
  
  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (header != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, header);
    }
    if (startMillis != 0L) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(2, startMillis);
    }
    if (endMillis != 0L) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(3, endMillis);
    }
    if (bytesIn != 0L) {
      // The uint64 fields are sized as unsigned varints. A bytesIn of 300 takes 2 bytes plus 1 tag
      // byte, and a value at or above 2^63 is held as a negative long and still takes 10 bytes.
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt64Size(4, bytesIn);
    }
    if (bytesOut != 0L) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt64Size(5, bytesOut);
    }
    if (status != 0) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(6, status);
    }
    // durationMillis is stored and written on its own; nothing here derives it from startMillis or
    // endMillis.
    if (durationMillis != 0L) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt64Size(7, durationMillis);
    }
    return size;
  }
  
  @Override
  public com.google.protobuf.nano.MessageNano mergeFrom(
      com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        // A tag of 0 means the input ended and parsing is complete.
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
          startMillis = input.readInt64();
          break;
        }
        case 24: {
          endMillis = input.readInt64();
          break;
        }
        case 32: {
          bytesIn = input.readUInt64();
          break;
        }
        case 40: {
          bytesOut = input.readUInt64();
          break;
        }
        case 48: {
          // Only 0 and 1 are kept. Any other value, such as 2, is read and then ignored, and
          // status keeps its earlier value.
          int value = input.readInt32();
          switch (value) {
            case 0:
            case 1:
              status = value;
              break;
          }
          break;
        }
        case 56: {
          durationMillis = input.readUInt64();
          break;
        }
        default: {
          // Unknown fields are skipped. A false result stops parsing and returns this.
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
    // The write order and the zero checks match computeSerializedSize.
    if (header != null) {
      output.writeMessage(1, header);
    }
    if (startMillis != 0L) {
      output.writeInt64(2, startMillis);
    }
    if (endMillis != 0L) {
      output.writeInt64(3, endMillis);
    }
    if (bytesIn != 0L) {
      output.writeUInt64(4, bytesIn);
    }
    if (bytesOut != 0L) {
      output.writeUInt64(5, bytesOut);
    }
    if (status != 0) {
      output.writeInt32(6, status);
    }
    if (durationMillis != 0L) {
      output.writeUInt64(7, durationMillis);
    }
    super.writeTo(output);
  }
  
}

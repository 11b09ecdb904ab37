/*
 * Holds one message for the protobuf nano runtime with two optional nested messages, a header
 * under field 1 and a payload under field 2. It sizes, writes and parses them, and parsing merges
 * into instances already present.
 */
package com.telderex.micro.proto;

public final class ResponseEnvelope extends com.google.protobuf.nano.MessageNano {
  public PlayerInfo header;
  public ErrorInfo payload;
  
  public ResponseEnvelope() {
    clear();
  }
  
  public ResponseEnvelope clear() {
    header = null;
    payload = null;
    // Marks the cached serialized size as stale.
    cachedSize = -1;
    return this;
  }
  
  @Override
  public int computeSerializedSize() {
    // The base class's size is included to match super.writeTo.
    int size = super.computeSerializedSize();
    if (header != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, header);
    }
    if (payload != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, payload);
    }
    return size;
  }
  
  @Override
  public com.google.protobuf.nano.MessageNano mergeFrom(
      com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        // A tag of 0 ends parsing normally.
        case 0:
          return this;
        case 10: {
          // An existing header is kept and merged into when field 1 appears again.
          if (header == null) {
            header = new PlayerInfo();
          }
          input.readMessage(header);
          break;
        }
        case 18: {
          if (payload == null) {
            payload = new ErrorInfo();
          }
          input.readMessage(payload);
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
    // Null fields are left out, the same condition computeSerializedSize uses.
    if (header != null) {
      output.writeMessage(1, header);
    }
    if (payload != null) {
      output.writeMessage(2, payload);
    }
    super.writeTo(output);
  }
  
}

/*
 * Holds one message for the protobuf nano runtime with a nested header, a nested payload and an
 * int64 sequence, and converts it to and from the wire format. clear() resets the fields for the
 * constructor and for reuse. The size computation and the writer check the same conditions. The
 * parser merges into nested messages already present.
 */
package com.telderex.micro.proto;

public final class RequestEnvelope extends com.google.protobuf.nano.MessageNano {
  public PlayerInfo header;
  public ErrorInfo payload;
  public long sequence;
  
  public RequestEnvelope() {
    clear();
  }
  
  public RequestEnvelope clear() {
    header = null;
    payload = null;
    sequence = 0L;
    // Invalidates the base class's cached size.
    cachedSize = -1;
    return this;
  }
  
  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (header != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, header);
    }
    if (payload != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, payload);
    }
    if (sequence != 0L) {
      // sequence is a signed int64, so a negative value takes 10 bytes, while 0 is not written at
      // all.
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(3, sequence);
    }
    return size;
  }
  
  @Override
  public com.google.protobuf.nano.MessageNano mergeFrom(
      com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        // A tag of 0 means end of input.
        case 0:
          return this;
        case 10: {
          if (header == null) {
            header = new PlayerInfo();
          }
          input.readMessage(header);
          break;
        }
        case 18: {
          // Reuses an existing payload, so repeated field 2 records merge into one object.
          if (payload == null) {
            payload = new ErrorInfo();
          }
          input.readMessage(payload);
          break;
        }
        case 24: {
          sequence = input.readInt64();
          break;
        }
        default: {
          // Skips unknown fields. A false result ends parsing early.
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
    // Writes under the same null and zero checks computeSerializedSize uses, so the two stay in
    // step.
    if (header != null) {
      output.writeMessage(1, header);
    }
    if (payload != null) {
      output.writeMessage(2, payload);
    }
    if (sequence != 0L) {
      output.writeInt64(3, sequence);
    }
    super.writeTo(output);
  }
  
}

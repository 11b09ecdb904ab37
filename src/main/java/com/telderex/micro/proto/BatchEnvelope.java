/*
 * Holds one message for the protobuf nano runtime and converts it to and from the protobuf wire
 * format. It has two nested messages, two int32 values and a repeated ConfigInfo list. clear()
 * resets every field to its default and is called by the constructor. computeSerializedSize and
 * writeTo skip the same null, zero and empty fields, so the size they report matches the bytes
 * written. mergeFrom reads tags until end of input and merges into the existing fields instead of
 * replacing them.
 */
package com.telderex.micro.proto;

public final class BatchEnvelope extends com.google.protobuf.nano.MessageNano {
  public PlayerInfo header;
  public ErrorInfo payload;
  public int mode;
  public int version;
  public ConfigInfo[] items;
  
  public BatchEnvelope() {
    clear();
  }
  
  public BatchEnvelope clear() {
    header = null;
    payload = null;
    mode = 0;
    version = 0;
    // Starts as an empty array rather than null, but the write paths still check for null in case
    // a caller assigns it.
    items = ConfigInfo.emptyArray();
    // Setting -1 marks the size cached by the base class as stale after a reset.
    cachedSize = -1;
    return this;
  }
  
  @Override
  public int computeSerializedSize() {
    // Starts from the base class's size, so anything super.writeTo adds is counted.
    int size = super.computeSerializedSize();
    if (header != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, header);
    }
    if (payload != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, payload);
    }
    if (mode != 0) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, mode);
    }
    if (version != 0) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(4, version);
    }
    if (items != null && items.length > 0) {
      for (int i = 0; i < items.length; i++) {
        ConfigInfo element = items[i];
        // Null elements add no bytes here and writeTo skips them too, so they are dropped on the
        // wire.
        if (element != null) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(5, element);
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
        // A tag of 0 means the input is used up, so parsing ends normally.
        case 0:
          return this;
        // Tag 10 is field 1 with the length-delimited wire type (1 << 3 | 2). An existing header
        // is reused, so a second occurrence merges into it instead of replacing it.
        case 10: {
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
        case 24: {
          mode = input.readInt32();
          break;
        }
        case 32: {
          version = input.readInt32();
          break;
        }
        case 42: {
          // Counts how many tag-42 records follow in a row, then rewinds. For example, with 2
          // items already present and 3 such records in the input, newArray has 5 slots, 2 copied
          // and 3 read.
          int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 42);
          int i = 0;
          if (items != null) {
            i = items.length;
          }
          ConfigInfo[] newArray = new ConfigInfo[i + arrayLength];
          if (i != 0) {
            java.lang.System.arraycopy(items, 0, newArray, 0, i);
          }
          // Each pass reads one message and then consumes the next tag, which the count showed is
          // another 42. The last element is read after the loop, so the tag that follows it is
          // left for the outer readTag.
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
        default: {
          // Unknown fields are skipped. A false result, as for an end-group tag, stops parsing and
          // returns what was read so far.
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
    if (header != null) {
      output.writeMessage(1, header);
    }
    if (payload != null) {
      output.writeMessage(2, payload);
    }
    if (mode != 0) {
      output.writeInt32(3, mode);
    }
    if (version != 0) {
      output.writeInt32(4, version);
    }
    // Writes one field-5 record per non-null element, the same condition computeSerializedSize
    // uses.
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

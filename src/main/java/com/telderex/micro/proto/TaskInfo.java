/*
 * Holds one message for the protobuf nano runtime with a nested header, an int32 kind limited on
 * parse to 0 through 22, an int64 timestamp and a repeated int64 ids list. It converts the message
 * to and from the wire format. Parsing accepts ids either as separate field-4 records or as one
 * packed record and appends them to any ids already held. Writing always emits one field-4 record
 * per element. clear() resets everything, and the sizing and write paths use the same conditions.
 */
package com.telderex.micro.proto;

public final class TaskInfo extends com.google.protobuf.nano.MessageNano {
  public PlayerInfo header;
  public int kind;
  public long timestamp;
  public long[] ids;
  
  public TaskInfo() {
    clear();
  }
  
  public TaskInfo clear() {
    header = null;
    kind = 0;
    timestamp = 0L;
    ids = com.google.protobuf.nano.WireFormatNano.EMPTY_LONG_ARRAY;
    // Marks the cached size as stale after a reset.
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
    if (timestamp != 0L) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(3, timestamp);
    }
    // ids are written unpacked, one varint each, with a field-4 tag of 32 that fits in one byte.
    // For ids {5, 300} the data takes 1 + 2 = 3 bytes, and the tags add 2 more, for 5 in all.
    if (ids != null && ids.length > 0) {
      int dataSize = 0;
      for (int i = 0; i < ids.length; i++) {
        long element = ids[i];
        dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64SizeNoTag(element);
      }
      size += dataSize;
      size += 1 * ids.length;
    }
    return size;
  }
  
  @Override
  public com.google.protobuf.nano.MessageNano mergeFrom(
      com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        // A tag of 0 ends parsing.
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
          // Only 0 through 22 are stored. A value such as 23 is read and then ignored, and kind
          // keeps its earlier value.
          int value = input.readInt32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
              kind = value;
              break;
          }
          break;
        }
        case 24: {
          timestamp = input.readInt64();
          break;
        }
        case 32: {
          // Tag 32 is the unpacked form. This counts how many consecutive tag-32 records follow,
          // then rewinds so they can be read into an array of that size.
          int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 32);
          int i = 0;
          if (ids != null) {
            i = ids.length;
          }
          long[] newArray = new long[i + arrayLength];
          if (i != 0) {
            System.arraycopy(ids, 0, newArray, 0, i);
          }
          // Each pass reads one value and consumes the next tag, known to be 32. The last value is
          // read after the loop, leaving the following tag for the outer readTag.
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readInt64();
            input.readTag();
          }
          newArray[i] = input.readInt64();
          ids = newArray;
          break;
        }
        case 34: {
          // Packed encoding: count the elements first, then rewind and read them.
          int length = input.pushLimit(input.readRawVarint32());
          // Saves the start of the packed data, so the reader can come back to it once the
          // elements are counted.
          int limit = input.getPosition();
          int arrayLength = 0;
          // Counts varints up to the pushed limit. Each int64 varint takes between 1 and 10 bytes,
          // so the count cannot come from the byte length alone.
          while (input.getBytesUntilLimit() > 0) {
            input.readInt64();
            arrayLength++;
          }
          // Goes back to the saved start, so the second pass reads the same values into the new
          // array.
          input.rewindToPosition(limit);
          int i = 0;
          if (ids != null) {
            i = ids.length;
          }
          long[] newArray = new long[i + arrayLength];
          if (i != 0) {
            java.lang.System.arraycopy(ids, 0, newArray, 0, i);
          }
          // Unlike the unpacked loop, no tags sit between packed values, so every element is read
          // in the loop.
          for (; i < newArray.length; i++) {
            newArray[i] = input.readInt64();
          }
          ids = newArray;
          // Restores the outer limit so that later fields of this message can be read.
          input.popLimit(length);
          break;
        }
        default: {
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
    if (kind != 0) {
      output.writeInt32(2, kind);
    }
    if (timestamp != 0L) {
      output.writeInt64(3, timestamp);
    }
    // Writes each id as its own field-4 record, even when the input was packed. This matches the
    // per-element tag byte counted in computeSerializedSize.
    if (ids != null && ids.length > 0) {
      for (int i = 0; i < ids.length; i++) {
        output.writeInt64(4, ids[i]);
      }
    }
    super.writeTo(output);
  }
  
}

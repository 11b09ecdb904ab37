/*
 * Carries a PlayerInfo, a 64-bit timestamp and a PlaybackRecord as protobuf fields 1 to 3. clear
 * nulls both sub-messages and zeroes the timestamp, and these are also the values a parse leaves
 * for any field missing from the input. writeTo emits fields in number order.
 * computeSerializedSize must apply the same null and zero checks to agree with it.
 */
package com.telderex.micro.proto;

/**
 * 会话信息。
 */
public final class SessionInfo extends com.google.protobuf.nano.MessageNano {

  // (--
  // 玩家基本信息。
  //
  // 默认：空类型。
  // --)
  public PlayerInfo detail;
  // (--
  // 时间戳。
  //
  // 默认：0.
  // --)
  public long timestamp;
  // (--
  // 回放记录。
  //
  // 默认：空类型。
  // --)
  public PlaybackRecord extra;

  public SessionInfo() {
    clear();
  }

  public SessionInfo clear() {
    detail = null;
    timestamp = 0L;
    extra = null;
    cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (detail != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, detail);
    }
    if (timestamp != 0L) {
      // The timestamp is an int64 varint, so a negative value costs ten bytes, while a value below
      // 128 costs one byte plus the tag.
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(2, timestamp);
    }
    if (extra != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, extra);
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
        case 10: {
          if (detail == null) {
            detail = new PlayerInfo();
          }
          input.readMessage(detail);
          break;
        }
        // Tag 16 is field 2 with the varint wire type (2 << 3 | 0).
        case 16: {
          timestamp = input.readInt64();
          break;
        }
        case 26: {
          // Each sub-message is created on its first occurrence, and later occurrences merge into
          // it through readMessage.
          if (extra == null) {
            extra = new PlaybackRecord();
          }
          input.readMessage(extra);
          break;
        }
      }
    }
  }

  @Override
  public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (detail != null) {
      output.writeMessage(1, detail);
    }
    if (timestamp != 0L) {
      output.writeInt64(2, timestamp);
    }
    if (extra != null) {
      output.writeMessage(3, extra);
    }
    super.writeTo(output);
  }
}

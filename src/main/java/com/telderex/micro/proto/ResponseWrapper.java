/*
 * Wraps one PlayerInfo body with a title string and maps them to protobuf fields 1 and 2.
 * mergeFrom allocates body only when field 1 appears, so a parsed wrapper with no body keeps body
 * null. A missing title stays the empty string that clear set.
 */
package com.telderex.micro.proto;

/**
 * 响应结构体包装类型。只有一个消息成员。
 */
public final class ResponseWrapper extends com.google.protobuf.nano.MessageNano {

  // (--
  // 包装之后的消息实体。
  //
  // 默认：空类型。
  // --)
  public PlayerInfo body;
  // (--
  // 响应消息的标题。
  //
  // 默认：空字符串。
  // --)
  public String title;

  public ResponseWrapper() {
    clear();
  }

  public ResponseWrapper clear() {
    body = null;
    title = "";
    cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (body != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, body);
    }
    // title must be non-null, as equals is called on it, and an empty title is omitted entirely.
    if (!title.equals("")) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, title);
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
          // A repeated field-1 entry merges into the existing body instead of overwriting it.
          if (body == null) {
            body = new PlayerInfo();
          }
          input.readMessage(body);
          break;
        }
        case 18: {
          title = input.readString();
          break;
        }
      }
    }
  }

  @Override
  public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (body != null) {
      output.writeMessage(1, body);
    }
    if (!title.equals("")) {
      output.writeString(2, title);
    }
    super.writeTo(output);
  }
}

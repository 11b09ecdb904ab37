/*
 * Holds an owner PlayerInfo plus title and summary strings, encoded as protobuf fields 1 to 3 with
 * null and empty values omitted. mergeFrom reads until the input ends. It merges repeated owner
 * entries into one instance and lets later strings overwrite earlier ones.
 */
package com.telderex.micro.proto;

/**
 * 玩家类型的详细信息。
 */
public final class UserInfo extends com.google.protobuf.nano.MessageNano {

  // 玩家基本信息。
  public PlayerInfo owner;
  // 玩家标题。
  public String title;
  // 玩家简介。
  public String summary;

  public UserInfo() {
    clear();
  }

  public UserInfo clear() {
    owner = null;
    title = "";
    summary = "";
    cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (owner != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, owner);
    }
    // title and summary must be non-null here because equals is called on them; clear sets both to
    // empty strings.
    if (!title.equals("")) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, title);
    }
    if (!summary.equals("")) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, summary);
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
          // Unknown tags are skipped; if the library reports false, the partly filled message is
          // returned.
          if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          // owner is created lazily, so an input without field 1 leaves it null, which is the case
          // writeTo skips.
          if (owner == null) {
            owner = new PlayerInfo();
          }
          input.readMessage(owner);
          break;
        }
        case 18: {
          title = input.readString();
          break;
        }
        case 26: {
          summary = input.readString();
          break;
        }
      }
    }
  }

  @Override
  public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (owner != null) {
      output.writeMessage(1, owner);
    }
    if (!title.equals("")) {
      output.writeString(2, title);
    }
    if (!summary.equals("")) {
      output.writeString(3, summary);
    }
    super.writeTo(output);
  }
}

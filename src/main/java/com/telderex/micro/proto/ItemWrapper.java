/*
 * Pairs an item, held as a PlayerInfo message, with a count, and serializes both in protobuf wire
 * format. A null item and a zero count are left out of the output, so after a round trip they read
 * back as null and 0.
 */
package com.telderex.micro.proto;

/**
 * 物品及其数量的包装类型。
 */
public final class ItemWrapper extends com.google.protobuf.nano.MessageNano {

  // (--
  // 物品的基本信息。
  //
  // 默认：空类型。
  // --)
  public PlayerInfo item;
  // (--
  // 物品的数量。
  //
  // 默认：0。
  // --)
  public int count;

  public ItemWrapper() {
    clear();
  }

  public ItemWrapper clear() {
    item = null;
    count = 0;
    cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (item != null) {
      // computeMessageSize covers the nested message's size plus its tag and length prefix. It
      // must see the same item that writeTo later writes.
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, item);
    }
    if (count != 0) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, count);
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
          // The nested message is created only on first sight. A second field-1 entry merges into
          // the same instance rather than replacing it.
          if (item == null) {
            item = new PlayerInfo();
          }
          input.readMessage(item);
          break;
        }
        case 16: {
          count = input.readInt32();
          break;
        }
      }
    }
  }

  @Override
  public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (item != null) {
      output.writeMessage(1, item);
    }
    if (count != 0) {
      output.writeInt32(2, count);
    }
    super.writeTo(output);
  }
}

/*
 * Bundles a PlayerInfo and a TripleCounter as optional protobuf fields 1 and 2, and serializes
 * them in wire format. A field left null is neither sized nor written, so it reads back as null.
 * mergeFrom reads until the input ends and skips unknown fields.
 */
package com.telderex.micro.proto;

/**
 * 包含两个子消息的消息类型。
 */
public final class PairMessage extends com.google.protobuf.nano.MessageNano {

  // (--
  // 第一个消息。
  //
  // 默认：空类型。
  // --)
  public PlayerInfo first;
  // (--
  // 第二个消息。
  //
  // 默认：空类型。
  // --)
  public TripleCounter second;

  public PairMessage() {
    clear();
  }

  public PairMessage clear() {
    first = null;
    second = null;
    cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (first != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, first);
    }
    if (second != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, second);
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
          // Sub-messages are allocated lazily and then merged into. Two field-1 entries in the
          // input therefore combine into one PlayerInfo rather than the second replacing the
          // first.
          if (first == null) {
            first = new PlayerInfo();
          }
          input.readMessage(first);
          break;
        }
        case 18: {
          if (second == null) {
            second = new TripleCounter();
          }
          input.readMessage(second);
          break;
        }
      }
    }
  }

  @Override
  public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (first != null) {
      output.writeMessage(1, first);
    }
    if (second != null) {
      output.writeMessage(2, second);
    }
    // super.writeTo adds whatever the base class writes after the known fields;
    // computeSerializedSize starts from the base size for the same reason.
    super.writeTo(output);
  }
}

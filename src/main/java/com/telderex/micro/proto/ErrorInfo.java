/*
 * Holds an error code, message and retry count, and serializes them in protobuf wire format,
 * leaving out fields that are zero or empty. mergeFrom reads tags until the input ends. A field
 * repeated in the input overwrites the earlier value, and unknown fields are skipped.
 */
package com.telderex.micro.proto;

/**
 * 出错信息详情。
 */
public final class ErrorInfo extends com.google.protobuf.nano.MessageNano {

  // 错误代码。
  public int code;
  // 错误消息。
  public String message;
  // 重试次数。
  public int retryCount;

  public ErrorInfo() {
    clear();
  }

  public ErrorInfo clear() {
    code = 0;
    message = "";
    retryCount = 0;
    cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (code != 0) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, code);
    }
    // message must be non-null here, since equals is called on it; clear sets it to the empty
    // string.
    if (!message.equals("")) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, message);
    }
    if (retryCount != 0) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, retryCount);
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
        // Tag 8 is field 1 as a varint (1 << 3 | 0). The other cases follow the same rule of field
        // number times eight plus wire type, with 2 for length-delimited strings.
        case 8: {
          code = input.readInt32();
          break;
        }
        case 18: {
          message = input.readString();
          break;
        }
        case 24: {
          retryCount = input.readInt32();
          break;
        }
      }
    }
  }

  @Override
  public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (code != 0) {
      output.writeInt32(1, code);
    }
    if (!message.equals("")) {
      output.writeString(2, message);
    }
    if (retryCount != 0) {
      output.writeInt32(3, retryCount);
    }
    super.writeTo(output);
  }
}

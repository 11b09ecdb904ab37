/*
 * Holds a config record's timestamp, name, description, tag list, priority and url, and converts
 * it to and from the protobuf wire format through the nano runtime. clear puts every field at its
 * default. computeSerializedSize and writeTo skip any field still at that default, and they must
 * test the same conditions, or the reported size would not match the bytes written. mergeFrom
 * reads tags until readTag returns 0 at the end of input. It overwrites scalar fields with the
 * last value seen and appends incoming tags to the existing array.
 */
package com.telderex.micro.proto;

/**
 * 配置信息。
 */
public final class ConfigInfo extends com.google.protobuf.nano.MessageNano {


  public static volatile ConfigInfo[] cached;
  /**
   * Hands out one shared zero-length array, created lazily under the nano library's init lock. The
   * volatile field and the second null check keep two racing threads from publishing different
   * arrays.
   */
  public static ConfigInfo[] emptyArray() {
    if (cached == null) {
      synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
        if (cached == null) {
          cached = new ConfigInfo[0];
        }
      }
    }
    return cached;
  }
  // 数据创建时间戳。
  public long createdAt;
  // 配置项目名称。
  public String name;
  // 配置项目说明。
  public String description;
  // 配置标签清单。
  public String[] tags;
  // 配置有效优先级。
  public int priority;
  // 配置地址。
  public String url;

  public ConfigInfo() {
    clear();
  }

  public ConfigInfo clear() {
    createdAt = 0L;
    name = "";
    description = "";
    tags = com.google.protobuf.nano.WireFormatNano.EMPTY_STRING_ARRAY;
    priority = 0;
    url = "";
    // Minus one marks the serialized size as not yet computed, so a cleared message is measured
    // again.
    cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (createdAt != 0L) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(1, createdAt);
    }
    // name, description and url are compared with equals, so they must be non-null before sizing
    // or writing.
    if (!name.equals("")) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, name);
    }
    if (!description.equals("")) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, description);
    }
    // Each non-null tag costs its length-prefixed bytes plus one key byte, since the key for field
    // 4 (4 << 3 | 2 = 34) fits in a single varint byte. Null entries count in neither the size nor
    // the output, so they vanish on a round trip.
    if (tags != null && tags.length > 0) {
      int dataSize = 0;
      int dataCount = 0;
      for (int i = 0; i < tags.length; i++) {
        String element = tags[i];
        if (element != null) {
          dataCount++;
          dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeStringSizeNoTag(element);
        }
      }
      size += dataSize;
      size += 1 * dataCount;
    }
    if (priority != 0) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt32Size(5, priority);
    }
    if (!url.equals("")) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(6, url);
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
          // Unrecognized fields are skipped; a false result from the library ends the parse and
          // returns what was read so far.
          if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 8: {
          createdAt = input.readInt64();
          break;
        }
        case 18: {
          name = input.readString();
          break;
        }
        case 26: {
          description = input.readString();
          break;
        }
        case 34: {
          // The library counts how many consecutive tag-34 entries lie ahead, so the array is
          // grown only once. With 2 existing tags and 3 incoming, newArray has 5 slots, and the
          // old 2 are copied to the front.
          int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 34);
          int i = tags == null ? 0 : tags.length;
          String[] newArray = new String[i + arrayLength];
          if (i != 0) {
            java.lang.System.arraycopy(tags, 0, newArray, 0, i);
          }
          // Each read except the last is followed by readTag to consume the next repeated key. The
          // last string is read after the loop, so the tag that follows it is left for the outer
          // loop to dispatch.
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readString();
            input.readTag();
          }
          newArray[i] = input.readString();
          tags = newArray;
          break;
        }
        case 40: {
          priority = input.readUInt32();
          break;
        }
        case 50: {
          url = input.readString();
          break;
        }
      }
    }
  }

  @Override
  public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (createdAt != 0L) {
      output.writeInt64(1, createdAt);
    }
    if (!name.equals("")) {
      output.writeString(2, name);
    }
    if (!description.equals("")) {
      output.writeString(3, description);
    }
    if (tags != null && tags.length > 0) {
      for (int i = 0; i < tags.length; i++) {
        String element = tags[i];
        if (element != null) {
          output.writeString(4, element);
        }
      }
    }
    if (priority != 0) {
      output.writeUInt32(5, priority);
    }
    if (!url.equals("")) {
      output.writeString(6, url);
    }
    super.writeTo(output);
  }
}

/*
 * Holds one message for the protobuf nano runtime with fourteen fields, numbered 1 to 14, and
 * converts it to and from the wire format. The fields are nested messages, one int64, one int32
 * value checked against a fixed set on parse, and several uint32 counters. clear() resets them all
 * and is called by the constructor. computeSerializedSize and writeTo check each field with the
 * same null or non-zero test, so the reported size equals the bytes written. mergeFrom merges
 * nested messages into any instances already present.
 */
package com.telderex.micro.proto;

public final class DeviceStatus extends com.google.protobuf.nano.MessageNano {
  public PlayerInfo header;
  public long sequence;
  public int type;
  public int retryCount;
  public int maxRetries;
  public PlaybackRecord metadata;
  public int priority;
  public int weight;
  public DeviceSettings extras;
  public ThreeIntMessage attributes;
  public int level;
  public StatusReport location;
  public ErrorInfo payload;
  public ConfigInfo items;
  
  public DeviceStatus() {
    clear();
  }
  
  public DeviceStatus clear() {
    header = null;
    sequence = 0L;
    type = 0;
    retryCount = 0;
    maxRetries = 0;
    metadata = null;
    priority = 0;
    weight = 0;
    extras = null;
    attributes = null;
    level = 0;
    location = null;
    payload = null;
    items = null;
    // Marks the cached serialized size as stale so it is recomputed after the reset.
    cachedSize = -1;
    return this;
  }
  
  @Override
  public int computeSerializedSize() {
    // Starts from the base class's size so that super.writeTo output is included.
    int size = super.computeSerializedSize();
    if (header != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, header);
    }
    if (sequence != 0L) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(2, sequence);
    }
    if (type != 0) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, type);
    }
    if (retryCount != 0) {
      // The uint32 fields use unsigned varint sizing. A retryCount of -1 is treated as 4294967295
      // and takes 5 bytes plus 1 tag byte, where int32 sizing of -1 would take 10 bytes.
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt32Size(4, retryCount);
    }
    if (maxRetries != 0) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt32Size(5, maxRetries);
    }
    if (metadata != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(6, metadata);
    }
    if (priority != 0) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt32Size(7, priority);
    }
    if (weight != 0) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt32Size(8, weight);
    }
    if (extras != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(9, extras);
    }
    if (attributes != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(10, attributes);
    }
    if (level != 0) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt32Size(11, level);
    }
    if (location != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(12, location);
    }
    if (payload != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(13, payload);
    }
    // The singular ConfigInfo in items counts as one length-delimited record under field 14.
    if (items != null) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(14, items);
    }
    return size;
  }
  
  @Override
  public com.google.protobuf.nano.MessageNano mergeFrom(
      com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        // A tag of 0 marks the end of the input.
        case 0:
          return this;
        case 10: {
          // An existing header is reused, so repeated occurrences of field 1 merge into one
          // object.
          if (header == null) {
            header = new PlayerInfo();
          }
          input.readMessage(header);
          break;
        }
        case 16: {
          sequence = input.readInt64();
          break;
        }
        case 24: {
          // Only the listed values are stored. Any other value, for example 8 or 10, is read and
          // then dropped, and type keeps whatever it held before.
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
            case 9:
            case 11:
            case 12:
            case 13:
            case 17:
              type = value;
              break;
          }
          break;
        }
        case 32: {
          // Tag 32 is field 4 with the varint wire type (4 << 3 | 0). Each tag in this switch is
          // the field number shifted left by 3, plus 0 for varints or 2 for nested messages.
          retryCount = input.readUInt32();
          break;
        }
        case 40: {
          maxRetries = input.readUInt32();
          break;
        }
        case 50: {
          if (metadata == null) {
            metadata = new PlaybackRecord();
          }
          input.readMessage(metadata);
          break;
        }
        case 56: {
          priority = input.readUInt32();
          break;
        }
        case 64: {
          weight = input.readUInt32();
          break;
        }
        case 74: {
          if (extras == null) {
            extras = new DeviceSettings();
          }
          input.readMessage(extras);
          break;
        }
        case 82: {
          // Field 10 merges into an existing ThreeIntMessage rather than replacing it, like every
          // nested field here.
          if (attributes == null) {
            attributes = new ThreeIntMessage();
          }
          input.readMessage(attributes);
          break;
        }
        case 88: {
          level = input.readUInt32();
          break;
        }
        case 98: {
          if (location == null) {
            location = new StatusReport();
          }
          input.readMessage(location);
          break;
        }
        case 106: {
          if (payload == null) {
            payload = new ErrorInfo();
          }
          input.readMessage(payload);
          break;
        }
        case 114: {
          // items is a single ConfigInfo here, not an array, so a repeated field 14 merges into
          // the same object.
          if (items == null) {
            items = new ConfigInfo();
          }
          input.readMessage(items);
          break;
        }
        default: {
          // Skips fields it does not know. A false result ends parsing early and returns the
          // fields read so far.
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
    // Fields are written in field-number order under the same conditions computeSerializedSize
    // checks. If one side changes, the other must change with it, or the size and the bytes will
    // disagree.
    if (header != null) {
      output.writeMessage(1, header);
    }
    if (sequence != 0L) {
      output.writeInt64(2, sequence);
    }
    if (type != 0) {
      // type is written as a signed int32 even though parsing stores only the listed non-negative
      // values.
      output.writeInt32(3, type);
    }
    if (retryCount != 0) {
      output.writeUInt32(4, retryCount);
    }
    if (maxRetries != 0) {
      output.writeUInt32(5, maxRetries);
    }
    if (metadata != null) {
      output.writeMessage(6, metadata);
    }
    if (priority != 0) {
      output.writeUInt32(7, priority);
    }
    if (weight != 0) {
      output.writeUInt32(8, weight);
    }
    if (extras != null) {
      output.writeMessage(9, extras);
    }
    if (attributes != null) {
      output.writeMessage(10, attributes);
    }
    if (level != 0) {
      output.writeUInt32(11, level);
    }
    if (location != null) {
      output.writeMessage(12, location);
    }
    if (payload != null) {
      output.writeMessage(13, payload);
    }
    if (items != null) {
      output.writeMessage(14, items);
    }
    super.writeTo(output);
  }
  
}

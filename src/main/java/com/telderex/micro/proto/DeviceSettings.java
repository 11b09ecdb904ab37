/*
 * Carries five integer device settings and encodes them in protobuf wire format, writing only
 * non-zero values. mergeFrom checks mode, level, flags and state against fixed sets of accepted
 * values before storing them, while type takes any 32-bit value. Because writeTo emits whatever
 * int a field holds, a value outside those sets is still written but is not stored when read back.
 */
package com.telderex.micro.proto;

/**
 * 设备配置。
 */
public final class DeviceSettings extends com.google.protobuf.nano.MessageNano {

  // (--
  // 设备模式。
  //
  // 默认：0。
  // --)
  public int mode;
  // (--
  // 设备类型。
  //
  // 默认：0。
  // --)
  public int type;
  // (--
  // 设备等级。
  //
  // 默认：0。
  // --)
  public int level;
  // (--
  // 设备标志。
  //
  // 默认：0。
  // --)
  public int flags;
  // (--
  // 设备当前状态。
  //
  // 默认：0。
  // --)
  public int state;

  public DeviceSettings() {
    clear();
  }

  public DeviceSettings clear() {
    mode = 0;
    type = 0;
    level = 0;
    flags = 0;
    state = 0;
    cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    // type is sized as an unsigned varint and the other four as signed int32, matching the calls
    // in writeTo. A negative int32 field costs ten bytes plus its tag.
    int size = super.computeSerializedSize();
    if (mode != 0) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, mode);
    }
    if (type != 0) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt32Size(2, type);
    }
    if (level != 0) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, level);
    }
    if (flags != 0) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(4, flags);
    }
    if (state != 0) {
      size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(5, state);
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
          // Unknown fields are skipped; a false result from the library stops the parse with the
          // fields read so far.
          if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        // 未知的枚举值被忽略，字段保持原值。
        case 8: {
          int value = input.readInt32();
          switch (value) {
            case 0:
            case 1: {
              mode = value;
              break;
            }
            default: {
              // continue jumps to the next pass of the outer while loop and skips the break below,
              // so the value is consumed from the input but not stored.
              continue;
            }
          }
          break;
        }
        case 16: {
          // type is stored without any range check.
          type = input.readUInt32();
          break;
        }
        // level accepts 0 to 3. For example, a read of 5 leaves level at its previous value, and
        // parsing carries on with the next tag.
        case 24: {
          int value = input.readInt32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3: {
              level = value;
              break;
            }
            default: {
              continue;
            }
          }
          break;
        }
        case 32: {
          int value = input.readInt32();
          switch (value) {
            case 0:
            case 1:
            case 2: {
              flags = value;
              break;
            }
            default: {
              continue;
            }
          }
          break;
        }
        case 40: {
          int value = input.readInt32();
          switch (value) {
            case 0:
            case 1: {
              state = value;
              break;
            }
            default: {
              continue;
            }
          }
          break;
        }
      }
    }
  }

  @Override
  public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (mode != 0) {
      output.writeInt32(1, mode);
    }
    if (type != 0) {
      output.writeUInt32(2, type);
    }
    if (level != 0) {
      output.writeInt32(3, level);
    }
    if (flags != 0) {
      output.writeInt32(4, flags);
    }
    if (state != 0) {
      output.writeInt32(5, state);
    }
    super.writeTo(output);
  }
}

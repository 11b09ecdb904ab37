/*
 * Carries a player, a position of type ErrorInfo, two int32 values state and mode, and a
 * DeviceSettings extras, encoded as protobuf fields 1 to 5. computeSerializedSize and writeTo test
 * each field the same way, null for messages and 0 for ints, so their results match. mergeFrom
 * reads the same five tags back and creates sub-messages the first time they appear. state and
 * mode are stored as read, with no range check.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class SceneUpdate extends MessageNano {

    public PlayerInfo player;
    public ErrorInfo position;
    public int state;
    public int mode;
    public DeviceSettings extras;

    public SceneUpdate() {
        clear();
    }

    /**
     * Resets the fields to the defaults writeTo omits and sets cachedSize to -1, so a size cached
     * before the reset is not reused.
     */
    public SceneUpdate clear() {
        player = null;
        position = null;
        state = 0;
        mode = 0;
        extras = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (player != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, player);
        }
        if (position != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, position);
        }
        if (state != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, state);
        }
        // A negative mode or state costs ten bytes, since int32 values are sign-extended to 64
        // bits as varints.
        if (mode != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, mode);
        }
        if (extras != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(5, extras);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    if (player == null) {
                        player = new PlayerInfo();
                    }
                    input.readMessage(player);
                    break;
                }
                // Merges into an existing position instead of replacing it, so fields it already
                // held that are absent from the input survive.
                case 18: {
                    if (position == null) {
                        position = new ErrorInfo();
                    }
                    input.readMessage(position);
                    break;
                }
                // Tags 24 and 32 are fields 3 and 4 as varints ((3<<3)|0 and (4<<3)|0); the last
                // value read wins.
                case 24: {
                    state = input.readInt32();
                    break;
                }
                case 32: {
                    mode = input.readInt32();
                    break;
                }
                // Tag 42 is field 5, length-delimited ((5<<3)|2).
                case 42: {
                    if (extras == null) {
                        extras = new DeviceSettings();
                    }
                    input.readMessage(extras);
                    break;
                }
                // Any other tag goes to WireFormatNano.parseUnknownField. A false result stops parsing and keeps
                // what was read so far.
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Fields go out in number order and then super.writeTo is called, mirroring the call order in
     * computeSerializedSize.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (player != null) {
            output.writeMessage(1, player);
        }
        if (position != null) {
            output.writeMessage(2, position);
        }
        if (state != 0) {
            output.writeInt32(3, state);
        }
        if (mode != 0) {
            output.writeInt32(4, mode);
        }
        if (extras != null) {
            output.writeMessage(5, extras);
        }
        super.writeTo(output);
    }
}

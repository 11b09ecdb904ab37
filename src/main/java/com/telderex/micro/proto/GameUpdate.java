/*
 * Carries a player, a position of type ErrorInfo, an int kind and an extras DeviceSettings, and
 * encodes them as protobuf fields 1 to 4. On write, each field is skipped when it holds its
 * default (null or 0), so a kind of 0 and an absent kind read back the same. mergeFrom fills the
 * fields in place, and on a message that already has sub-messages it merges into them instead of
 * replacing them.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class GameUpdate extends MessageNano {

    public PlayerInfo player;
    public ErrorInfo position;
    public int kind;
    public DeviceSettings extras;

    public GameUpdate() {
        clear();
    }

    /**
     * Called from the constructor and usable to recycle an instance. Setting cachedSize to -1
     * marks the stored size as unknown.
     */
    public GameUpdate clear() {
        player = null;
        position = null;
        kind = 0;
        extras = null;
        cachedSize = -1;
        return this;
    }

    /**
     * Must test exactly the conditions writeTo uses, because an enclosing message writes this
     * total as the length prefix before the bytes writeTo emits.
     */
    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (player != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, player);
        }
        if (position != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, position);
        }
        if (kind != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, kind);
        }
        if (extras != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, extras);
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
                case 18: {
                    if (position == null) {
                        position = new ErrorInfo();
                    }
                    input.readMessage(position);
                    break;
                }
                // Tag 24 is field 3 as a varint ((3<<3)|0). Any int32 is accepted with no range
                // check, and a later occurrence overwrites an earlier one.
                case 24: {
                    kind = input.readInt32();
                    break;
                }
                case 34: {
                    if (extras == null) {
                        extras = new DeviceSettings();
                    }
                    input.readMessage(extras);
                    break;
                }
                // A false result from WireFormatNano.parseUnknownField stops parsing and returns the message as
                // read so far.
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
     * Fields go out in number order. Unknown fields skipped by mergeFrom are not kept, so they are
     * absent from this output.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (player != null) {
            output.writeMessage(1, player);
        }
        if (position != null) {
            output.writeMessage(2, position);
        }
        if (kind != 0) {
            output.writeInt32(3, kind);
        }
        if (extras != null) {
            output.writeMessage(4, extras);
        }
        super.writeTo(output);
    }
}

/*
 * Stores a 64-bit id and two strings, name and avatarUrl, as protobuf fields 1 to 3, using the
 * nano runtime's size, read and write methods. None of the fields is a sub-message, so mergeFrom
 * simply overwrites each one it meets. PlayerInfo is the player field, number 1, of GameHeader,
 * GameUpdate, ReplayHeader, ReplayRecord, RoomDetail, RoomState, SceneHeader and SceneUpdate.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PlayerInfo extends MessageNano {

    public long id;
    public String name;
    public String avatarUrl;

    public PlayerInfo() {
        clear();
    }

    /**
     * The strings reset to "" rather than null. computeSerializedSize and writeTo call equals on
     * them, so a caller must not assign null to name or avatarUrl.
     */
    public PlayerInfo clear() {
        id = 0L;
        name = "";
        avatarUrl = "";
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (id != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, id);
        }
        if (!name.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, name);
        }
        if (!avatarUrl.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, avatarUrl);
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
                // Tag 8 is field 1 as a varint; tags 18 and 26 below are fields 2 and 3,
                // length-delimited. A negative id costs ten bytes as an int64 varint.
                case 8: {
                    id = input.readInt64();
                    break;
                }
                case 18: {
                    name = input.readString();
                    break;
                }
                case 26: {
                    avatarUrl = input.readString();
                    break;
                }
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (id != 0L) {
            output.writeInt64(1, id);
        }
        if (!name.equals("")) {
            output.writeString(2, name);
        }
        if (!avatarUrl.equals("")) {
            output.writeString(3, avatarUrl);
        }
        super.writeTo(output);
    }
}

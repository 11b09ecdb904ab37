/*
 * Wraps a single player sub-message as protobuf field 1, with nano size, read and write methods
 * that each look only at that field. When player is null the message encodes to no bytes of its
 * own, and mergeFrom on such bytes leaves player null.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class SceneHeader extends MessageNano {

    public PlayerInfo player;

    public SceneHeader() {
        clear();
    }

    /**
     * Setting cachedSize to -1 invalidates the stored size.
     */
    public SceneHeader clear() {
        player = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (player != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, player);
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
                // Tag 10 is field 1, length-delimited. A second occurrence merges into the
                // existing player rather than replacing it, so later values win field by field.
                case 10: {
                    if (player == null) {
                        player = new PlayerInfo();
                    }
                    input.readMessage(player);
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
        if (player != null) {
            output.writeMessage(1, player);
        }
        super.writeTo(output);
    }
}

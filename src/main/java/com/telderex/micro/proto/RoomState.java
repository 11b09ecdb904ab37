/*
 * Groups a player, a position of type ErrorInfo and a TripleCounter settings message as protobuf
 * fields 1 to 3, all of them sub-messages. A null field is left out of both the size total and the
 * written bytes. mergeFrom creates each sub-message the first time its field appears and merges
 * later occurrences into the same object.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class RoomState extends MessageNano {

    public PlayerInfo player;
    public ErrorInfo position;
    public TripleCounter settings;

    public RoomState() {
        clear();
    }

    /**
     * Drops the references to the sub-messages rather than clearing them, so objects still held
     * elsewhere are not changed.
     */
    public RoomState clear() {
        player = null;
        position = null;
        settings = null;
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
        if (settings != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, settings);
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
                // Tags 10, 18 and 26 are fields 1, 2 and 3 with wire type 2. readMessage reads the
                // length prefix and limits the sub-message to that many bytes.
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
                case 26: {
                    if (settings == null) {
                        settings = new TripleCounter();
                    }
                    input.readMessage(settings);
                    break;
                }
                // A false result from WireFormatNano.parseUnknownField ends the loop and returns the partly filled
                // message.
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
     * Field order matches computeSerializedSize. Unknown fields skipped during mergeFrom are not
     * stored, so they do not appear here.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (player != null) {
            output.writeMessage(1, player);
        }
        if (position != null) {
            output.writeMessage(2, position);
        }
        if (settings != null) {
            output.writeMessage(3, settings);
        }
        super.writeTo(output);
    }
}

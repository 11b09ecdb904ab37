/*
 * Holds a player sub-message and a 64-bit timestamp and converts them to and from the protobuf
 * wire format through the nano runtime. computeSerializedSize and writeTo test the same fields
 * under the same conditions, so the size reported matches the bytes written. mergeFrom reads the
 * same two field numbers back.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class GameHeader extends MessageNano {

    public PlayerInfo player;
    public long timestamp;

    public GameHeader() {
        clear();
    }

    /**
     * Resets the fields to their defaults and sets cachedSize to -1, so the next size query
     * recomputes instead of reusing a stale value.
     */
    public GameHeader clear() {
        player = null;
        timestamp = 0L;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (player != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, player);
        }
        if (timestamp != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, timestamp);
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
                // Tag 10 is field 1 with wire type 2 (length-delimited, (1<<3)|2). An existing
                // player is reused, so repeated occurrences merge into one object.
                case 10: {
                    if (player == null) {
                        player = new PlayerInfo();
                    }
                    input.readMessage(player);
                    break;
                }
                case 16: {
                    timestamp = input.readInt64();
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
        if (timestamp != 0L) {
            output.writeInt64(2, timestamp);
        }
        super.writeTo(output);
    }
}

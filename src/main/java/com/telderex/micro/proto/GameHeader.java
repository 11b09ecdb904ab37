package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * timestamp 0 is never written, so a reader cannot tell it from a missing value.
 */
public final class GameHeader extends MessageNano {

    public PlayerInfo player;
    public long timestamp;

    public GameHeader() {
        clear();
    }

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
            size += CodedOutputByteBufferNano.l(1, player);
        }
        if (timestamp != 0L) {
            size += CodedOutputByteBufferNano.u(2, timestamp);
        }
        return size;
    }

    /**
     * Parsing merges, so fields absent from the input keep their current values. Call clear first
     * for a fresh read.
     */
    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) {
        while (true) {
            int tag = input.u();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    if (player == null) {
                        player = new PlayerInfo();
                    }
                    input.m(player);
                    break;
                }
                // Tag 16 is field 2 × 8 + wire type 0 (varint), matching the 2 passed in writeTo.
                case 16: {
                    timestamp = input.w();
                    break;
                }
                default: {
                    if (!WireFormatNano.e(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws CodedOutputByteBufferNano.OutOfSpaceException {
        if (player != null) {
            output.N(1, player);
        }
        if (timestamp != 0L) {
            output.b0(2, timestamp);
        }
        super.writeTo(output);
    }
}

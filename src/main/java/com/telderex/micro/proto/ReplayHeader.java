package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * startTime and endTime are written independently. Either can be 0 and left out while the other is
 * set, and nothing checks their order.
 */
public final class ReplayHeader extends MessageNano {

    public PlayerInfo player;
    public long startTime;
    public long endTime;

    public ReplayHeader() {
        clear();
    }

    public ReplayHeader clear() {
        player = null;
        startTime = 0L;
        endTime = 0L;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (player != null) {
            size += CodedOutputByteBufferNano.l(1, player);
        }
        if (startTime != 0L) {
            size += CodedOutputByteBufferNano.u(2, startTime);
        }
        if (endTime != 0L) {
            size += CodedOutputByteBufferNano.u(3, endTime);
        }
        return size;
    }

    /**
     * A repeated startTime or endTime overwrites the earlier value, so the last occurrence wins.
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
                case 16: {
                    startTime = input.w();
                    break;
                }
                // Tag 24 is field 3 (3 × 8 + 0), just as tag 16 above is field 2.
                case 24: {
                    endTime = input.w();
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
        if (startTime != 0L) {
            output.b0(2, startTime);
        }
        if (endTime != 0L) {
            output.b0(3, endTime);
        }
        super.writeTo(output);
    }
}

/*
 * Holds a player with a start time and an end time, and serializes them as protobuf fields 1, 2
 * and 3 through the nano runtime. The size, read and write methods cover the same three fields
 * with the same skip-when-default tests. Nothing checks that endTime follows startTime, and a time
 * of 0 is never written, so it reads back as unset.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ReplayHeader extends MessageNano {

    public PlayerInfo player;
    public long startTime;
    public long endTime;

    public ReplayHeader() {
        clear();
    }

    /**
     * Setting cachedSize to -1 forces the next size query to recompute after the fields change.
     */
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
            size += CodedOutputByteBufferNano.computeMessageSize(1, player);
        }
        if (startTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, startTime);
        }
        if (endTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, endTime);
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
                // Tags 16 and 24 are fields 2 and 3 as varints. When a field appears more than
                // once, the last occurrence wins.
                case 16: {
                    startTime = input.readInt64();
                    break;
                }
                case 24: {
                    endTime = input.readInt64();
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

    /**
     * Writes the fields in number order and then calls super.writeTo, matching the
     * super.computeSerializedSize call that starts the size total.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (player != null) {
            output.writeMessage(1, player);
        }
        if (startTime != 0L) {
            output.writeInt64(2, startTime);
        }
        if (endTime != 0L) {
            output.writeInt64(3, endTime);
        }
        super.writeTo(output);
    }
}

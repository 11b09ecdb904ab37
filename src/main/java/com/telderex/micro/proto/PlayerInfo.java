package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * name and avatarUrl must not be null, because the size and write methods call equals on them.
 */
public final class PlayerInfo extends MessageNano {

    public long id;
    public String name;
    public String avatarUrl;

    public PlayerInfo() {
        clear();
    }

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
            size += CodedOutputByteBufferNano.u(1, id);
        }
        if (!name.equals("")) {
            size += CodedOutputByteBufferNano.p(2, name);
        }
        if (!avatarUrl.equals("")) {
            size += CodedOutputByteBufferNano.p(3, avatarUrl);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) {
        while (true) {
            int tag = input.u();
            switch (tag) {
                case 0:
                    return this;
                // 8 is field 1 × 8 + 0, a varint for id. 18 and 26 below are fields 2 and 3 as
                // length-delimited strings.
                case 8: {
                    id = input.w();
                    break;
                }
                case 18: {
                    name = input.t();
                    break;
                }
                case 26: {
                    avatarUrl = input.t();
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

    /**
     * A zero id and empty strings are skipped, so a PlayerInfo holding only defaults writes
     * nothing but the base class's share.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws CodedOutputByteBufferNano.OutOfSpaceException {
        if (id != 0L) {
            output.b0(1, id);
        }
        if (!name.equals("")) {
            output.W(2, name);
        }
        if (!avatarUrl.equals("")) {
            output.W(3, avatarUrl);
        }
        super.writeTo(output);
    }
}

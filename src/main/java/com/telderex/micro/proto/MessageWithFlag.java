/*
 * Protocol-buffer nano message holding an optional PlayerInfo (field 1) and an int32 flag (field
 * 2). Both are omitted from the output when at their defaults, null and 0. The size method and
 * writeTo apply the same tests, so their results agree. When parsing, only flag values 0 and 1 are
 * accepted; any other value is read from the stream and discarded.
 */
package com.telderex.micro.proto;

public final class MessageWithFlag extends com.google.protobuf.nano.MessageNano {
    public PlayerInfo info = null;
    public int flag = 0;

    public MessageWithFlag() {
        reset();
    }

    public MessageWithFlag reset() {
        info = null;
        flag = 0;
        // A cachedSize of -1 forces the size to be recomputed after the fields are cleared.
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (info != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, info);
        }
        // A zero flag adds no bytes, matching writeTo, which also leaves it out.
        if (flag != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, flag);
        }
        return size;
    }

    @Override
    public com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // Tag 10 is field 1 with wire type 2, and an existing info is merged into rather
                // than replaced.
                case 10: {
                    if (info == null) {
                        info = new PlayerInfo();
                    }
                    input.readMessage(info);
                    break;
                }
                // Tag 16 is field 2 as a varint (2 << 3 | 0). For example, an incoming 1 is
                // stored, while an incoming 5 is consumed and dropped, leaving flag at its
                // previous value.
                case 16: {
                    int flagTemp = input.readInt32();
                    switch (flagTemp) {
                        case 0:
                        case 1:
                            flag = flagTemp;
                            break;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (info != null) {
            output.writeMessage(1, info);
        }
        if (flag != 0) {
            output.writeInt32(2, flag);
        }
        super.writeTo(output);
    }
}

package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * extras sits at field 4 (tag 34), where SceneUpdate carries mode and puts extras at field 5.
 */
public final class GameUpdate extends MessageNano {

    public PlayerInfo player;
    public ErrorInfo position;
    public int kind;
    public DeviceSettings extras;

    public GameUpdate() {
        clear();
    }

    public GameUpdate clear() {
        player = null;
        position = null;
        kind = 0;
        extras = null;
        cachedSize = -1;
        return this;
    }

    /**
     * kind is counted only when nonzero, so a kind of 0 cannot be told apart from an unset one.
     */
    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (player != null) {
            size += CodedOutputByteBufferNano.l(1, player);
        }
        if (position != null) {
            size += CodedOutputByteBufferNano.l(2, position);
        }
        if (kind != 0) {
            size += CodedOutputByteBufferNano.h(3, kind);
        }
        if (extras != null) {
            size += CodedOutputByteBufferNano.l(4, extras);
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
                case 10: {
                    if (player == null) {
                        player = new PlayerInfo();
                    }
                    input.m(player);
                    break;
                }
                case 18: {
                    if (position == null) {
                        position = new ErrorInfo();
                    }
                    input.m(position);
                    break;
                }
                // Any int read is stored here, negatives included, with no range check.
                case 24: {
                    kind = input.k();
                    break;
                }
                case 34: {
                    if (extras == null) {
                        extras = new DeviceSettings();
                    }
                    input.m(extras);
                    break;
                }
                // A false result from WireFormatNano.e stops parsing and returns the message as
                // read so far.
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
        if (position != null) {
            output.N(2, position);
        }
        if (kind != 0) {
            output.J(3, kind);
        }
        if (extras != null) {
            output.N(4, extras);
        }
        // The base class's share comes after the fields, mirroring computeSerializedSize.
        super.writeTo(output);
    }
}

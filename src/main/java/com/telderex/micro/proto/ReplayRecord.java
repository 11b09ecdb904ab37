/*
 * Records one replay entry: a player, a position of type ErrorInfo, a 64-bit timestamp and a
 * nested Tag holding a label and a value, encoded as protobuf fields 1 to 4. The outer message and
 * Tag each pair computeSerializedSize with writeTo. The outer size counts Tag through
 * computeMessageSize, which asks Tag for its own size. mergeFrom walks tags until readTag returns
 * 0, creating each sub-message the first time it appears and merging into it afterwards.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ReplayRecord extends MessageNano {

    public PlayerInfo player;
    public ErrorInfo position;
    public long timestamp;
    public Tag tag;

    public ReplayRecord() {
        clear();
    }

    /**
     * Sets every sub-message to null and the timestamp to 0, the states in which writeTo omits
     * them.
     */
    public ReplayRecord clear() {
        player = null;
        position = null;
        timestamp = 0L;
        tag = null;
        cachedSize = -1;
        return this;
    }

    /**
     * Each non-default field adds its key plus its encoded bytes; for the message fields this
     * includes a length prefix.
     */
    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (player != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, player);
        }
        if (position != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, position);
        }
        if (timestamp != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, timestamp);
        }
        if (tag != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, tag);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // Inside this method the local int tag shadows the field tag, so case 34 must reach
            // the field as this.tag; a plain tag there would refer to the int.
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
                case 18: {
                    if (position == null) {
                        position = new ErrorInfo();
                    }
                    input.readMessage(position);
                    break;
                }
                case 24: {
                    timestamp = input.readInt64();
                    break;
                }
                // Tag 34 is field 4, length-delimited. The nested Tag reads only up to the length
                // prefix, where its own readTag returns 0.
                case 34: {
                    if (this.tag == null) {
                        this.tag = new Tag();
                    }
                    input.readMessage(this.tag);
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
     * No local named tag exists here, so tag is the field, and null means field 4 is not written.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (player != null) {
            output.writeMessage(1, player);
        }
        if (position != null) {
            output.writeMessage(2, position);
        }
        if (timestamp != 0L) {
            output.writeInt64(3, timestamp);
        }
        if (tag != null) {
            output.writeMessage(4, tag);
        }
        super.writeTo(output);
    }

    /**
     * Only field numbers 2 and 3 are used. A field 1 in the input is handed to WireFormatNano.parseUnknownField
     * like any unknown tag.
     */
    public static final class Tag extends MessageNano {

        public String label;
        public String value;

        public Tag() {
            clear();
        }

        /**
         * label and value start as "", so the equals tests in the size and write methods never see
         * null unless a caller assigns it.
         */
        public Tag clear() {
            label = "";
            value = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!label.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, label);
            }
            if (!value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, value);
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
                    // Tag 18 is field 2 and tag 26 is field 3, both length-delimited strings. If a
                    // field repeats, the last string read is kept.
                    case 18: {
                        label = input.readString();
                        break;
                    }
                    case 26: {
                        value = input.readString();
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
         * An empty label or value is not written, so after a round trip it cannot be told apart
         * from one never set.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!label.equals("")) {
                output.writeString(2, label);
            }
            if (!value.equals("")) {
                output.writeString(3, value);
            }
            super.writeTo(output);
        }
    }
}

/*
 * Serializes an envelope of two optional nested messages plus an optional key/value pair, where
 * the pair is a nested message class defined here. The outer and inner classes follow the same
 * cycle. clear sets the defaults, computeSerializedSize sums only the fields that differ from
 * their default, writeTo emits those same fields in field-number order, and mergeFrom loops over
 * tags until the input ends. Strings default to the empty string and nested messages default to
 * null.
 */
package com.telderex.micro.proto;

public final class Envelope extends com.google.protobuf.nano.MessageNano {

    public PlayerInfo header;
    public ErrorInfo body;
    public KeyValue meta;

    public static final class KeyValue extends com.google.protobuf.nano.MessageNano {

        /**
         * Must stay non-null, because the size and write paths call equals on it. An empty string
         * counts as unset and is never written.
         */
        public String key;
        public String value;

        public KeyValue() {
            clear();
        }

        public KeyValue clear() {
            // Both defaults are empty strings, so a cleared KeyValue serializes to zero bytes.
            key = "";
            value = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Example: key "ab" adds one tag byte, one length byte and two data bytes, 4 in all;
            // an empty key adds nothing.
            if (!this.key.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.key);
            }
            if (!this.value.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.value);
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
                    case 10: {
                        // A later occurrence of field 1 overwrites an earlier one, so the last
                        // value read wins.
                        this.key = input.readString();
                        break;
                    }
                    case 18: {
                        this.value = input.readString();
                        break;
                    }
                }
            }
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (!this.key.equals("")) {
                output.writeString(1, this.key);
            }
            if (!this.value.equals("")) {
                output.writeString(2, this.value);
            }
            super.writeTo(output);
        }
    }

    public Envelope() {
        clear();
    }

    public Envelope clear() {
        header = null;
        body = null;
        // meta starts as null rather than as an empty KeyValue, so it is left off the wire unless
        // it is assigned.
        meta = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.header != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.header);
        }
        if (this.body != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, this.body);
        }
        if (this.meta != null) {
            // An assigned but empty KeyValue still costs two bytes here, a tag byte and a zero
            // length byte, unlike an empty string field, which costs nothing.
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.meta);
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
                case 10: {
                    // The header is reused when present, so several field-1 chunks merge into one
                    // header object.
                    if (this.header == null) {
                        this.header = new PlayerInfo();
                    }
                    input.readMessage(this.header);
                    break;
                }
                case 18: {
                    if (this.body == null) {
                        this.body = new ErrorInfo();
                    }
                    input.readMessage(this.body);
                    break;
                }
                case 26: {
                    // The KeyValue is created only on first sight. A second field-3 chunk merges
                    // into the same object: a key present in that chunk replaces the old one, and
                    // an absent key leaves the old one as it is.
                    if (this.meta == null) {
                        this.meta = new KeyValue();
                    }
                    input.readMessage(this.meta);
                    break;
                }
            }
        }
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Fields go out in ascending number order, testing the same conditions as
        // computeSerializedSize so that length prefixes match the bytes written.
        if (this.header != null) {
            output.writeMessage(1, this.header);
        }
        if (this.body != null) {
            output.writeMessage(2, this.body);
        }
        if (this.meta != null) {
            output.writeMessage(3, this.meta);
        }
        super.writeTo(output);
    }
}

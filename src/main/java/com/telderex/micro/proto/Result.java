/*
 * Serializes a result made of an optional nested header, a status code limited to 0 through 7 when
 * read, and a text string. Zero and empty values are defaults and are left off the wire. In
 * mergeFrom, a later occurrence of a field overwrites an earlier one.
 */
package com.telderex.micro.proto;

public final class Result extends com.google.protobuf.nano.MessageNano {

    public PlayerInfo header;
    public int code;
    /**
     * Must stay non-null, because the size and write paths call equals on it.
     */
    public String text;

    public Result() {
        clear();
    }

    public Result clear() {
        header = null;
        code = 0;
        text = "";
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.header != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.header);
        }
        if (this.code != 0) {
            // Codes 1 to 7 fit in one varint byte, so a set code adds 2 bytes: a tag and a value.
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, this.code);
        }
        if (!this.text.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.text);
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
                    if (this.header == null) {
                        this.header = new PlayerInfo();
                    }
                    input.readMessage(this.header);
                    break;
                }
                case 16: {
                    // Only known enum values are accepted
                    int value = input.readInt32();
                    // Example: a wire value of 3 is stored, while 8 or -1 is consumed and ignored,
                    // leaving code unchanged.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            this.code = value;
                            break;
                    }
                    break;
                }
                case 26: {
                    // The last occurrence wins. An empty string read here is treated like an unset
                    // field when writing.
                    this.text = input.readString();
                    break;
                }
            }
        }
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (this.header != null) {
            output.writeMessage(1, this.header);
        }
        if (this.code != 0) {
            output.writeInt32(2, this.code);
        }
        if (!this.text.equals("")) {
            output.writeString(3, this.text);
        }
        super.writeTo(output);
    }
}

/*
 * Serializes a message with two optional nested messages and a repeated list of page entries, each
 * entry carrying a 64-bit id and a 32-bit size. clear points pages at one empty array shared by
 * every instance and created lazily under the library's init lock. mergeFrom appends entries as
 * they are read, growing the array once per run of consecutive field-3 tags. computeSerializedSize
 * and writeTo walk the array and skip null slots.
 */
package com.telderex.micro.proto;

public final class PageBundle extends com.google.protobuf.nano.MessageNano {

    public PlayerInfo info;
    public ErrorInfo detail;
    public Entry[] pages;

    public static final class Entry extends com.google.protobuf.nano.MessageNano {

        // Shared empty array, created lazily
        public static volatile Entry[] cache;

        /**
         * Encoded as field 1 in varint form (tag 8). Zero is the default and is omitted, so on the
         * wire an id of 0 cannot be told apart from an unset id.
         */
        public long pageId;
        public int pageSize;

        public Entry() {
            clear();
        }

        public Entry clear() {
            pageId = 0L;
            pageSize = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (pageId != 0L) {
                // Example: a pageId of 300 costs one tag byte plus two varint bytes, 3 in all.
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(1, pageId);
            }
            if (pageSize != 0) {
                // A negative pageSize is sign-extended and takes ten varint bytes under int32
                // encoding.
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, pageSize);
            }
            return size;
        }

        @Override
        public com.google.protobuf.nano.MessageNano mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 8 is field 1 and tag 16 is field 2, both with the varint wire type.
                    case 8: {
                        pageId = input.readInt64();
                        break;
                    }
                    case 16: {
                        pageSize = input.readInt32();
                        break;
                    }
                }
            }
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (pageId != 0L) {
                output.writeInt64(1, pageId);
            }
            if (pageSize != 0) {
                output.writeInt32(2, pageSize);
            }
            super.writeTo(output);
        }
    }

    public PageBundle() {
        clear();
    }

    public PageBundle clear() {
        info = null;
        detail = null;
        // Double-checked locking: the unlocked read skips the lock once the array exists, and the
        // second read inside the lock stops two threads from each creating one. Because the field
        // is volatile, the created array is visible to other threads.
        if (Entry.cache == null) {
            synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                if (Entry.cache == null) {
                    Entry.cache = new Entry[0];
                }
            }
        }
        // Sharing is harmless because a zero-length array has no slots to write into. mergeFrom
        // replaces the reference with a new array rather than writing into this one.
        pages = Entry.cache;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.info != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.info);
        }
        if (this.detail != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, this.detail);
        }
        // Null slots are skipped, so an array like [a, null, b] is sized and written as two
        // entries. The same check must stay in writeTo.
        if (this.pages != null && this.pages.length > 0) {
            for (int i = 0; i < this.pages.length; i++) {
                Entry element = this.pages[i];
                if (element != null) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, element);
                }
            }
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
                    if (this.info == null) {
                        this.info = new PlayerInfo();
                    }
                    input.readMessage(this.info);
                    break;
                }
                case 18: {
                    if (this.detail == null) {
                        this.detail = new ErrorInfo();
                    }
                    input.readMessage(this.detail);
                    break;
                }
                case 26: {
                    // Grow the array and read all consecutive entries of field 3
                    int arrayLength = com.google.protobuf.nano.WireFormatNano
                            .getRepeatedFieldArrayLength(input, 26);
                    // Entries read earlier, including those from a previous non-adjacent run, are
                    // kept and the new ones are appended. A pages array that a caller set to null
                    // counts as empty.
                    int i = this.pages == null ? 0 : this.pages.length;
                    Entry[] newArray = new Entry[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(this.pages, 0, newArray, 0, i);
                    }
                    // Every entry except the last is followed by a read of its successor's tag,
                    // which is known to be 26. The last entry is read without consuming the tag
                    // after it, so the outer loop's readTag sees that tag. Example: 2 existing
                    // pages and a run of 3 give a length-5 array; slots 2 and 3 are read in the
                    // loop and slot 4 after it.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new Entry();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new Entry();
                    input.readMessage(newArray[i]);
                    this.pages = newArray;
                    break;
                }
            }
        }
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (this.info != null) {
            output.writeMessage(1, this.info);
        }
        if (this.detail != null) {
            output.writeMessage(2, this.detail);
        }
        // Each entry is written as its own field-3 message, in array order.
        if (this.pages != null && this.pages.length > 0) {
            for (int i = 0; i < this.pages.length; i++) {
                Entry element = this.pages[i];
                if (element != null) {
                    output.writeMessage(3, element);
                }
            }
        }
        super.writeTo(output);
    }
}

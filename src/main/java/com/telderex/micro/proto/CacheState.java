/*
 * Encodes and decodes a CacheState message with the protobuf nano library: three optional nested
 * messages (fields 1 to 3) and an unsigned mode (field 4), plus a nested PageInfo message of a
 * timestamp, seven strings and three repeated fields. Each class follows one cycle: clear() resets
 * fields to their defaults, computeSerializedSize() sums the bytes every non-default field will
 * take, writeTo() emits those same fields in field-number order, and mergeFrom() reads tag by tag
 * until the input ends. A field left at its default (null, zero, empty string or empty array) is
 * neither counted nor written, so the size and write paths must test the same conditions.
 */
package com.telderex.micro.proto;

/**
 * Holds at most one instance of each nested message; a null reference means the field is absent
 * from the encoding.
 */
public final class CacheState extends com.google.protobuf.nano.MessageNano {

    // field 1
    public PlayerInfo info;

    // field 2
    public ErrorInfo device;

    // field 3
    public PageInfo page;

    // field 4
    public int mode;

    /**
     * Runs clear() so a new instance starts with exactly the defaults a reset one has.
     */
    public CacheState() {
        clear();
    }

    /**
     * Returns this so a reset can be chained with further calls; nested messages are dropped
     * rather than cleared in place, so anything still holding the old PlayerInfo, ErrorInfo or
     * PageInfo keeps its contents.
     */
    public CacheState clear() {
        info = null;
        device = null;
        page = null;
        mode = 0;
        // Setting cachedSize to -1 marks the base class's memoised serialized size as unknown, so
        // the next size query recomputes it after the reset.
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        // Starts from the base class's contribution, then adds tag, length prefix and body size
        // for each nested message that is present.
        int size = super.computeSerializedSize();
        if (info != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(1, info);
        }
        if (device != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(2, device);
        }
        if (page != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(3, page);
        }
        // Zero is the default for mode, so it costs no bytes; any other value adds one tag byte
        // plus its varint, e.g. mode 300 takes 1 + 2 = 3 bytes.
        if (mode != 0) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeUInt32Size(4, mode);
        }
        return size;
    }

    /**
     * Reads fields until readTag() returns 0 at end of input or the unknown-field skipper stops;
     * scalars seen again are overwritten, nested messages seen again are merged.
     */
    @Override
    public com.google.protobuf.nano.MessageNano mergeFrom(
      com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            // Each tag packs field number and wire type as number × 8 + type, so field 1 as a
            // length-delimited message is 1 × 8 + 2 = 10 and field 4 as a varint is 4 × 8 + 0 =
            // 32.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Tags this class does not know are skipped; a false result ends parsing and
                    // returns the fields read so far.
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // An existing nested message is reused rather than replaced, so two field-1
                    // occurrences in one input merge into a single PlayerInfo; fields 2 and 3
                    // follow the same rule.
                    if (info == null) {
                        info = new PlayerInfo();
                    }
                    input.readMessage(info);
                    break;
                }
                case 18: {
                    if (device == null) {
                        device = new ErrorInfo();
                    }
                    input.readMessage(device);
                    break;
                }
                case 26: {
                    if (page == null) {
                        page = new PageInfo();
                    }
                    input.readMessage(page);
                    break;
                }
                case 32: {
                    // A later field-4 value replaces an earlier one; no range check is applied to
                    // mode.
                    mode = input.readUInt32();
                    break;
                }
            }
        }
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
      throws java.io.IOException {
        // Writes fields in ascending number order under the same presence tests as
        // computeSerializedSize(), so the bytes written match the size reported.
        if (info != null) {
            output.writeMessage(1, info);
        }
        if (device != null) {
            output.writeMessage(2, device);
        }
        if (page != null) {
            output.writeMessage(3, page);
        }
        if (mode != 0) {
            output.writeUInt32(4, mode);
        }
        // The base class writes last, after all known fields.
        super.writeTo(output);
    }

    /**
     * Nested message with a signed 64-bit timestamp, seven strings and three repeated fields;
     * after clear() its strings are empty and its arrays are shared empty arrays, never null.
     */
    public static final class PageInfo extends com.google.protobuf.nano.MessageNano {

        // field 1
        public long timestamp;

        // field 2
        public String title;

        // field 3
        public String url;

        // field 4
        public String author;

        // field 5
        public String summary;

        // field 6
        public String language;

        // field 7
        public String category;

        // field 8
        public String source;

        // repeated field 9
        public String[] tags;

        // repeated field 10
        public String[] labels;

        // repeated field 11, only values 0 to 3 are accepted
        public int[] levels;

        public PageInfo() {
            clear();
        }

        /**
         * Resets every field; string fields must be non-null here because computeSerializedSize()
         * and writeTo() call equals on them directly.
         */
        public PageInfo clear() {
            timestamp = 0L;
            title = "";
            url = "";
            author = "";
            summary = "";
            language = "";
            category = "";
            source = "";
            // The shared empty arrays from WireFormatNano stand for an absent repeated field;
            // mergeFrom() always builds a new array before assigning, so the shared instance is
            // never written to by this class.
            tags = com.google.protobuf.nano.WireFormatNano.EMPTY_STRING_ARRAY;
            labels = com.google.protobuf.nano.WireFormatNano.EMPTY_STRING_ARRAY;
            levels = com.google.protobuf.nano.WireFormatNano.EMPTY_INT_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Int64 sizing counts a negative timestamp as a ten-byte varint, since int64 is
            // encoded as a two's-complement varint.
            if (timestamp != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                  .computeInt64Size(1, timestamp);
            }
            // An empty string counts as absent and is not sent, so a receiver cannot tell an
            // explicitly empty title from an unset one; the same holds for fields 3 to 8.
            if (!title.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                  .computeStringSize(2, title);
            }
            if (!url.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                  .computeStringSize(3, url);
            }
            if (!author.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                  .computeStringSize(4, author);
            }
            if (!summary.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                  .computeStringSize(5, summary);
            }
            if (!language.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                  .computeStringSize(6, language);
            }
            if (!category.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                  .computeStringSize(7, category);
            }
            if (!source.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                  .computeStringSize(8, source);
            }
            // Each non-null element costs its length-prefixed string plus one tag byte, because
            // tag 74 is below 128 and fits one varint byte; for tags {"a", null, "bc"} the total
            // is (1+1) + (1+2) + 2 × 1 = 7 bytes.
            if (tags != null && tags.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < tags.length; i++) {
                    String element = tags[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
                          .computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                size += 1 * dataCount;
            }
            if (labels != null && labels.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < labels.length; i++) {
                    String element = labels[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
                          .computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                size += 1 * dataCount;
            }
            // Levels are sized as unpacked, one tag 88 per element, so the total is each value's
            // varint plus one tag byte per entry; no null check is needed since int elements
            // cannot be null.
            if (levels != null && levels.length > 0) {
                int dataSize = 0;
                for (int i = 0; i < levels.length; i++) {
                    int element = levels[i];
                    dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
                      .computeInt32SizeNoTag(element);
                }
                size += dataSize;
                size += 1 * levels.length;
            }
            return size;
        }

        /**
         * Reads PageInfo fields until end of input; repeated fields append to what is already
         * held, while scalar fields overwrite.
         */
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
                    // Field 1 is a varint with tag 1 × 8 + 0 = 8; string fields 2 to 8 use wire
                    // type 2, giving tags 18 through 66 in steps of 8.
                    case 8: {
                        timestamp = input.readInt64();
                        break;
                    }
                    case 18: {
                        title = input.readString();
                        break;
                    }
                    case 26: {
                        url = input.readString();
                        break;
                    }
                    case 34: {
                        author = input.readString();
                        break;
                    }
                    case 42: {
                        summary = input.readString();
                        break;
                    }
                    case 50: {
                        language = input.readString();
                        break;
                    }
                    case 58: {
                        category = input.readString();
                        break;
                    }
                    case 66: {
                        source = input.readString();
                        break;
                    }
                    // Field 9 arrives unpacked, one tag-74 entry per string.
                    case 74: {
                        // getRepeatedFieldArrayLength counts the run of consecutive tag-74 entries
                        // starting at the current one and leaves the input at the first value, so
                        // the array is resized once per run.
                        int arrayLength = com.google.protobuf.nano.WireFormatNano
                          .getRepeatedFieldArrayLength(input, 74);
                        // New strings go after the existing ones: with two tags already held and a
                        // run of three, the array grows to 5 and indices 2 to 4 are filled.
                        int i = tags == null ? 0 : tags.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(tags, 0, newArray, 0, i);
                        }
                        // Between values the loop consumes the repeated 74 tag; the last value is
                        // read outside the loop so the tag that follows it is left for the outer
                        // readTag() call.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        tags = newArray;
                        break;
                    }
                    // Labels use the same append scheme as tags, under tag 82 for field 10.
                    case 82: {
                        int arrayLength = com.google.protobuf.nano.WireFormatNano
                          .getRepeatedFieldArrayLength(input, 82);
                        int i = labels == null ? 0 : labels.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(labels, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        labels = newArray;
                        break;
                    }
                    // Unpacked levels, tag 88 (field 11 as a varint); each value is read
                    // separately and only 0 to 3 are kept, other values are dropped without error.
                    case 88: {
                        int arrayLength = com.google.protobuf.nano.WireFormatNano
                          .getRepeatedFieldArrayLength(input, 88);
                        // Sized for the whole run even though rejected values leave unused slots
                        // at the end; j counts the accepted ones.
                        int[] newArray = new int[arrayLength];
                        int j = 0;
                        for (int i = 0; i < arrayLength; i++) {
                            // The first tag of the run was already consumed by the outer loop, so
                            // a tag is read only before the second and later values.
                            if (i != 0) {
                                input.readTag();
                            }
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    newArray[j++] = value;
                                    break;
                            }
                        }
                        // Nothing changes when every value in the run was rejected. Example: with
                        // levels empty and a run 1, 7, 2, newArray is {1, 2, 0} with j = 2; j
                        // differs from the length, so a 2-slot array {1, 2} is built and assigned.
                        if (j != 0) {
                            int i = levels == null ? 0 : levels.length;
                            // The scratch array is taken directly only when there was nothing to
                            // append to and no value was rejected, avoiding a copy.
                            if (i == 0 && j == newArray.length) {
                                levels = newArray;
                            } else {
                                int[] newArray2 = new int[i + j];
                                if (i != 0) {
                                    java.lang.System.arraycopy(levels, 0, newArray2, 0, i);
                                }
                                java.lang.System.arraycopy(newArray, 0, newArray2, i, j);
                                levels = newArray2;
                            }
                        }
                        break;
                    }
                    // Packed levels, tag 90 (field 11 as length-delimited): a byte length followed
                    // by back-to-back varints.
                    case 90: {
                        int length = input.readRawVarint32();
                        // pushLimit bounds reads to the packed payload so getBytesUntilLimit()
                        // reaches zero at its end; popLimit below restores the previous limit.
                        int oldLimit = input.pushLimit(length);
                        int arrayLength = 0;
                        int startPos = input.getPosition();
                        // The first pass only counts accepted values 0 to 3 so the combined array
                        // can be allocated at its exact size.
                        while (input.getBytesUntilLimit() > 0) {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    arrayLength++;
                                    break;
                            }
                        }
                        // When no value was accepted, the counting pass has already consumed the
                        // payload, so levels is left untouched and parsing resumes after it.
                        if (arrayLength != 0) {
                            // Rewinding to the payload start lets the second pass reread the same
                            // varints; the limit still stands, so that pass stops at the same end.
                            input.rewindToPosition(startPos);
                            int i = levels == null ? 0 : levels.length;
                            int[] newArray = new int[i + arrayLength];
                            if (i != 0) {
                                java.lang.System.arraycopy(levels, 0, newArray, 0, i);
                            }
                            // The second pass appends accepted values after existing levels; e.g.
                            // existing {0} with payload 3, 9, 1 counts 2, allocates 3 slots and
                            // yields {0, 3, 1}.
                            while (input.getBytesUntilLimit() > 0) {
                                int value = input.readInt32();
                                switch (value) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                        newArray[i++] = value;
                                        break;
                                }
                            }
                            levels = newArray;
                        }
                        // Restores the outer limit on both paths, including when nothing was
                        // accepted.
                        input.popLimit(oldLimit);
                        break;
                    }
                }
            }
        }

        /**
         * Emits fields in number order under the same presence tests as computeSerializedSize();
         * repeated fields are written one tag per element.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
            if (timestamp != 0L) {
                output.writeInt64(1, timestamp);
            }
            if (!title.equals("")) {
                output.writeString(2, title);
            }
            if (!url.equals("")) {
                output.writeString(3, url);
            }
            if (!author.equals("")) {
                output.writeString(4, author);
            }
            if (!summary.equals("")) {
                output.writeString(5, summary);
            }
            if (!language.equals("")) {
                output.writeString(6, language);
            }
            if (!category.equals("")) {
                output.writeString(7, category);
            }
            if (!source.equals("")) {
                output.writeString(8, source);
            }
            if (tags != null && tags.length > 0) {
                for (int i = 0; i < tags.length; i++) {
                    String element = tags[i];
                    if (element != null) {
                        output.writeString(9, element);
                    }
                }
            }
            if (labels != null && labels.length > 0) {
                for (int i = 0; i < labels.length; i++) {
                    String element = labels[i];
                    if (element != null) {
                        output.writeString(10, element);
                    }
                }
            }
            // Levels are written unpacked under tag 88 whether they arrived packed under tag 90 or
            // unpacked under tag 88.
            if (levels != null && levels.length > 0) {
                for (int i = 0; i < levels.length; i++) {
                    int element = levels[i];
                    output.writeInt32(11, element);
                }
            }
            super.writeTo(output);
        }
    }
}

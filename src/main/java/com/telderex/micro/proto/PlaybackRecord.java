/*
 * Holds one playback record as a protobuf nano message and converts it to and from the wire
 * format. clear() sets every field to its default. computeSerializedSize() and writeTo() walk the
 * fields in the same order and skip the same default values. mergeFrom() reads tags until the end
 * of input and fills the fields in place. Fields 13 and 18 are repeated nested messages whose
 * element classes share their empty arrays across instances. The size method and writeTo must stay
 * matched field by field, because a caller that nests this record writes the computed size as the
 * length prefix before the bytes writeTo produces.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Field numbers 1 to 18 follow declaration order, from sessionId to events. String fields must
 * never be null, since both the size path and the write path call equals on them.
 */
public final class PlaybackRecord extends MessageNano {
    public String sessionId;
    public int bitrate;
    public int networkType;
    public long durationMs;
    public String pageUrl;
    public String referrer;
    public String title;
    public int errorCode;
    public String appVersion;
    public String deviceModel;
    public String osVersion;
    public String channel;
    public TimedLabelMessage[] segments;
    public long timestampMs;
    public int status;
    public String userId;
    public String extra;
    public ItemInfo[] events;

    public PlaybackRecord() {
        clear();
    }

    public PlaybackRecord clear() {
        // Strings reset to the empty string rather than null, which the equals("") checks in
        // computeSerializedSize and writeTo need; a field at its default is then left off the
        // wire.
        this.sessionId = "";
        this.bitrate = 0;
        this.networkType = 0;
        this.durationMs = 0L;
        this.pageUrl = "";
        this.referrer = "";
        this.title = "";
        this.errorCode = 0;
        this.appVersion = "";
        this.deviceModel = "";
        this.osVersion = "";
        this.channel = "";
        // Shared empty array, created once under the nano lock
        if (TimedLabelMessage.emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (TimedLabelMessage.emptyArray == null) {
                    TimedLabelMessage.emptyArray = new TimedLabelMessage[0];
                }
            }
        }
        // Every cleared record points at the same zero-length array, which holds no elements to
        // change; mergeFrom replaces it with a fresh array instead of writing into it.
        this.segments = TimedLabelMessage.emptyArray;
        this.timestampMs = 0L;
        this.status = 0;
        this.userId = "";
        this.extra = "";
        if (ItemInfo._emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (ItemInfo._emptyArray == null) {
                    ItemInfo._emptyArray = new ItemInfo[0];
                }
            }
        }
        this.events = ItemInfo._emptyArray;
        // -1 marks the cached size as not yet computed, so the next size query recomputes it after
        // the reset.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        // Starts from the base class size and adds each non-default field. For example, sessionId
        // "abc" adds 1 tag byte, 1 length byte and 3 data bytes, for 5 in all.
        int cached = super.computeSerializedSize();
        if (!this.sessionId.equals("")) {
            cached += CodedOutputByteBufferNano.computeStringSize(1, this.sessionId);
        }
        if (this.bitrate != 0) {
            // uint32 encoding treats a negative bitrate as a large unsigned value costing 5 bytes,
            // while the int32 fields below sign-extend negatives to 10 bytes.
            cached += CodedOutputByteBufferNano.computeUInt32Size(2, this.bitrate);
        }
        if (this.networkType != 0) {
            cached += CodedOutputByteBufferNano.computeInt32Size(3, this.networkType);
        }
        if (this.durationMs != 0L) {
            cached += CodedOutputByteBufferNano.computeInt64Size(4, this.durationMs);
        }
        if (!this.pageUrl.equals("")) {
            cached += CodedOutputByteBufferNano.computeStringSize(5, this.pageUrl);
        }
        if (!this.referrer.equals("")) {
            cached += CodedOutputByteBufferNano.computeStringSize(6, this.referrer);
        }
        if (!this.title.equals("")) {
            cached += CodedOutputByteBufferNano.computeStringSize(7, this.title);
        }
        if (this.errorCode != 0) {
            cached += CodedOutputByteBufferNano.computeUInt32Size(8, this.errorCode);
        }
        if (!this.appVersion.equals("")) {
            cached += CodedOutputByteBufferNano.computeStringSize(9, this.appVersion);
        }
        if (!this.deviceModel.equals("")) {
            cached += CodedOutputByteBufferNano.computeStringSize(10, this.deviceModel);
        }
        if (!this.osVersion.equals("")) {
            cached += CodedOutputByteBufferNano.computeStringSize(11, this.osVersion);
        }
        if (!this.channel.equals("")) {
            cached += CodedOutputByteBufferNano.computeStringSize(12, this.channel);
        }
        // Null elements are skipped here and in writeTo alike, so an array like [a, null, b]
        // counts and writes only two entries of field 13.
        if (this.segments != null && this.segments.length > 0) {
            for (TimedLabelMessage item : this.segments) {
                if (item != null) {
                    cached += CodedOutputByteBufferNano.computeMessageSize(13, item);
                }
            }
        }
        if (this.timestampMs != 0L) {
            cached += CodedOutputByteBufferNano.computeInt64Size(14, this.timestampMs);
        }
        if (this.status != 0) {
            cached += CodedOutputByteBufferNano.computeInt32Size(15, this.status);
        }
        if (!this.userId.equals("")) {
            cached += CodedOutputByteBufferNano.computeStringSize(16, this.userId);
        }
        if (!this.extra.equals("")) {
            cached += CodedOutputByteBufferNano.computeStringSize(17, this.extra);
        }
        if (this.events != null && this.events.length > 0) {
            for (ItemInfo item : this.events) {
                if (item != null) {
                    cached += CodedOutputByteBufferNano.computeMessageSize(18, item);
                }
            }
        }
        return cached;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        int tag;
        // readTag returns 0 at the end of input, which ends the loop. Each case label is the field
        // number times 8 plus the wire type, so 10 is field 1 as a length-delimited string and 16
        // is field 2 as a varint. Scalar and string fields overwrite any earlier value, so the
        // last occurrence wins.
        while ((tag = input.readTag()) != 0) {
            switch (tag) {
                case 10:
                    this.sessionId = input.readString();
                    break;
                case 16:
                    this.bitrate = input.readUInt32();
                    break;
                case 24: {
                    int value = input.readInt32();
                    // Only 0, 1 and 2 are accepted. Any other value, such as 7, is read and
                    // dropped, and networkType keeps whatever it held before.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                            this.networkType = value;
                            break;
                    }
                    break;
                }
                case 32:
                    this.durationMs = input.readInt64();
                    break;
                case 42:
                    this.pageUrl = input.readString();
                    break;
                case 50:
                    this.referrer = input.readString();
                    break;
                case 58:
                    this.title = input.readString();
                    break;
                case 64:
                    this.errorCode = input.readUInt32();
                    break;
                case 74:
                    this.appVersion = input.readString();
                    break;
                case 82:
                    this.deviceModel = input.readString();
                    break;
                case 90:
                    this.osVersion = input.readString();
                    break;
                case 98:
                    this.channel = input.readString();
                    break;
                // 106 = 13*8+2. New elements are appended after any existing segments, so several
                // runs of field 13 add up rather than replace each other. The last element is read
                // after the loop so no further input.readTag() call follows it.
                case 106: {
                    // getRepeatedFieldArrayLength counts the consecutive entries with tag 106
                    // starting at the current one. With 2 segments already held and 3 incoming,
                    // newArray has 5 slots and indices 2 to 4 get filled.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 106);
                    int index = (this.segments == null) ? 0 : this.segments.length;
                    TimedLabelMessage[] newArray = new TimedLabelMessage[index + arrayLength];
                    if (index != 0) System.arraycopy(this.segments, 0, newArray, 0, index);
                    // The loop fills every slot but the last and consumes the tag between entries.
                    // In the 2-plus-3 example it reads indices 2 and 3 and leaves index 4 for the
                    // steps after it.
                    while (index < newArray.length - 1) {
                        newArray[index] = new TimedLabelMessage();
                        input.readMessage(newArray[index]);
                        input.readTag();
                        ++index;
                    }
                    newArray[index] = new TimedLabelMessage();
                    input.readMessage(newArray[index]);
                    this.segments = newArray;
                    break;
                }
                case 112:
                    this.timestampMs = input.readInt64();
                    break;
                case 120: {
                    int value = input.readInt32();
                    // Same 0-to-2 filter as networkType: an out-of-range status is discarded and
                    // the earlier value stays.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                            this.status = value;
                            break;
                    }
                    break;
                }
                // Fields 16 and up need two-byte tags, so 130 is field 16 and 138 is field 17,
                // both length-delimited.
                case 130:
                    this.userId = input.readString();
                    break;
                case 138:
                    this.extra = input.readString();
                    break;
                case 146: {
                    // Same append pattern as field 13, applied to events under tag 146 (field 18,
                    // length-delimited). Existing events are copied first, and each incoming one
                    // is parsed into a new ItemInfo.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 146);
                    int index = (this.events == null) ? 0 : this.events.length;
                    ItemInfo[] newArray = new ItemInfo[index + arrayLength];
                    if (index != 0) System.arraycopy(this.events, 0, newArray, 0, index);
                    while (index < newArray.length - 1) {
                        newArray[index] = new ItemInfo();
                        input.readMessage(newArray[index]);
                        input.readTag();
                        ++index;
                    }
                    newArray[index] = new ItemInfo();
                    input.readMessage(newArray[index]);
                    this.events = newArray;
                    break;
                }
                // When WireFormatNano.parseUnknownField returns false, the merge stops at once and keeps the
                // fields already read.
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Fields go out in ascending field-number order with the same default checks as
        // computeSerializedSize, so the byte count written matches the computed size.
        if (!this.sessionId.equals("")) {
            output.writeString(1, this.sessionId);
        }
        if (this.bitrate != 0) {
            output.writeUInt32(2, this.bitrate);
        }
        if (this.networkType != 0) {
            output.writeInt32(3, this.networkType);
        }
        if (this.durationMs != 0L) {
            output.writeInt64(4, this.durationMs);
        }
        if (!this.pageUrl.equals("")) {
            output.writeString(5, this.pageUrl);
        }
        if (!this.referrer.equals("")) {
            output.writeString(6, this.referrer);
        }
        if (!this.title.equals("")) {
            output.writeString(7, this.title);
        }
        if (this.errorCode != 0) {
            output.writeUInt32(8, this.errorCode);
        }
        if (!this.appVersion.equals("")) {
            output.writeString(9, this.appVersion);
        }
        if (!this.deviceModel.equals("")) {
            output.writeString(10, this.deviceModel);
        }
        if (!this.osVersion.equals("")) {
            output.writeString(11, this.osVersion);
        }
        if (!this.channel.equals("")) {
            output.writeString(12, this.channel);
        }
        if (this.segments != null && this.segments.length > 0) {
            for (TimedLabelMessage item : this.segments) {
                if (item != null) {
                    output.writeMessage(13, item);
                }
            }
        }
        if (this.timestampMs != 0L) {
            output.writeInt64(14, this.timestampMs);
        }
        if (this.status != 0) {
            output.writeInt32(15, this.status);
        }
        if (!this.userId.equals("")) {
            output.writeString(16, this.userId);
        }
        if (!this.extra.equals("")) {
            output.writeString(17, this.extra);
        }
        if (this.events != null && this.events.length > 0) {
            for (ItemInfo item : this.events) {
                if (item != null) {
                    output.writeMessage(18, item);
                }
            }
        }
        // Whatever the base class holds is appended after the known fields.
        super.writeTo(output);
    }
}

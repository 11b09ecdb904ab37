/*
 * Describes a room with thirteen protobuf fields: a player, a timestamp and duration, an int kind,
 * four strings, a repeated list of KeyValue slots, start and end times, a TripleCounter and an
 * active flag. clear sets every field to its default and shares one empty KeyValue array across
 * instances. computeSerializedSize and writeTo walk fields 1 to 13 in the same order with the same
 * skip tests. mergeFrom reads them back, keeping only the known kind values and appending each run
 * of slot entries to the array already present.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class RoomDetail extends MessageNano {

    public PlayerInfo player;
    public long timestamp;
    public int kind;
    public long duration;
    public String title;
    public String subtitle;
    public String url;
    public String description;
    public KeyValue[] slots;
    public long startTime;
    public long endTime;
    public TripleCounter settings;
    public boolean active;

    public RoomDetail() {
        clear();
    }

    /**
     * The shared empty array has length 0, so nothing can be stored into it; mergeFrom always
     * builds a new array for slots instead of writing into the current one.
     */
    public RoomDetail clear() {
        player = null;
        timestamp = 0L;
        kind = 0;
        duration = 0L;
        title = "";
        subtitle = "";
        url = "";
        description = "";
        // shared empty array, created once under the library's lock
        if (KeyValue.cached == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (KeyValue.cached == null) {
                    KeyValue.cached = new KeyValue[0];
                }
            }
        }
        slots = KeyValue.cached;
        startTime = 0L;
        endTime = 0L;
        settings = null;
        active = false;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (player != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, player);
        }
        if (timestamp != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, timestamp);
        }
        if (kind != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, kind);
        }
        if (duration != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(4, duration);
        }
        // clear resets the strings to "", so equals never sees null unless a caller assigns it,
        // and an empty string is not sent.
        if (!title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, title);
        }
        if (!subtitle.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, subtitle);
        }
        if (!url.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, url);
        }
        if (!description.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, description);
        }
        // Each non-null slot adds its own key and length-prefixed body under field 9. Null entries
        // are skipped here and in writeTo, so both totals agree.
        if (slots != null && slots.length > 0) {
            for (int i = 0; i < slots.length; i++) {
                KeyValue element = slots[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(9, element);
                }
            }
        }
        if (startTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(10, startTime);
        }
        if (endTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(11, endTime);
        }
        if (settings != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(12, settings);
        }
        // Only true is written; false is the default and costs no bytes.
        if (active) {
            size += CodedOutputByteBufferNano.computeBoolSize(13, active);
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
                // Tag 16 is field 2 as a varint. Each numbered case here is the field number
                // shifted left three bits plus the wire type, e.g. 98 = (12<<3)|2.
                case 16: {
                    timestamp = input.readInt64();
                    break;
                }
                case 24: {
                    // only values 0, 1 and 2 are accepted
                    int value = input.readInt32();
                    // A value outside that range is read and discarded, and kind keeps its
                    // previous value; for example, kind 1 followed by an input of 7 stays 1.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                            kind = value;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 32: {
                    duration = input.readInt64();
                    break;
                }
                case 42: {
                    title = input.readString();
                    break;
                }
                case 50: {
                    subtitle = input.readString();
                    break;
                }
                case 58: {
                    url = input.readString();
                    break;
                }
                case 66: {
                    description = input.readString();
                    break;
                }
                case 74: {
                    // Counts how many field-9 entries follow in a row, starting with the one whose
                    // tag was just read, then rewinds so they can be read here; for example, three
                    // consecutive entries give an arrayLength of 3.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
                    // Existing entries are kept and the new ones appended after them. With 2 slots
                    // already present and 3 in the run, newArray has 5 places and filling starts
                    // at index 2.
                    int i = slots == null ? 0 : slots.length;
                    KeyValue[] newArray = new KeyValue[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(slots, 0, newArray, 0, i);
                    }
                    // After each entry but the last, the next tag is consumed, and the count
                    // guarantees it is 74 again. The last entry is read without that call, so the
                    // outer loop's readTag sees whatever tag follows the run.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new KeyValue();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new KeyValue();
                    input.readMessage(newArray[i]);
                    slots = newArray;
                    break;
                }
                case 80: {
                    startTime = input.readInt64();
                    break;
                }
                case 88: {
                    endTime = input.readInt64();
                    break;
                }
                case 98: {
                    if (settings == null) {
                        settings = new TripleCounter();
                    }
                    input.readMessage(settings);
                    break;
                }
                case 104: {
                    active = input.readBool();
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
     * Fields go out in number order, each under the same test computeSerializedSize used, so the
     * length prefix an enclosing message writes matches these bytes.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (player != null) {
            output.writeMessage(1, player);
        }
        if (timestamp != 0L) {
            output.writeInt64(2, timestamp);
        }
        if (kind != 0) {
            output.writeInt32(3, kind);
        }
        if (duration != 0L) {
            output.writeInt64(4, duration);
        }
        if (!title.equals("")) {
            output.writeString(5, title);
        }
        if (!subtitle.equals("")) {
            output.writeString(6, subtitle);
        }
        if (!url.equals("")) {
            output.writeString(7, url);
        }
        if (!description.equals("")) {
            output.writeString(8, description);
        }
        // Writes a separate field-9 record for each non-null slot, with no packing, which is the
        // shape mergeFrom's run-counting expects.
        if (slots != null && slots.length > 0) {
            for (int i = 0; i < slots.length; i++) {
                KeyValue element = slots[i];
                if (element != null) {
                    output.writeMessage(9, element);
                }
            }
        }
        if (startTime != 0L) {
            output.writeInt64(10, startTime);
        }
        if (endTime != 0L) {
            output.writeInt64(11, endTime);
        }
        if (settings != null) {
            output.writeMessage(12, settings);
        }
        if (active) {
            output.writeBool(13, active);
        }
        super.writeTo(output);
    }
}

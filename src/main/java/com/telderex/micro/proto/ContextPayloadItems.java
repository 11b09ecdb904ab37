/*
 * Extends the PlayerInfo and ErrorInfo pair with a repeated list of ItemAttachment messages in
 * field 3. clear points items at one shared zero-length array held in ItemAttachment.emptyArray,
 * so instances share it rather than each allocating its own. mergeFrom appends incoming items to
 * whatever array is present, while computeSerializedSize and writeTo emit each non-null element as
 * its own field-3 entry, in array order.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ContextPayloadItems extends MessageNano {
    // field 1
    public PlayerInfo context;
    // field 2
    public ErrorInfo payload;
    // field 3
    public ItemAttachment[] items;

    public ContextPayloadItems() { clear(); }

    public ContextPayloadItems clear() {
        context = null;
        payload = null;
        // shared empty array, created lazily once
        if (ItemAttachment.emptyArray == null) {
            // The field is volatile and checked again under the lock, so concurrent first calls to
            // clear create only one array.
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (ItemAttachment.emptyArray == null) ItemAttachment.emptyArray = new ItemAttachment[0];
            }
        }
        items = ItemAttachment.emptyArray;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (context != null) size += CodedOutputByteBufferNano.computeMessageSize(1, context);
        if (payload != null) size += CodedOutputByteBufferNano.computeMessageSize(2, payload);
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                ItemAttachment e = items[i];
                // Null slots are skipped, so the size matches writeTo, which also skips them.
                if (e != null) size += CodedOutputByteBufferNano.computeMessageSize(3, e);
            }
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) return this;
            switch (tag) {
                case 10: { // context
                    if (context == null) context = new PlayerInfo();
                    input.readMessage(context);
                    break;
                }
                case 18: { // payload
                    if (payload == null) payload = new ErrorInfo();
                    input.readMessage(payload);
                    break;
                }
                case 26: { // items (repeated)
                    // Counts how many consecutive field-3 entries start here, so one array can
                    // hold all of them; for example, 2 existing items and 3 new ones give an array
                    // of 5, with the first 2 copied over.
                    int arrayLengthItems = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    int i = items == null ? 0 : items.length;
                    ItemAttachment[] newItems = new ItemAttachment[i + arrayLengthItems];
                    if (i != 0) System.arraycopy(items, 0, newItems, 0, i);
                    for (; i < newItems.length - 1; i++) {
                        newItems[i] = new ItemAttachment();
                        input.readMessage(newItems[i]);
                        // Consumes the tag before each following element, which the count
                        // guarantees is another 26; the last element is read without this so the
                        // outer readTag sees the next field.
                        input.readTag();
                    }
                    newItems[i] = new ItemAttachment();
                    input.readMessage(newItems[i]);
                    items = newItems;
                    break;
                }
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (context != null) output.writeMessage(1, context);
        if (payload != null) output.writeMessage(2, payload);
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                ItemAttachment e = items[i];
                if (e != null) output.writeMessage(3, e);
            }
        }
        super.writeTo(output);
    }
}

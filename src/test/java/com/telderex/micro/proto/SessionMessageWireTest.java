/*
 * Builds a nested launch request, encodes it with the javanano runtime, decodes it and compares
 * fields, then does the same for a reply frame. Each inner message is serialised into
 * ByteBlob.data, so decoding takes two steps: the ByteBlob first, then its data into a fresh
 * RoomDetail or DetailedRecord. Negative values, a 64-bit timestamp, a repeated field with an
 * empty element and a boolean all cover different encodings.
 */
package com.telderex.micro.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

/**
 * The launch request the game session sends (command 7, a RoomDetail in a ByteBlob) and the reply
 * it reads (command 8, a DetailedRecord) go through the real javanano runtime and come back whole.
 */
public class SessionMessageWireTest {

    @Test
    public void launchRequestAndItsReplySurviveEncodeAndDecode() throws Exception {
        PlayerInfo player = new PlayerInfo();
        player.avatarUrl = "req-42";
        player.name = "alice";
        KeyValue pad = new KeyValue();
        pad.kind = 1;
        pad.index = 3;
        pad.label = "pad";
        TripleCounter settings = new TripleCounter();
        settings.first = 1280;
        // Negative values check that signed ints come back with their sign.
        settings.second = -1;
        settings.third = 60;
        RoomDetail detail = new RoomDetail();
        detail.player = player;
        detail.timestamp = 1_700_000_000_123L;
        detail.kind = 2;
        detail.duration = 3600L;
        detail.title = "title";
        detail.url = "{\"model\":\"x\"}";
        detail.description = "session-9";
        // The empty KeyValue still counts as an element, so two come back.
        detail.slots = new KeyValue[] {pad, new KeyValue()};
        detail.endTime = 65535L;
        detail.settings = settings;
        detail.active = true;
        ByteBlob request = new ByteBlob();
        request.first = 7;
        request.second = -5;
        request.data = MessageNano.toByteArray(detail);

        byte[] wire = MessageNano.toByteArray(request);
        // A tag byte is field number times 8 plus wire type: 1 * 8 + 5 = 13, wire type 5 being
        // fixed32, and field 1 is written first.
        assertEquals(13, wire[0]); // field 1, fixed32

        ByteBlob got = MessageNano.mergeFrom(new ByteBlob(), wire);
        assertEquals(7, got.first);
        assertEquals(-5, got.second);
        RoomDetail back = MessageNano.mergeFrom(new RoomDetail(), got.data);
        assertEquals("req-42", back.player.avatarUrl);
        assertEquals("alice", back.player.name);
        assertEquals(1_700_000_000_123L, back.timestamp);
        assertEquals(2, back.kind);
        assertEquals("{\"model\":\"x\"}", back.url);
        assertEquals(2, back.slots.length);
        assertEquals("pad", back.slots[0].label);
        assertEquals(3, back.slots[0].index);
        assertEquals(65535L, back.endTime);
        assertEquals(-1, back.settings.second);
        assertTrue(back.active);
        // Encoding the decoded detail again gives the same bytes, so the fields not asserted one
        // by one also survived.
        assertArrayEquals(request.data, MessageNano.toByteArray(back));

        ErrorInfo status = new ErrorInfo();
        status.code = 1002;
        status.message = "busy";
        status.retryCount = 2;
        DetailedRecord reply = new DetailedRecord();
        reply.context = back.player;
        reply.payload = status;
        // back.timestamp + 1 gives 1_700_000_000_124, checked after decoding.
        reply.timestamp = back.timestamp + 1;
        reply.label = "ok";
        ByteBlob frame = new ByteBlob();
        frame.first = 8;
        frame.data = MessageNano.toByteArray(reply);

        // The frame's second field is left at its default value.
        ByteBlob read = MessageNano.mergeFrom(new ByteBlob(), MessageNano.toByteArray(frame));
        assertEquals(8, read.first);
        DetailedRecord replyBack = MessageNano.mergeFrom(new DetailedRecord(), read.data);
        assertEquals("req-42", replyBack.context.avatarUrl);
        assertEquals(1002, replyBack.payload.code);
        assertEquals("busy", replyBack.payload.message);
        assertEquals(2, replyBack.payload.retryCount);
        assertEquals(1_700_000_000_124L, replyBack.timestamp);
        assertEquals("ok", replyBack.label);
    }
}

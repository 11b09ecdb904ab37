package com.telderex.micro.common;

import com.telderex.micro.bootstrap.PacketParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds the packets that PacketParser takes apart: a 12-byte big-endian header (short type, short
 * sequence, long id) followed by the JSON text. The sequence counts up within 14 bits and the id is
 * the send time in ms.
 */
public class BridgeEncoder {
    /** Type of a data packet; 3 is the acknowledgement. */
    public static final short TYPE_DATA = 1;

    private final AtomicInteger seq = new AtomicInteger();

    public byte[] encode(String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer packet = ByteBuffer.allocate(12 + body.length);
        packet.order(ByteOrder.BIG_ENDIAN);
        packet.putShort(TYPE_DATA);
        packet.putShort((short) (seq.incrementAndGet() & PacketParser.MASK_14BIT));
        packet.putLong(System.currentTimeMillis());
        packet.put(body);
        return packet.array();
    }
}

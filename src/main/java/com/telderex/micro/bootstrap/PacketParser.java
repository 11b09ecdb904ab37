package com.telderex.micro.bootstrap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 解析加入到数据包“头部”的信息。
 */
public class PacketParser {

    /**
     * 14 位掩码常量。
     */
    public static short MASK_14BIT = 0x3FFF;

    /**
     * 拆解数据包，得到 MessageKey 和 Payload。
     *
     * @param bytes  未解析的头部字段 --> 2 Bytes
     *               msgId --short--> 2 Bytes
     *               time --long--> 8 Bytes
     *               data
     * @return 返回值第 1 个元素为 msgKey，第 2 个元素为数据字符串。
     */
    public static String[] splitPacket(byte[] bytes) {
        // Needs at least 12 header bytes (2 + 2 + 8). Shorter input throws
        // BufferUnderflowException.
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.getShort(); // 因为不使用，所以不解析这段数据。

        // msgKey 由 msgId 与时间（十六进制）组成：msgId-time
        short msgId = bb.getShort();
        long time = bb.getLong();

        // A negative msgId is sign-extended, so -1 gives "ffffffff". msgId 0x12 with time 0x1A
        // gives "12-1a".
        final String msgKey = Integer.toHexString(msgId) + "-" + Long.toHexString(time);

        byte[] jsonBytes = new byte[bytes.length - 2 - 2 - 8];
        bb.get(jsonBytes);
        // Decodes with the platform default charset.
        String jsonStr = new String(jsonBytes);
        return new String[]{msgKey, jsonStr};
    }
}

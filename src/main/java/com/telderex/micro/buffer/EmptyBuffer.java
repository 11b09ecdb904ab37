/*
 * Supplies a new zero-capacity ByteBuffer on each call rather than a shared instance.
 */
package com.telderex.micro.buffer;

import java.nio.ByteBuffer;

public class EmptyBuffer {
    public static ByteBuffer empty() {
        return ByteBuffer.allocate(0);
    }
}

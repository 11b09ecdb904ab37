/*
 * Reads a file read-only, locates a block in it and parses that block into buffers keyed by
 * integer. It then decodes the buffer stored under one key as UTF-8. Any read or parse failure, a
 * missing entry or a failed decode makes readFile return null rather than throw.
 */
package com.telderex.micro.fileio;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class FileTextReader {
    public static String readFile(File file) {
        String result = null;
        Map<Integer, ByteBuffer> integerByteBufferMap = null;
        RandomAccessFile randFile = null;
        FileChannel channel = null;
        try {
            randFile = new RandomAccessFile(file, "r");
            channel = randFile.getChannel();
            integerByteBufferMap = BlockReader.parseEntries(BlockReader.findBlock(channel).first);
        } catch (IOException | FileReadException ignored) {
            // unreadable file or missing block: no text
        } finally {
            // Both the channel and the file are closed whether or not parsing succeeded. Each
            // close failure is swallowed separately, so one failing close never skips the other.
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                    // nothing to do when closing fails
                }
            }

            if (randFile != null) {
                try {
                    randFile.close();
                } catch (IOException ignored) {
                    // nothing to do when closing fails
                }
            }
        }

        byte[] bytes = null;
        if (integerByteBufferMap != null) {
            // entry holding the text
            ByteBuffer byteBuffer = integerByteBufferMap.get(1903654775);
            if (byteBuffer != null) {
                // array() only succeeds on a buffer backed by an in-memory array, so reading it
                // after the channel is closed does not touch the file.
                int arrayOffset = byteBuffer.arrayOffset();
                // Copies only the bytes between position and limit, shifted by the buffer's offset
                // into its backing array. For example, offset 4, position 2 and limit 10 copy
                // array indices 6 to 13, eight bytes.
                bytes = Arrays.copyOfRange(byteBuffer.array(), arrayOffset + byteBuffer.position(), arrayOffset + byteBuffer.limit());
            }
        }

        if (bytes != null) {
            try {
                result = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}

package com.telderex.micro.fileio;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the APK Signing Block, which stands right before the zip's central directory:
 * <pre>
 *   uint64 size (of what follows this field)
 *   pairs: uint64 length, uint32 id, (length - 4) bytes of value
 *   uint64 size (the same)
 *   16 bytes "APK Sig Block 42"
 * </pre>
 * All numbers are little-endian. The central directory's offset comes from the zip's End of
 * Central Directory record at the end of the file.
 */
final class BlockReader {
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_CD_OFFSET_FIELD = 16;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final int FOOTER_SIZE = 24; // size field + magic

    private BlockReader() {
    }

    /**
     * The block's pairs section and the block's offset in the file.
     *
     * @throws FileReadException when the file is no zip or holds no signing block
     */
    static Pair<ByteBuffer, Long> findBlock(FileChannel channel) throws IOException, FileReadException {
        long cdOffset = centralDirectoryOffset(channel);
        if (cdOffset < FOOTER_SIZE + 8) {
            throw new FileReadException("no APK signing block before the central directory");
        }
        ByteBuffer footer = read(channel, cdOffset - FOOTER_SIZE, FOOTER_SIZE);
        long sizeInFooter = footer.getLong(0);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new FileReadException("no APK signing block magic");
        }
        // the first size field is not counted in the size
        long blockOffset = cdOffset - sizeInFooter - 8;
        if (sizeInFooter < FOOTER_SIZE || sizeInFooter > Integer.MAX_VALUE - 8 || blockOffset < 0) {
            throw new FileReadException("bad APK signing block size " + sizeInFooter);
        }
        ByteBuffer block = read(channel, blockOffset, (int) (sizeInFooter + 8));
        if (block.getLong(0) != sizeInFooter) {
            throw new FileReadException("APK signing block sizes differ");
        }
        block.position(8);
        block.limit(block.capacity() - FOOTER_SIZE);
        ByteBuffer pairs = block.slice();
        pairs.order(ByteOrder.LITTLE_ENDIAN);
        return new Pair<>(pairs, blockOffset);
    }

    /**
     * The values of the pairs section by id; each value is a slice of the given buffer.
     *
     * @throws FileReadException when a pair's length runs past the section
     */
    static Map<Integer, ByteBuffer> parseEntries(ByteBuffer pairs) throws FileReadException {
        ByteBuffer in = pairs.duplicate();
        in.order(ByteOrder.LITTLE_ENDIAN);
        Map<Integer, ByteBuffer> entries = new LinkedHashMap<>();
        while (in.hasRemaining()) {
            if (in.remaining() < 8) {
                throw new FileReadException("truncated APK signing block pair");
            }
            long length = in.getLong();
            if (length < 4 || length > in.remaining()) {
                throw new FileReadException("bad APK signing block pair length " + length);
            }
            int id = in.getInt();
            int valueLength = (int) (length - 4);
            ByteBuffer value = in.slice();
            value.limit(valueLength);
            value.order(ByteOrder.LITTLE_ENDIAN);
            entries.put(id, value);
            in.position(in.position() + valueLength);
        }
        return entries;
    }

    /** Finds the End of Central Directory record (it may carry a comment) and reads its offset. */
    private static long centralDirectoryOffset(FileChannel channel) throws IOException, FileReadException {
        long fileSize = channel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new FileReadException("file too short for a zip");
        }
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xFFFF);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        for (int pos = tailSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) == EOCD_SIGNATURE) {
                int commentLength = tail.getShort(pos + 20) & 0xFFFF;
                if (pos + EOCD_MIN_SIZE + commentLength == tailSize) {
                    return tail.getInt(pos + EOCD_CD_OFFSET_FIELD) & 0xFFFFFFFFL;
                }
            }
        }
        throw new FileReadException("no zip end of central directory");
    }

    private static ByteBuffer read(FileChannel channel, long offset, int size) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(size);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        while (buf.hasRemaining()) {
            if (channel.read(buf, offset + buf.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buf.flip();
        return buf;
    }
}

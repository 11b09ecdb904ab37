/*
 * Checks that FileTextReader.readFile returns the channel JSON stored in an APK Signing Block
 * entry, and null otherwise. The test APKs are built in memory. zip makes a one-entry archive and
 * pair encodes an ID-value pair. withSigningBlock inserts a signing block before the central
 * directory and patches the end record so the directory offset stays right. The negative test
 * covers four cases: no block, a block without the channel entry, a file that is not a zip, and a
 * missing file.
 */
package com.telderex.micro.fileio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The channel of an installed APK: the JSON that MicroManager reads from the APK Signing Block
 * entry 0x71777777.
 */
public class FileTextReaderTest {
    /**
     * The entry ID whose value the reader must return.
     */
    private static final int CHANNEL_ID = 0x71777777;
    /**
     * The v2 signature entry ID, used here as an entry the reader must skip.
     */
    private static final int V2_SIGNATURE_ID = 0x7109871a;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsChannelFromSigningBlock() throws IOException {
        String channelJson = "{\"channel\":\"store_7\",\"sub\":\"a\"}";
        // A comment makes the end record longer than 22 bytes, so withSigningBlock has to search
        // backwards for its signature.
        byte[] zip = zip("zip comment");
        byte[] apk = withSigningBlock(zip,
                pair(V2_SIGNATURE_ID, new byte[] {1, 2, 3, 4, 5}),
                pair(CHANNEL_ID, channelJson.getBytes(StandardCharsets.UTF_8)));
        File file = folder.newFile("game.apk");
        Files.write(file.toPath(), apk);

        // The reader must return the value bytes alone, without the length and ID prefix.
        assertEquals(channelJson, FileTextReader.readFile(file));
    }

    @Test
    public void noTextWithoutBlockOrEntry() throws IOException {
        File plain = folder.newFile("plain.apk");
        Files.write(plain.toPath(), zip(""));
        assertNull(FileTextReader.readFile(plain));

        File otherEntry = folder.newFile("signed.apk");
        Files.write(otherEntry.toPath(), withSigningBlock(zip(""), pair(V2_SIGNATURE_ID, new byte[8])));
        assertNull(FileTextReader.readFile(otherEntry));

        File notZip = folder.newFile("text.apk");
        Files.write(notZip.toPath(), "not a zip at all, just text".getBytes(StandardCharsets.UTF_8));
        assertNull(FileTextReader.readFile(notZip));

        // A file that does not exist yields null rather than an exception.
        assertNull(FileTextReader.readFile(new File(folder.getRoot(), "missing.apk")));
    }

    private static byte[] zip(String comment) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write("dex body".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
            // An empty comment is left unset so the end record is exactly the last 22 bytes.
            if (!comment.isEmpty()) {
                out.setComment(comment);
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] pair(int id, byte[] value) {
        // Layout: an 8-byte little-endian length covering the 4-byte ID plus the value, then the
        // ID, then the value. A 5-byte value gives length 9 and 17 bytes in all.
        ByteBuffer buf = ByteBuffer.allocate(12 + value.length).order(ByteOrder.LITTLE_ENDIAN);
        buf.putLong(4 + value.length).putInt(id).put(value);
        return buf.array();
    }

    /** Puts a signing block with the given pairs before the central directory, as apksigner does. */
    private static byte[] withSigningBlock(byte[] zip, byte[]... pairs) {
        // The end record is at least 22 bytes long, so the scan starts 22 bytes from the end and
        // moves back until it finds the record's signature.
        int eocd = zip.length - 22;
        while (ByteBuffer.wrap(zip, eocd, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() != 0x06054b50) {
            eocd--;
        }
        // Offset 16 in the end record holds where the central directory starts.
        int cdOffset = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(eocd + 16);

        int pairsLength = 0;
        for (byte[] p : pairs) {
            pairsLength += p.length;
        }
        // The size counts everything after the leading size field: the pairs, the trailing 8-byte
        // size and the 16-byte magic. In the first test the pairs are 17 and 43 bytes (31-byte
        // JSON), so size is 84 and the buffer is 92 bytes with the leading size.
        long size = pairsLength + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size);
        for (byte[] p : pairs) {
            block.put(p);
        }
        block.putLong(size);
        block.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));

        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // Entries first, then the block, then the central directory and end record, all shifted by
        // the block's length.
        out.put(zip, 0, cdOffset).put(block.array()).put(zip, cdOffset, zip.length - cdOffset);
        // The end record moved by the block length, so its offset field is now at eocd + capacity
        // + 16 and is rewritten to point at the shifted central directory.
        out.putInt(eocd + block.capacity() + 16, cdOffset + block.capacity());
        return out.array();
    }
}

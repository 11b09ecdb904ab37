/*
 * Runs the cloud image tasks end to end under Robolectric. Each test packs a task JSON into a
 * control packet and hands it to the shared control streamer, then checks the result against a
 * local PingServerStandIn HTTP server, the public DCIM directory, the intents started on the
 * activity, and toasts. Code 2 downloads a served image and saves it under a given name. Code 3
 * opens an image picker and posts the picked file to an upload URL. setUp binds the render target
 * to the activity before any task arrives, because code 3 starts its pick intent on that activity.
 */
package com.draletro.ui.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.core.controlstreamer.ControlPacket;
import com.draletro.core.controlstreamer.ControlStreamerProvider;
import com.draletro.play.api.LightPlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import stubs.PingServerStandIn;

/** The image tasks of the cloud side, run through the listener the play screen registers. */
@RunWith(RobolectricTestRunner.class)
public class ImageTaskTest {
    private PingServerStandIn server;
    private Activity activity;
    private ILightPlay lightPlay;

    @Before
    public void setUp() throws Exception {
        server = new PingServerStandIn();
        // Grants the storage write permission before any task runs, so codes 2 and 3 find it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        lightPlay = APIFactory.createILightPlay();
        // The view and activity bound here receive the ACTION_PICK intent for code 3, and the pick
        // result is later passed back through this same lightPlay instance.
        lightPlay.setRenderTarget(new LightPlayView(activity), activity);
    }

    @After
    public void tearDown() {
        // A new server is made in setUp for every test, so each test closes its own.
        server.close();
    }

    /**
     * Polls the condition for up to 10 000 ms, idling the main looper before each 20 ms sleep so
     * posted work such as toasts can run. On timeout it returns quietly and idles once more,
     * leaving the caller's assertions to report the failure.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A task as the game server sends it on the control socket. */
    private static void cloudTask(String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // Packet layout: a little-endian 2-byte type, a 2-byte body length, then the UTF-8 JSON. A
        // 60-byte body gives a 64-byte packet. The length is cast to a short, so it is carried
        // intact only up to 32 767 bytes.
        ByteBuffer packet = ByteBuffer.allocate(4 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        packet.putShort(ControlPacket.TYPE_CLOUD_TASK).putShort((short) body.length).put(body);
        // The whole backing array is passed with offset 0, so the packet starts at the array's
        // first byte.
        ControlStreamerProvider.getInstance().getControlStreamer().handleData(packet.array(), 0);
    }

    private static byte[] png() throws Exception {
        // Produces an 8 x 6 RGB image with one red pixel at (1, 1), encoded as PNG with desktop
        // ImageIO, so the served bytes are real decodable image data.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB);
        img.setRGB(1, 1, 0xff0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    @Test
    public void code2SavesTheServedImageInDcim() throws Exception {
        server.put("/img/cat.png", png());
        // fileUrl points at the local server and fileName is the name to save under; both are
        // spliced into the JSON as raw text.
        cloudTask("{\"code\":2,\"fileUrl\":\"" + server.httpUrl("/img/cat.png") + "\",\"fileName\":\"cat.png\"}");

        // This is the location the test expects: the child path DCIM/cat.png under the public DCIM
        // directory.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "DCIM/cat.png");
        // The download and save finish asynchronously, so the test waits for the success toast
        // before checking the file length.
        waitFor(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void code2RejectsANameOutsideTheAlbum() throws Exception {
        server.put("/img/cat.png", png());
        // The name ../evil.png climbs out of the album directory, and the task must refuse it.
        cloudTask("{\"code\":2,\"fileUrl\":\"" + server.httpUrl("/img/cat.png") + "\",\"fileName\":\"../evil.png\"}");

        // Any toast ends the wait. The test then requires the failure text and checks that no
        // evil.png was written directly under the public DCIM directory.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "evil.png").exists());
    }

    private PingServerStandIn.Received pickAndUpload(File picked) throws Exception {
        // The %s in the fileUrl template is where the upload file name ends up, as the path
        // asserted by the code 3 tests shows.
        cloudTask("{\"code\":3,\"fileUrl\":\"" + server.httpUrl("/upload/%s") + "\"}");
        // Idling lets the task's posted work start the pick intent before the test reads it from
        // the activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Feeds the picker result back with request code 1801, RESULT_OK and the picked file's
        // Uri, as the system would after a choice.
        lightPlay.onActivityResult(1801, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // Waits until the server has logged a request, then requires exactly one, and that it is a
        // POST.
        waitFor(() -> !server.received.isEmpty());
        List<PingServerStandIn.Received> got = server.received;
        assertEquals(1, got.size());
        assertEquals("POST", got.get(0).method);
        return got.get(0);
    }

    @Test
    public void code3PostsThePickedImageUnderItsEncodedName() throws Exception {
        File picked = new File(activity.getCacheDir(), "holiday.png");
        byte[] bytes = png();
        Files.write(picked.toPath(), bytes);

        PingServerStandIn.Received upload = pickAndUpload(picked);

        // The expected name is the file's base name, Base64-encoded URL-safe without wraps, with
        // the original extension appended, so holiday.png posts to /upload/<encoded holiday>.png.
        // The small PNG body must arrive byte for byte.
        String name = Base64.encodeToString("holiday".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        assertEquals("/upload/" + name + ".png", upload.path);
        assertArrayEquals(bytes, upload.body);
    }

    @Test
    public void code3CompressesAPickOver2MbFirst() throws Exception {
        // Builds a 2400 x 2400 noisy gradient. The fixed seed keeps the noise, and so the JPEG
        // size, the same on every run.
        int size = 2400;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Each pixel mixes a diagonal ramp with noise from -10 to +10, clamped to 0..255,
                // so the quality-1.0 JPEG stays large.
                int g = (x + y) * 255 / (2 * size) + random.nextInt(21) - 10;
                g = Math.max(0, Math.min(255, g));
                img.setRGB(x, y, (g << 16) | ((255 - g) << 8) | (x * 255 / size));
            }
        }
        File picked = new File(activity.getCacheDir(), "big.jpg");
        javax.imageio.ImageWriter writer = javax.imageio.ImageIO.getImageWritersByFormatName("jpeg").next();
        javax.imageio.ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(javax.imageio.ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(1.0f);
        try (javax.imageio.stream.ImageOutputStream out = javax.imageio.ImageIO.createImageOutputStream(picked)) {
            writer.setOutput(out);
            writer.write(null, new javax.imageio.IIOImage(img, null, null), param);
        }
        // Guards the premise: the pick must exceed 2048 * 1024 bytes, or the compression path
        // would not be exercised.
        assertTrue(picked.length() > 2048 * 1024);

        PingServerStandIn.Received upload = pickAndUpload(picked);

        // The posted body must be non-empty and no larger than 2048 * 1024 bytes, which shows it
        // was shrunk before upload.
        assertTrue("uploaded " + upload.body.length, upload.body.length > 0 && upload.body.length <= 2048 * 1024);
        String big = Base64.encodeToString("big".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        // The path must still end in .jpg but differ from the one built from "big", so the
        // compressed copy is posted under another name.
        assertTrue(upload.path, upload.path.endsWith(".jpg") && !upload.path.equals("/upload/" + big + ".jpg"));
    }
}

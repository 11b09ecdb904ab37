/*
 * Connects a CloudMessenger to the BridgeService that BridgeTestHarness installs and checks the
 * packet exchange over the bound service. The test pushes incoming packets with service.deliver
 * and takes the app's outgoing packets from service.sent. Messages reach the test through the
 * received queue as pairs of message id and payload. The message id is the packet's seq and id in
 * hex, joined by a dash.
 */
package com.telderex.bridge;

import static com.telderex.bridge.BridgeTestHarness.id;
import static com.telderex.bridge.BridgeTestHarness.packet;
import static com.telderex.bridge.BridgeTestHarness.seq;
import static com.telderex.bridge.BridgeTestHarness.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralmevex.ls.bridge.BridgeService;
import com.telderex.holder.BridgeHolder;
import com.telderex.micro.sdk.CloudMessenger;
import com.telderex.sdk.YiKeMessenger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BridgeClientTest {
    private BridgeService service;
    private YiKeMessenger messenger;
    /**
     * A blocking queue lets the test wait with a timeout for a message that may be delivered off
     * the test thread.
     */
    private final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        service = BridgeTestHarness.install(app);
        messenger = new CloudMessenger();
        messenger.init(app, (mid, payload) -> received.add(new String[]{mid, payload}));
    }

    @After
    public void tearDown() {
        messenger.release();
        // Clearing the process-wide bridge after release means the next test binds afresh instead
        // of reusing this one.
        BridgeHolder.instance = null;
    }

    @Test
    public void acknowledgesAPacketAndDeliversItsMessage() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Once the main looper has run the binding, exactly one listener is registered with the
        // service.
        assertEquals(1, service.listeners.size());

        service.deliver(packet(1, 5, 0x1234L, "{\"operationType\":\"x\"}"));

        byte[] ack = service.sent.poll();
        // The reply to a type-1 packet must be a type-3 packet with the same seq and id and an
        // empty body, 12 bytes in all.
        assertArrayEquals(packet(3, 5, 0x1234L, ""), ack);
        String[] message = received.poll(5, TimeUnit.SECONDS);
        // seq 5 and id 0x1234 give the message id "5-1234".
        assertEquals("5-1234", message[0]);
        assertEquals("{\"operationType\":\"x\"}", message[1]);
    }

    @Test
    public void sendWaitsUntilBoundAndTheFirstAckReportsIt() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        messenger.sendMessage("{\"a\":1}", (ok, mid) -> results.add(ok + " " + mid));
        // Nothing is queued right after sendMessage. next() then idles the main looper until the
        // bound service receives the packet.
        assertNull(service.sent.peek());

        byte[] sent = BridgeTestHarness.next(service);
        assertEquals(1, type(sent));
        assertEquals("{\"a\":1}", BridgeTestHarness.body(sent));
        assertTrue(results.isEmpty());

        byte[] ack = packet(3, seq(sent), id(sent), "");
        service.deliver(ack);
        // The same acknowledgement is delivered twice, but the callback must report success only
        // once, keyed by the sent packet's seq and id.
        service.deliver(ack);
        String key = Integer.toHexString(seq(sent)) + "-" + Long.toHexString(id(sent));
        assertEquals(List.of("true " + key), results);
        // An acknowledgement is not acknowledged in turn.
        assertNull(service.sent.peek());
    }
}

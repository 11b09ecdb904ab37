/*
 * Test helpers for the bridge. install registers BridgeService with Robolectric's package manager
 * and binding, so that binding with ACTION in PACKAGE yields this service's binder. The other
 * methods build and read the packet layout: a 12-byte big-endian header made of a 2-byte type, a
 * 2-byte seq and an 8-byte id, followed by the UTF-8 JSON body. next waits for the app's outgoing
 * packets while running main-thread work.
 */
package com.telderex.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;

import com.ralmevex.ls.bridge.BridgeService;
import com.telderex.holder.BridgeHolder;

import org.robolectric.Robolectric;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Installs the bridge service stand-in the way the other app would be present (resolvable and
 * bindable), and builds and reads packets for tests.
 */
public final class BridgeTestHarness {
    public static final String ACTION = "com.ralmevex.ls.bridge.BIND_CREATE";
    public static final String PACKAGE = "com.ralmevex.ls.bridge";

    private BridgeTestHarness() {
    }

    /** Makes the service resolvable and bindable, and forgets the process-wide bridge. */
    public static BridgeService install(Application app) throws Exception {
        BridgeService service = Robolectric.setupService(BridgeService.class);
        Intent intent = new Intent(ACTION).setPackage(PACKAGE);
        // The binder comes straight from onBind, using the same intent that is later mapped for
        // bindService.
        IBinder binder = service.onBind(intent);
        ComponentName name = new ComponentName(PACKAGE, BridgeService.class.getName());
        // Adding the component and an intent filter for ACTION makes the intent resolvable through
        // the package manager, not just bindable.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(ACTION));
        // A bindService call with this exact intent connects to this component and receives this
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
        // Clearing the holder forces the client under test to build a new bridge against this
        // service.
        BridgeHolder.instance = null;
        return service;
    }

    public static byte[] packet(int type, int seq, long id, String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // For example, packet(1, 5, 0x1234L, "") gives 12 bytes: 00 01, then 00 05, then 00 00 00
        // 00 00 00 12 34.
        ByteBuffer bb = ByteBuffer.allocate(12 + body.length).order(ByteOrder.BIG_ENDIAN);
        // type and seq are cast to short, so any value above 32767 wraps to a negative number.
        bb.putShort((short) type).putShort((short) seq).putLong(id).put(body);
        return bb.array();
    }

    public static short type(byte[] packet) {
        // The readers use absolute offsets into the header: type at 0, seq at 2 and id at 4. The
        // buffer's position is left unused.
        return ByteBuffer.wrap(packet).order(ByteOrder.BIG_ENDIAN).getShort(0);
    }

    public static short seq(byte[] packet) {
        return ByteBuffer.wrap(packet).order(ByteOrder.BIG_ENDIAN).getShort(2);
    }

    public static long id(byte[] packet) {
        return ByteBuffer.wrap(packet).order(ByteOrder.BIG_ENDIAN).getLong(4);
    }

    public static String body(byte[] packet) {
        // The body is everything after the 12-byte header, so an acknowledgement gives an empty
        // string.
        return new String(packet, 12, packet.length - 12, StandardCharsets.UTF_8);
    }

    /** Next packet the app handed to the service, running main-thread work while waiting (5 s at most). */
    public static byte[] next(BridgeService service) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Each pass idles the main looper, then waits up to 10 ms on the queue, until 5000 ms of
        // wall-clock time have passed.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            byte[] p = service.sent.poll(10, TimeUnit.MILLISECONDS);
            if (p != null) {
                return p;
            }
        }
        throw new AssertionError("no packet sent to the bridge within 5 s");
    }
}

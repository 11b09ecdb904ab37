/*
 * Sends a payAli request over the bridge and checks the payment result that comes back: a billing
 * answer of 4000 (unpaid) yields result 11 with 4000 in resultJson. Acknowledging that result
 * stops the 25 s refresh timer, so nothing more is sent.
 */
package com.telderex.micro.pay;

import static com.telderex.bridge.BridgeTestHarness.id;
import static com.telderex.bridge.BridgeTestHarness.packet;
import static com.telderex.bridge.BridgeTestHarness.seq;
import static com.telderex.bridge.BridgeTestHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ralmevex.ls.bridge.BridgeService;
import com.telderex.bridge.BridgeTestHarness;
import com.telderex.msg.MessagingSetup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AliPayAdapterTest {
    private BridgeService service;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts messaging with this activity and returns the bridge service whose sent queue the
        // test reads.
        service = MessagingSetup.start(activity);
    }

    @After
    public void tearDown() throws Exception {
        MessagingSetup.stop();
    }

    @Test
    public void unpaidAnswerSendsTheFailureResultAndItsAckStopsTheRefreshTimer() throws Exception {
        // A type 1 data packet with seq 1 and id 77 carrying the pay request.
        service.deliver(packet(1, 1, 77L, "{\"payInfo\":{\"m\":\"payAli\",\"order\":\"biz=1\"}}"));
        // The app's first answer is the type 3 acknowledgement of that packet.
        assertEquals(3, type(service.sent.poll()));

        byte[] sent = BridgeTestHarness.next(service);
        JSONObject payInfo = new JSONObject(BridgeTestHarness.body(sent)).getJSONObject("payInfo");
        assertEquals("payAli", payInfo.getString("m"));
        assertEquals(11, payInfo.getInt("result"));
        assertTrue(payInfo.getString("resultJson").contains("4000"));

        // Once the result is acknowledged, the 25 s "refreshTimer" is no longer sent.
        service.deliver(packet(3, seq(sent), id(sent), ""));
        // 30 s of looper time is past the 25 s interval, and the short sleep lets other threads
        // queue anything they would send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(100);
        assertNull(service.sent.poll());
    }
}

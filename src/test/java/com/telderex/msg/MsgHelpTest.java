/*
 * Sends JSON messages into the bridge service and checks the replies MsgHelp sends back: a
 * shared-preference write then read, a message with neither operationType nor payInfo being
 * dropped, device info after a permission grant, and H5 pay page results. Every delivered packet
 * must be acknowledged at once with a type 3 packet, while the reply comes later as a type 1
 * packet read through BridgeTestHarness.next. Permission and activity results are passed to
 * MsgHelp by hand, as the activity would.
 */
package com.telderex.msg;

import static com.telderex.bridge.BridgeTestHarness.packet;
import static com.telderex.bridge.BridgeTestHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ralmevex.ls.bridge.BridgeService;
import com.telderex.bridge.BridgeTestHarness;
import com.telderex.micro.R;
import com.telderex.msg.pay.PayH5Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.Supplier;

/** A message from the bridge reaches its task through MicroMessenger, YiKeMessageListener and MsgHelp. */
@RunWith(RobolectricTestRunner.class)
public class MsgHelpTest {
    private BridgeService service;
    private Activity activity;
    /**
     * Counts delivered packets so that each one gets its own seq and id.
     */
    private int seq;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        service = MessagingSetup.start(activity);
    }

    @After
    public void tearDown() throws Exception {
        MessagingSetup.stop();
    }

    /** Delivers json from the other side and checks the app acknowledges it. */
    private void deliver(String json) throws Exception {
        // The first call sends seq 1 with id 1001, the second seq 2 with id 1002.
        seq++;
        service.deliver(packet(1, seq, 1000 + seq, json));
        // poll does not wait, so the acknowledgement must already be queued when deliver returns.
        byte[] ack = service.sent.poll();
        assertEquals(3, type(ack));
    }

    private JSONObject reply() throws Exception {
        byte[] p = BridgeTestHarness.next(service);
        // A reply is a type 1 data packet, unlike the type 3 acknowledgements.
        assertEquals(1, type(p));
        return new JSONObject(BridgeTestHarness.body(p));
    }

    /**
     * Polls for 5 s, idling the main looper each round so posted work can run, and returns the
     * first non-null value; a timeout throws instead of returning null.
     */
    private static <T> T await(Supplier<T> what) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = what.get();
            if (value != null) {
                return value;
            }
            Thread.yield();
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void spWriteThenSpReadRepliesWithTheValue() throws Exception {
        deliver("{\"operationType\":\"sp_write\",\"operationData\":"
                + "{\"name\":\"room\",\"key\":\"allow_pk\",\"type\":\"int\",\"value\":7}}");
        // The read asks for the key just written, with default 0, so 7 can only come from the
        // write.
        deliver("{\"operationType\":\"sp_read\",\"operationData\":"
                + "{\"name\":\"room\",\"key\":\"allow_pk\",\"type\":\"int\",\"def_value\":0}}");

        JSONObject reply = reply();
        assertEquals("sp_read_result", reply.getString("operationType"));
        JSONObject value = reply.getJSONArray("operationData").getJSONObject(0);
        assertEquals("room", value.getString("name"));
        assertEquals("allow_pk", value.getString("key"));
        assertEquals(7, value.getInt("value"));
    }

    @Test
    public void messageWithoutOperationTypeOrPayInfoIsDroppedAndLaterOnesStillRun() throws Exception {
        // Has neither operationType nor payInfo; it is still acknowledged, but no reply follows.
        deliver("{\"operationData\":{}}");
        // The key was never written, so the read answers with its default "d".
        deliver("{\"operationType\":\"sp_read\",\"operationData\":"
                + "{\"name\":\"room\",\"key\":\"k\",\"type\":\"String\",\"def_value\":\"d\"}}");

        // The first message gets no answer (its JSONException is only logged): the next reply is sp_read's.
        JSONObject reply = reply();
        assertEquals("sp_read_result", reply.getString("operationType"));
        assertEquals("d", reply.getJSONArray("operationData").getJSONObject(0).getString("value"));
    }

    @Test
    public void deviceInfoAsksForPermissionThenRepliesWithTheDeviceKeys() throws Exception {
        deliver("{\"operationType\":\"get_device_info\"}");

        // Waits for the permission request that the device-info task makes through the activity.
        ShadowActivity.PermissionsRequest request = await(() -> shadowOf(activity).getLastRequestedPermission());
        assertEquals(2002, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        // Robolectric does not call this itself, so the grant is passed on by hand with the same
        // request code.
        MsgHelp.getInstance().onRequestPermissionsResult(2002, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        JSONObject reply = reply();
        assertEquals("device_info", reply.getString("operationType"));
        JSONObject data = reply.getJSONObject("operationData");
        // Only the presence of each key is checked, because the values depend on the emulated
        // device.
        for (String key : new String[]{"androidId", "imei", "mac", "osVersion", "serialNo", "model"}) {
            assertTrue(key, data.has(key));
        }
    }

    @Test
    public void h5PayPageResultComesBackAsPaymentResult() throws Exception {
        deliver("{\"operationType\":\"wechat_pay\",\"operationData\":{\"payUrl\":\"http://127.0.0.1/pay\"}}");
        ShadowActivity.IntentForResult started = await(() -> shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(PayH5Activity.WECHAT_PAY_REQUEST_CODE, started.requestCode);
        assertEquals(PayH5Activity.class.getName(), started.intent.getComponent().getClassName());

        // The pay page is built from the very intent the task started.
        PayH5Activity page = Robolectric.buildActivity(PayH5Activity.class, started.intent).setup().get();
        page.findViewById(R.id.tv_pay_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());

        // 101 is claimed by both wechat_pay and payH5; the task that started the page answers.
        MsgHelp.getInstance().onActivityResult(started.requestCode, Activity.RESULT_OK, null);
        JSONObject reply = reply();
        assertEquals("wechat_payment_result", reply.getString("operationType"));

        deliver("{\"operationType\":\"ali_pay\",\"operationData\":{\"payUrl\":\"http://127.0.0.1/pay\"}}");
        started = await(() -> shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(PayH5Activity.ALI_PAY_REQUEST_CODE, started.requestCode);
        // A non-null empty Intent as data, unlike the null passed for the WeChat case.
        MsgHelp.getInstance().onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals("ali_payment_result", reply().getString("operationType"));
    }
}

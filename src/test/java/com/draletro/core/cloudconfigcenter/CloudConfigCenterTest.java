/*
 * Checks how CloudConfigCenter fetches the cloud config over HTTP, using a local PingServerStandIn
 * or a raw socket. The first test checks that initSDK fetches the config and finds the address
 * entry for the init bundle's account, and that an LsHelloTimer started afterwards reaches its
 * final timeout within 3 s. The other two call fetchConfigWithTimeout directly. One checks that a
 * slow answer gives the timeout result exactly once and is still parsed; the other that a response
 * cut off in its body gives one failure that is not the timeout. waitFor idles the main looper
 * between checks so that posted callbacks run.
 */
package com.draletro.core.cloudconfigcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.draletro.core.api.APIFactory;
import com.draletro.core.api.LightPlayImpl;
import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.play.config.PlayConfig;
import com.draletro.player.network.logic.LsHelloTimer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.PingServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigCenterTest {
    /**
     * There are two address entries, so the lookup must choose: only the second matches the init
     * bundle's accessKey and appId. reconnectConfig holds reconnectTimeout for the same key.
     */
    private static final String CONFIG = "{\"body\":{\"address\":[{\"accessKey\":\"other\",\"appId\":\"x\"},"
            + "{\"accessKey\":\"key\",\"appId\":\"app1\",\"log_url\":\"http://127.0.0.1/log\"}],"
            + "\"reconnectConfig\":[{\"accessKey\":\"key\",\"reconnectTimeout\":300}]}}";
    private PingServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = new PingServerStandIn();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void initSdkFetchesConfigAndTheAccountsReconnectTimeoutIsUsed() throws Exception {
        server.put("/config/cloud", CONFIG);
        Context context = RuntimeEnvironment.getApplication();
        ApplicationInfo app = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        if (app.metaData == null) {
            app.metaData = new Bundle();
        }
        app.metaData.putString(LightPlayImpl.CLOUD_CONFIG_URL_KEY, server.httpUrl("/config/cloud"));
        app.metaData.putString(LightPlayImpl.QUALITY_CONFIG_URL_KEY, server.httpUrl("/config/quality"));
        Bundle init = new Bundle();
        init.putString("appId", "app1");
        init.putString("accessKey", "key");
        init.putString("uuid", "42");
        APIFactory.createILightPlay().initSDK(context, init);

        // Polls for up to 8 s because the fetch completes asynchronously after initSDK returns.
        waitFor(() -> CloudConfigCenter.getInstance().getBody2() != null, 8000);
        // findAddressBean skipped the entry with accessKey "other" and returned the one for key
        // and app1.
        CloudJsonEntity.BodyBean.AddressBean bean = CloudConfigCenter.getInstance().findAddressBean();
        assertNotNull(bean);
        assertEquals("app1", bean.getAppId());
        assertEquals("http://127.0.0.1/log", bean.getLog_url());

        // A one-element array lets the anonymous class record when it fired; 0 means it hasn't
        // fired yet.
        long[] fired = {0};
        long start = System.currentTimeMillis();
        new LsHelloTimer() {
            @Override
            public void onFinalTimeout() {
                fired[0] = System.currentTimeMillis();
            }
        }.start();
        waitFor(() -> fired[0] != 0, 5000);
        // The final timeout must come within 3 s of start; if it never fired, fired[0] stays 0 and
        // the message shows a negative span.
        assertTrue("hello timeout after " + (fired[0] - start), fired[0] != 0 && fired[0] - start < 3000);
    }

    @Test
    public void slowServerGivesTheTimeoutResultOnceAndLaterAnswerIsStillParsed() throws Exception {
        server.put("/config/cloud", CONFIG);
        server.delay("/config/cloud", 1500);
        // Set directly on PlayConfig instead of through meta-data, because this test calls init on
        // the center rather than going through initSDK.
        PlayConfig.getInstance().cloudConfigUrl = server.httpUrl("/config/cloud");
        CloudConfigCenter center = CloudConfigCenter.getInstance();
        center.init(RuntimeEnvironment.getApplication());
        List<String> results = new CopyOnWriteArrayList<>();

        // 3400 ms is the timeout; the callback joins ok and the message into one string so results
        // can be counted and compared.
        center.fetchConfigWithTimeout((ok, msg) -> results.add(ok + " " + msg), 3400);

        // the first request goes out after 3 s and is answered 1.5 s later: the 3.4 s timeout wins
        waitFor(() -> center.getBody2() != null, 8000);
        assertNotNull(center.getBody2());
        // Exactly one result, the timeout: the late answer still filled getBody2 but produced no
        // second callback.
        assertEquals(List.of("false get cloud config timeout"), results);
    }

    @Test
    public void answerCutOffInItsBodyGivesTheFailureResult() throws Exception {
        // Listens on loopback only with a backlog of 50; closing it at the end of the try also
        // ends the accept loop below through its exception.
        try (ServerSocket cut = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                while (true) {
                    try (Socket s = cut.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                        // Reads request lines up to the blank line that ends the headers, then
                        // answers without reading any body.
                        while (!in.readLine().isEmpty()) {
                        }
                        // the answer ends after 9 of the 100 bytes its header announces
                        s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"body\":{".getBytes(StandardCharsets.UTF_8));
                    } catch (Exception e) {
                        // Any exception, including accept failing once the socket is closed, ends
                        // the thread.
                        return;
                    }
                }
            }).start();
            PlayConfig.getInstance().cloudConfigUrl = "http://127.0.0.1:" + cut.getLocalPort() + "/config/cloud";
            CloudConfigCenter center = CloudConfigCenter.getInstance();
            center.init(RuntimeEnvironment.getApplication());
            List<String> results = new CopyOnWriteArrayList<>();

            center.fetchConfigWithTimeout((ok, msg) -> results.add(ok + " " + msg), 8000);

            waitFor(() -> !results.isEmpty(), 10000);
            // Cancels the request timer under this key, so it can't fire into later tests after
            // the failure was already reported.
            TimeoutManager.getInstance().cancelTimeout("timer_config_request_time");
            assertEquals(1, results.size());
            // The one result must not be the timeout: the truncated body is reported as its own
            // failure well before 8 s.
            assertFalse(results.get(0), results.get(0).contains("timeout"));
        }
    }
}

/*
 * Drives NetworkMonitor under Robolectric by swapping the active NetworkInfo on the shadowed
 * ConnectivityManager and sending the connectivity-change broadcast. It then checks the type the
 * monitor reports and the values its listener received. Each step calls setActive, then broadcast,
 * then waitFor, so the monitor reads the network that was just set.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The downloaders' network listener: the type is 1 on Wi-Fi and 2 on mobile, the first
 * connectivity broadcast only records it, and later ones notify only on a change.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

    @Test
    public void firstBroadcastRecordsLaterChangesNotify() throws Exception {
        // the monitor is a process-wide singleton: start from a fresh one for this application
        java.lang.reflect.Field instance = NetworkMonitor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so set takes null as its target; clearing it makes getInstance
        // build a new monitor bound to this test's application and not one left by an earlier
        // test.
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        setActive(cm, ConnectivityManager.TYPE_WIFI);

        NetworkMonitor monitor = NetworkMonitor.getInstance(app);
        // getInstance already reads the Wi-Fi network set above, so the type is 1 before any
        // broadcast arrives.
        assertEquals(1, monitor.currentNetworkType());
        List<Integer> changes = new CopyOnWriteArrayList<>();
        monitor.addListener(changes::add);

        setActive(cm, ConnectivityManager.TYPE_MOBILE);
        broadcast(app);
        // The change to mobile only moves the type to 2; the list stays empty here, and the later
        // assert confirms that nothing was added for this step.
        waitFor(() -> monitor.currentNetworkType() == 2);

        setActive(cm, ConnectivityManager.TYPE_WIFI);
        broadcast(app);
        waitFor(() -> !changes.isEmpty());
        // Only the switch back to Wi-Fi notified, and it passed the new type 1.
        assertEquals(List.of(1), changes);
        assertEquals(1, monitor.currentNetworkType());
    }

    private static void setActive(ConnectivityManager cm, int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    private static void broadcast(Application app) {
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Runs the receivers queued on the main looper, so the broadcast is delivered before the
        // test starts polling.
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Polls every 10 ms for up to 5 s, because the new state may not be visible right after
        // the looper runs; the last check turns a timeout into a failure with this message.
        assertTrue("condition not met within 5 s", condition.getAsBoolean());
    }
}

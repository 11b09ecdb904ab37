/*
 * Drives DebugActivity through its run button and follows the saved values to the play engine. The
 * click must store the trimmed area and the vmid in SharedPrefs, start GameActivity and finish the
 * debug screen. A second DebugActivity must show the vmid again. A session built through
 * YiKeManager is then initialised and started, and the test polls the engine's debug values until
 * its config task has published them.
 */
package com.telderex.micro.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.telderex.sdk.YiKe;
import com.telderex.sdk.YiKeManager;

import com.telderex.micro.R;
import com.telderex.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

/**
 * The debug screen saves the area and vmid, starts the game, and a session started afterwards hands
 * them to the play engine.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void runSavesAreaAndVmidAndStartsTheGame() throws Exception {
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_area)).setText(" 7 ");
        ((EditText) activity.findViewById(R.id.et_vmid)).setText("1234");
        activity.findViewById(R.id.bt_run).performClick();

        // The area was typed as " 7 "; the stored value has the spaces trimmed.
        assertEquals("7", SharedPrefs.get("debug_area"));
        assertEquals("1234", SharedPrefs.get("debug_vmid"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        // The debug screen finishes itself after launching the game.
        assertTrue(activity.isFinishing());

        // the next opening shows the saved values again
        DebugActivity again = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertEquals("1234", ((EditText) again.findViewById(R.id.et_vmid)).getText().toString());

        // a session started now hands them to the play engine (its config task reads them)
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        YiKe yiKe = YiKeManager.createYiKeInstance(game);
        try {
            Bundle init = new Bundle();
            init.putString("gid", "1001");
            init.putString("appId", "app1");
            init.putString("accessKey", "key");
            init.putString("accessKeySecret", "secret");
            yiKe.init(game, init, (code, msg) -> { });
            yiKe.setRenderTarget(new FrameLayout(game));
            Bundle start = new Bundle();
            // Binding and closing a socket yields a local port with nothing listening, so the
            // sdk_config fetch cannot get a config; what matters here is the values the config
            // task reads from SharedPrefs.
            try (ServerSocket closed = new ServerSocket(0)) {
                start.putString("sdkConfigUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/sdk_config");
            }
            yiKe.start("1001", start);
            ILightPlay engine = APIFactory.createILightPlay();
            long end = System.currentTimeMillis() + 10000;
            // Polls for up to 10 s, running the main looper each pass, until the vmid key appears;
            // a timeout falls through to the assertions.
            while (engine.debug_get(KEY + "2001") == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // The saved strings arrive as integers, "7" as 7 and "1234" as 1234, under KEY with
            // the suffixes 2002 and 2001.
            assertEquals(7, engine.debug_get(KEY + "2002"));
            assertEquals(1234, engine.debug_get(KEY + "2001"));
        } finally {
            // Released in finally so the session ends even when an assertion fails.
            yiKe.release();
        }
    }

    /**
     * Prefix for the engine's debug keys; the test appends a numeric suffix to it.
     */
    private static final String KEY = "8DF20A61-298E-4696-A1ED-22C51E47CDCF";
}

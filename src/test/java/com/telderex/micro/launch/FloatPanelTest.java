package com.telderex.micro.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.telderex.micro.R;
import com.telderex.micro.floatwindow.FloatWindowManager;
import com.telderex.micro.floatwindow.GameFloatWindow;
import com.telderex.micro.runtime.YiKeFactory;
import com.telderex.micro.view.ChooseView;
import com.telderex.sdk.YiKe;
import com.telderex.sdk.YiKeProperties;
import com.telderex.utils.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The in-game panel as a player reaches it: the floating button on the game screen opens the
 * settings panel, whose quality, keep-alive and download row reach the session (a recording YiKe
 * stands in for the cloud session), and the small window goes and comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatPanelTest {

    private GameActivity activity;
    private final List<String> calls = new ArrayList<>();
    private YiKe session;

    @Before
    public void setUp() {
        session = (YiKe) Proxy.newProxyInstance(YiKe.class.getClassLoader(), new Class<?>[]{YiKe.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == long.class) return 0L;
                    if (type == Bundle.class) return new Bundle();
                    return null;
                });
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // No app_config server is set, so the start ends in the network error dialog; the test
        // waits for it so that the dialogs it opens come after.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ((GamePresenter) activity.mGameFragment.presenter).yiKe = session;
        idle();
    }

    @After
    public void tearDown() {
        YiKeFactory.reset();
        FloatWindowManager.instance = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The floating button's tap opens the panel; returns the panel's dialog. */
    private Dialog openPanel() {
        activity.showFloatButton();
        View water = activity.findViewById(R.id.water);
        assertNotNull("the floating button is on the game screen", water);
        View button = water;
        ViewGroup content = activity.findViewById(android.R.id.content);
        while (button.getParent() != content) {
            button = (View) button.getParent();
        }
        tap(button);
        idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotNull(panel);
        assertTrue(panel.isShowing());
        assertNotNull(panel.findViewById(R.id.quality_choose));
        return panel;
    }

    @Test
    public void qualityChoiceReachesSetVideoLevel() {
        Dialog panel = openPanel();
        ChooseView quality = panel.findViewById(R.id.quality_choose);
        quality.getChildAt(2).performClick();
        assertTrue(calls.toString(), calls.contains("setVideoLevel[2]"));
        SharedPreferences prefs = SharedPrefs.getSharedPreferences(activity);
        assertEquals(2, prefs.getInt("video_level_setting", -1));
    }

    @Test
    public void suspendTimeReachesSetSessionTimeout() {
        Dialog panel = openPanel();
        ((Switch) panel.findViewById(R.id.suspend_switch_button)).setChecked(true);
        idle();
        Dialog timeout = ShadowDialog.getLatestDialog();
        ChooseView times = timeout.findViewById(R.id.suspend_timeout);
        assertNotNull(times);
        // third entry: 3 hours
        times.getChildAt(2).performClick();
        timeout.findViewById(R.id.second).performClick();
        idle();
        assertTrue(calls.toString(), calls.contains("setSessionTimeout[10800, 10800, 10800]"));
        assertTrue(YiKeProperties.getBoolean("suspend_start"));
        assertEquals(10800, YiKeProperties.getInt("suspendTimeout"));
    }

    @Test
    public void downloadRowPausesAndResumes() {
        Dialog panel = openPanel();
        View state = panel.findViewById(R.id.state_text);
        // a waiting row (state 0) resumes on the first tap, pauses on the next
        state.performClick();
        assertTrue(calls.toString(), calls.contains("startDownload[]"));
        state.performClick();
        assertTrue(calls.toString(), calls.contains("pauseDownload[]"));
        state.performClick();
        assertEquals(2, calls.stream().filter("startDownload[]"::equals).count());
    }

    @Test
    public void smallWindowOpensAndATapReturnsToTheGame() {
        ShadowSettings.setCanDrawOverlays(true);
        YiKeFactory.reset();
        // the small window takes the session kept by the factory
        Dialog panel = openPanel();
        GamePresenter presenter = (GamePresenter) activity.mGameFragment.presenter;
        presenter.yiKe = session;
        setFactorySession(session);
        panel.findViewById(R.id.small_window_click).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.isFinishing());
        GameFloatWindow window = FloatWindowManager.getInstance(activity).window.get();
        assertNotNull(window);
        assertTrue(window.visible);
        assertTrue(calls.toString(), calls.contains("resume[]"));

        window.rootView.findViewById(R.id.mask_view).performClick();
        idle();
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("launchFromSWindow", false));
        assertTrue(!window.visible);
    }

    private static void setFactorySession(YiKe yiKe) {
        try {
            java.lang.reflect.Field field = YiKeFactory.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, yiKe);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

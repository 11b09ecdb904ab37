package com.telderex.micro.launch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.draletro.core.api.LightPlayImpl;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.gameFlow.GameFlowCode;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.api.PlayBitRate;
import com.telderex.impl.YiKeSdkImpl;
import com.telderex.micro.R;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.download.ResDownloader;
import com.telderex.micro.floatwindow.FloatWindowManager;
import com.telderex.micro.floatwindow.GameFloatWindow;
import com.telderex.micro.multi.MultiAccountTest;
import com.telderex.micro.multi.MultiOptionPanel;
import com.telderex.micro.view.ChooseView;
import com.telderex.micro.view.DownloadProgressBar;
import com.telderex.micro.runtime.YiKeFactory;
import com.telderex.micro.subaccount.SubAccount;
import com.telderex.micro.subaccount.SubAccountManager;
import com.telderex.sdk.YiKeProperties;
import com.telderex.utils.SharedPrefs;
import com.telderex.utils.SystemUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ConfigServerStandIn;
import stubs.FileServer;
import stubs.GameServerStandIn;

/**
 * The in-game panel as a player reaches it on the running game (the session the app makes, against
 * the config and game-server stand-ins): the floating button opens the settings panel, whose
 * quality, keep-alive and download row reach the session, and the small window goes and comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatPanelTest {
    /**
     * Directory the res download test serves its resource from; the rule deletes it after each
     * test.
     */
    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    private GameServerStandIn server;
    private ConfigServerStandIn config;
    private ActivityController<GameActivity> controller;
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new GameServerStandIn(0, 0).start();
        config = new ConfigServerStandIn(0);
        GConfig.setAppConfigUrl(config.url(ConfigServerStandIn.APP_CONFIG));
        ApplicationInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        app.metaData.putString(LightPlayImpl.ACC_URL_KEY, server.accUrl());
    }

    @After
    public void tearDown() throws Exception {
        // Release first and wait for GameFlowManager to reach idle, so no flow step of this test's
        // session runs after the singletons below are cleared.
        YiKeFactory.release();
        waitFor(() -> GameFlowManager.getInstance().getState() == GameFlowCode.idle);
        // Cleared so the next test's getInstance builds a window manager for its own activity.
        FloatWindowManager.instance = null;
        // the download registry (and its rate limit) is process-wide
        com.telderex.micro.download.DownloadManager.instance = null;
        config.close();
        server.stop();
    }

    /** Starts the game screen and waits until the game shows (the loading layout is gone). */
    private void launch() throws InterruptedException {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        View loading = activity.findViewById(R.id.loading_layout);
        // The loading layout goes away when the game shows; mIsGameStarted must be set by then.
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertTrue(activity.mIsGameStarted);
    }

    /**
     * Unlike the await helpers elsewhere, this returns silently after 20 s, leaving the caller's
     * next assertion to report the failure. Each pass advances the main looper 50 ms and sleeps 50
     * ms so background threads can progress.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Runs whatever the main looper has due within the next 50 ms.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The gamestart presenter inside the app's session. */
    private com.telderex.micro.gamestart.GamePresenter core() {
        // Two levels: the launch screen's presenter holds the session as yiKe, and the session's
        // model is the gamestart presenter, which holds the downloader and the play engine.
        YiKeSdkImpl session = (YiKeSdkImpl) ((GamePresenter) activity.mGameFragment.presenter).yiKe;
        return (com.telderex.micro.gamestart.GamePresenter) session.model;
    }

    /**
     * Sent as raw touch events rather than performClick, so the view's own touch handling decides
     * it is a tap: down, then up 50 ms later at the same point.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The floating button's tap opens the panel; returns the panel's dialog. */
    private Dialog openPanel() {
        // Makes sure the floating button is attached before it is looked up.
        activity.showFloatButton();
        View button = activity.findViewById(R.id.water);
        assertNotNull("the floating button is on the game screen", button);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Walks up to the button's top-level container, the direct child of the content view, and
        // sends the tap there.
        while (button.getParent() != content) {
            button = (View) button.getParent();
        }
        tap(button);
        idle();
        // The panel is the newest dialog, and it must contain the quality chooser to count as the
        // panel.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        assertNotNull(panel.findViewById(R.id.quality_choose));
        return panel;
    }

    @Test
    public void qualityChoiceReachesTheStreamConfig() throws Exception {
        launch();
        Dialog panel = openPanel();
        // Guards the precondition so the click below is what sets HIGH.
        assertNotEquals(PlayBitRate.HIGH, DataCenter.getInstance().getStreamConfig().bitRate);

        ((ChooseView) panel.findViewById(R.id.quality_choose)).getChildAt(2).performClick();

        // The third choice, index 2, maps to PlayBitRate.HIGH and is persisted as
        // video_level_setting 2.
        assertEquals(PlayBitRate.HIGH, DataCenter.getInstance().getStreamConfig().bitRate);
        assertEquals(2, SharedPrefs.getSharedPreferences(activity).getInt("video_level_setting", -1));
    }

    @Test
    public void sessionIdentityBringsTheFeatureConfig() throws Exception {
        // Cleared so the active account is the one this launch creates.
        SubAccountManager.instance = null;
        launch();
        // 2058 at the allocation: the stand-in's user id and the session's flow id go to the active
        // account, and the feature config is fetched and applied
        waitFor(() -> activity.mMultiOptionPanel != null);
        SubAccount account = SubAccountManager.getInstance().getActiveSubAccount();
        assertEquals(server.userIds.get(0), account.uuid);
        assertEquals(DataCenter.getInstance().getSession().getFlowId(), account.flowId);
        // The colour is stored as the decimal string of the signed int, so a value with the top
        // bit set, like this one, is a negative number.
        assertEquals(String.valueOf(0xFF2F7BF6), SharedPrefs.readValue(activity, "themeColor"));

        Dialog panel = openPanel();
        assertEquals("ID: " + account.uuid, ((TextView) panel.findViewById(R.id.user_id)).getText().toString());
        // The banner image is fetched after the panel opens, so the test waits for that request.
        waitFor(() -> config.server.requests.contains("GET " + ConfigServerStandIn.AD_IMAGE));
        assertTrue(config.server.requests.contains("GET " + ConfigServerStandIn.AD_IMAGE));
        panel.findViewById(R.id.ad_banner_img).performClick();
        // Tapping the banner starts an activity whose data is the ad page URL.
        assertEquals(config.url(ConfigServerStandIn.AD_PAGE), shadowOf(activity).getNextStartedActivity().getDataString());

        panel.findViewById(R.id.game_multi_instance_click).performClick();
        idle();
        MultiOptionPanel multi = activity.mMultiOptionPanel;
        assertTrue(multi.dialog.isShowing());

        // a second account plays a session of its own user; ending the first leaves the second
        MultiAccountTest.card(multi, 0).findViewById(R.id.p_add).performClick();
        // After p_add the active account is the new one; its uuid is filled in once its allocation
        // returns.
        SubAccount second = SubAccountManager.getInstance().getActiveSubAccount();
        waitFor(() -> second.uuid != null);
        assertEquals(server.userIds.get(1), second.uuid);
        assertNotEquals(account.uuid, second.uuid);
        // the second session's feature config keeps the panel on screen as the activity's panel
        waitFor(() -> config.server.requests.stream().filter(r -> r.contains(ConfigServerStandIn.FEATURE_CONFIG)).count() == 2);
        // Leaves time for a late panel replacement before assertSame checks that none happened.
        Thread.sleep(300);
        assertSame(multi, activity.mMultiOptionPanel);
        // past the 5 s in which a new session's panel ends nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5_001));
        // Quits the first account's card and confirms with the quit dialog's second button.
        MultiAccountTest.card(multi, 0).findViewById(R.id.p_quit).performClick();
        multi.quitDialog.dialog.findViewById(R.id.second).performClick();
        // the second session's init already ended the stored session; the end request follows it
        waitFor(() -> server.forceQuits.size() == 2);
        // Only the second account remains.
        assertEquals(List.of(second), SubAccountManager.getInstance().getSubAccounts());
        // The second force-quit is the explicit end of the first account's session, carrying its
        // uuid and flowId.
        assertEquals(account.uuid, server.forceQuits.get(1).get("uuid"));
        assertEquals(account.flowId, server.forceQuits.get(1).get("flowId"));
    }

    @Test
    public void suspendTimeReachesTheAccServer() throws Exception {
        launch();
        Dialog panel = openPanel();
        ((Switch) panel.findViewById(R.id.suspend_switch_button)).setChecked(true);
        idle();
        Dialog timeout = ShadowDialog.getLatestDialog();
        // third entry: 3 hours
        ((ChooseView) timeout.findViewById(R.id.suspend_timeout)).getChildAt(2).performClick();
        // Confirms the chosen timeout.
        timeout.findViewById(R.id.second).performClick();
        waitFor(() -> !server.sessionTimeouts.isEmpty());

        // 3 hours is 10800 seconds; the first recorded request carries it in all three places.
        assertArrayEquals(new int[]{10800, 10800, 10800}, server.sessionTimeouts.get(0));
        // The choice is also kept in YiKeProperties.
        assertTrue(YiKeProperties.getBoolean("suspend_start"));
        assertEquals(10800, YiKeProperties.getInt("suspendTimeout"));
    }

    @Test
    public void downloadRowPausesAndResumesTheDownload() throws Exception {
        // a game resource for this app version, fetched at 8 kbps so that it is still running
        Files.write(new File(served.getRoot(), "res.zip").toPath(), new byte[512 * 1024]);
        try (FileServer files = new FileServer(served.getRoot(), 0)) {
            // res_version_code must match the installed version code so the resource applies to
            // this build.
            int version = SystemUtils.getVersionCode(RuntimeEnvironment.getApplication());
            config.write(ConfigServerStandIn.APP_CONFIG, "app_config", "{\"orientation\":\"landscape\",\"userGroup\":[{\"groupID\":1,"
                    + "\"uuidRule\":\"default\",\"featureURL\":\"" + config.url(ConfigServerStandIn.FEATURE_CONFIG)
                    + "\",\"sdkConfigURL\":\"" + config.url(ConfigServerStandIn.SDK_CONFIG) + "\"}],"
                    + "\"game_res\":{\"main_res_list\":[{\"res_url\":\"" + files.baseUrl() + "/res.zip\","
                    + "\"res_md5\":\"0123456789abcdef0123456789abcdef\",\"res_size\":524288,\"res_version_code\":" + version + "}]}}");
            // The strategy's initSpeed and minSpeed of 8 keep the 512 KiB fetch slow enough to
            // still be running when the panel opens.
            config.write(ConfigServerStandIn.SDK_CONFIG, "sdk_config", "{\"RunningLimit\":{\"DeviceBlackList\":[],\"MemoryLimit\":1},"
                    + "\"StreamParams\":{\"FPS\":30,\"resolution\":1},\"DownloadInfo\":{\"downloadConfig\":{\"strategyID\":2,\"nonWifiStrategyID\":2,\"strategy\":[{\"id\":2,\"c1\":800,\"p1\":0.8,\"factor1\":1.4,"
                    + "\"factor2\":1.9,\"factor3\":3,\"initSpeed\":8,\"minSpeed\":8}]}}}");
            launch();
            // the queue's start (2002) has begun the download, and the row shows it running
            ResDownloader downloader = (ResDownloader) core().downloader;
            Dialog panel = openPanel();
            DownloadProgressBar row = panel.findViewById(R.id.download_progress_layout);
            // Waits until both the downloader and the row report running, so the click below
            // pauses instead of starts.
            waitFor(() -> downloader.isDownloading() && row.uiState == 1);
            assertEquals(1, row.uiState);
            // The first fetch starts at the beginning, with no range.
            assertTrue(files.requests.get(0).startsWith("GET /res.zip"));

            // The state text toggles: this click pauses. isDownloading drops at once, while the
            // worker stops later.
            row.stateText.performClick();
            assertFalse(downloader.isDownloading());
            // the fetch ends at its next block
            waitFor(() -> !downloader.mainTask.isRunning());
            assertFalse(downloader.mainTask.isRunning());

            // The second click resumes.
            row.stateText.performClick();
            assertTrue(downloader.isDownloading());
            waitFor(() -> files.requests.size() > 1);
            // The resumed fetch asks for a range; the request list is printed if it does not.
            assertTrue(files.requests.toString(), files.requests.get(1).startsWith("GET /res.zip bytes="));
        }
    }

    @Test
    public void smallWindowPlaysTheKeptSessionAndATapReturnsToTheGame() throws Exception {
        // Grants overlay permission so the small-window path can show its window.
        ShadowSettings.setCanDrawOverlays(true);
        launch();
        // Taken before the screen is destroyed, to compare with what the window plays.
        GamePresenter presenter = (GamePresenter) activity.mGameFragment.presenter;
        Dialog panel = openPanel();

        panel.findViewById(R.id.small_window_click).performClick();
        // the finished game screen goes away before the window shows
        controller.pause().stop().destroy();
        // 1.5 s of looper time lets the window appear after the screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertTrue(activity.isFinishing());
        GameFloatWindow window = FloatWindowManager.getInstance(activity).window.get();
        assertTrue(window.visible);
        // The window plays the same session object the screen held, not a new one.
        assertSame(presenter.yiKe, window.game);
        ViewGroup render = window.rootView.findViewById(R.id.game_render_view);
        LightPlayView playView = (LightPlayView) render.getChildAt(render.getChildCount() - 1);
        // The last child of the window's render container is the play view, and the engine now
        // renders into it.
        assertSame(playView, ((LightPlayImpl) core().lightPlay).getRenderTarget());
        assertTrue(DataCenter.getInstance().getStreamConfig().active);

        // A tap on the mask returns to the game.
        window.rootView.findViewById(R.id.mask_view).performClick();
        idle();
        // Started through the application because the old screen has finished.
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("launchFromSWindow", false));
        assertFalse(window.visible);
        // Hiding the window clears the engine's render target.
        assertEquals(null, ((LightPlayImpl) core().lightPlay).getRenderTarget());
    }

    /** A drag on the small window's mask: down at x, one move by dx, up there. */
    private static void drag(View mask, float x, float dx) {
        // All three events are at y 100, and the move and the up share the end x, so the gesture
        // covers exactly dx.
        long t = SystemClock.uptimeMillis();
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, 100, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, 100, 0));
    }

    @Test
    public void aDragIntoTheEdgeDuringTheSlideKeepsTheWindowThere() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        launch();
        openPanel().findViewById(R.id.small_window_click).performClick();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        GameFloatWindow window = FloatWindowManager.getInstance(activity).window.get();
        View mask = window.rootView.findViewById(R.id.mask_view);

        // a short drag away from the edge starts a slide to an edge; a drag into the left edge
        // that ends before the slide does leaves the window there
        drag(mask, 300, -30);
        // A drag from 270 by -5000, far past the left edge, made right after the first drag starts
        // its slide.
        drag(mask, 270, -5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // The window stays at the left edge, x 0, instead of finishing the slide elsewhere.
        assertEquals(0, window.layoutParams.x);
        assertTrue(window.visible);
    }
}

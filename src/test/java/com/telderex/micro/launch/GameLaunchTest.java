/*
 * Drives GameActivity under Robolectric against a local config server and a local game server, and
 * checks what the user sees at each launch outcome: the loading screen giving way to the render
 * view, an error dialog when the app config is missing or null, queue text, the back-key exit
 * dialog, a refused launch, quitting, and game data answered on the stream. setUp points GConfig
 * and the application's meta-data at both servers before any activity is built, so every launch
 * reads from them. tearDown releases the runtime and waits for the flow manager to go idle before
 * closing the servers, so no session carries into the next test. Server replies arrive on other
 * threads, so waitFor both advances the main looper and sleeps.
 */
package com.telderex.micro.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draletro.core.api.LightPlayImpl;
import com.draletro.core.common.timeout.TimeoutConstants;
import com.draletro.core.gameFlow.GameFlowCode;
import com.draletro.core.gameFlow.GameFlowManager;
import com.telderex.micro.R;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.runtime.YiKeFactory;
import com.telderex.utils.SharedPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.ConfigServerStandIn;
import stubs.GameServerStandIn;

/**
 * The launcher as the app starts it (MicroApplication's MicroManager.init, then GameActivity with its
 * fragment and launch.GamePresenter) against the config and game-server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLaunchTest {
    /**
     * Started in setUp before its accUrl is read; it records the request paths it receives in
     * lsPaths.
     */
    private GameServerStandIn server;
    /**
     * Serves the app config under ConfigServerStandIn.APP_CONFIG; tests rewrite that entry before
     * launch() to change what the launcher reads.
     */
    private ConfigServerStandIn config;
    /**
     * Set by launch() or directly by tests that need the controller; the helpers read the fragment
     * and presenter through it.
     */
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new GameServerStandIn(0, 0).start();
        config = new ConfigServerStandIn(0);
        // Must run before launch(), because the activity starts loading its config as soon as
        // setup() brings it up.
        GConfig.setAppConfigUrl(config.url(ConfigServerStandIn.APP_CONFIG));
        // Robolectric's mutable package info changes the ApplicationInfo the SDK reads, so the
        // access URL below replaces whatever the manifest declares.
        ApplicationInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        app.metaData.putString(LightPlayImpl.ACC_URL_KEY, server.accUrl());
    }

    @After
    public void tearDown() throws Exception {
        // Releasing first and then waiting for idle keeps a flow that is still running from
        // leaking into the next test's GameFlowManager singleton.
        YiKeFactory.release();
        waitFor(() -> GameFlowManager.getInstance().getState() == GameFlowCode.idle);
        // The refused-launch test lowers this static to 1000 ms; it is set back to 60000 ms so
        // later tests do not run with the short delay.
        TimeoutConstants.ALLOCATE_DELAY = 60000L;
        config.close();
        server.stop();
    }

    private GameActivity launch() {
        // setup() runs create, start and resume, so the launch flow has already begun when this
        // returns.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        return activity;
    }

    /**
     * Gives up silently after 20 s; callers assert afterwards, so a timeout shows up as a failed
     * assertion rather than an exception.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Advancing the looper clock by 50 ms runs posted callbacks and delayed timers, and
            // the real 50 ms sleep lets the HTTP and stream threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private GamePresenter presenter() {
        // The fragment stores its presenter under a wider type; the cast gives access to
        // GamePresenter's fields such as statusListener and dataSource.
        return (GamePresenter) activity.mGameFragment.presenter;
    }

    /**
     * Depth-first search of the view tree that stops at the first TextView whose text equals the
     * given string; contentEquals also matches styled CharSequence text.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void launcherGoesFromLoadingToGameScreen() throws Exception {
        launch();
        View loading = activity.findViewById(R.id.loading_layout);
        // Visible right after setup, before any server reply has been handled.
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(() -> loading.getVisibility() == View.GONE);

        assertEquals(View.GONE, loading.getVisibility());
        ViewGroup renderView = activity.findViewById(R.id.game_render_view);
        assertEquals(View.VISIBLE, renderView.getVisibility());
        // A child is only added once the stream's view has been attached, so an empty render view
        // means the game never started.
        assertTrue("the stream's view is in the render view", renderView.getChildCount() > 0);
        assertTrue(activity.mIsGameStarted);
        // Confirms the session request actually reached the game server rather than the UI
        // switching by itself.
        assertTrue(server.lsPaths.contains("/launch"));
    }

    @Test
    public void noAppConfigEndsInErrorDialogAndAppError202() throws Exception {
        // A path the config server has no entry for, so the app config fetch fails.
        GConfig.setAppConfigUrl(config.url("/v1/config/missing"));
        launch();
        String message = activity.getString(R.string.alert_init_network_unavailable);
        Dialog dialog = dialogShowing(message);
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(showsText(dialog.getWindow().getDecorView(), message));
        // The analytics call is checked through its log line: a "track app_error" message whose
        // JSON carries code 202.
        assertTrue(ShadowLog.getLogsForTag("GrowingIO-standin").stream()
                .anyMatch(l -> l.msg.startsWith("track app_error") && l.msg.contains("\"code\":202")));
        // An empty path list shows that the launcher stopped before it contacted the game server.
        assertTrue("no session is started", server.lsPaths.isEmpty());
    }

    @Test
    public void nullAppConfigEndsInTheSameErrorDialog() throws Exception {
        // a config server that answers the key with an explicit null, as for an app it has no config of
        config.write(ConfigServerStandIn.APP_CONFIG, "app_config", "null");
        launch();
        String message = activity.getString(R.string.alert_init_network_unavailable);
        Dialog dialog = dialogShowing(message);
        assertNotNull(dialog);
        assertTrue(showsText(dialog.getWindow().getDecorView(), message));
        assertTrue("no session is started", server.lsPaths.isEmpty());
    }

    @Test
    public void installPromptDueAfterTheGameIsLeftShowsNothing() throws Exception {
        // The controller is kept so that the lifecycle can be driven to destroy below.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        activity.mGameFragment.scheduleInstallPrompt("/sdcard/game.apk", 1, 0, 1);
        // The activity is destroyed before the scheduled prompt is due.
        controller.pause().stop().destroy();
        // Moving the clock on a full minute lets any delayed prompt fire; the test passes only if
        // that runs without showing anything or failing on the detached fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(activity.mGameFragment.isAdded());
    }

    @Test
    public void openingAnAppWithoutLauncherStartsNothing() {
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        // The package is not installed, so no launch intent can be resolved for it.
        GameFragment.launchInstalledApp(plain, "com.example.nolauncher");
        assertNull(shadowOf(plain).getNextStartedActivity());
    }

    @Test
    public void queueStatusShowsQueueText() {
        launch();
        Bundle queue = new Bundle();
        queue.putInt("rank", 3);
        queue.putInt("total", 12);
        // Calls the presenter's status listener directly with status 2008 and the queue bundle,
        // skipping the server.
        presenter().statusListener.onStatus(2008, 0, false, queue);

        // The expected text is formatted with the same rank 3 and total 12, so a change to the
        // string resource does not break the test.
        String text = activity.getString(R.string.queue_status, 3, 12);
        assertEquals(text, activity.mGameFragment.loadingText.getText().toString());
        assertEquals(text, ((TextView) activity.findViewById(R.id.m_rank)).getText().toString());
    }

    @Test
    public void backKeyOpensTheExitDialogThatFits() throws Exception {
        // The package name under game_res is what the back dialog checks against the installed
        // packages.
        config.write(ConfigServerStandIn.APP_CONFIG, "app_config",
                "{\"orientation\":\"landscape\",\"game_res\":{\"apk_res\":{\"packageName\":\"com.example.game\"}}}");
        launch();
        // Until the data source has parsed the app config, the back dialog has no package to look
        // up.
        waitFor(() -> ((GameDataSource) presenter().dataSource).appConfig != null);

        // neither downloaded nor installed
        assertEquals(activity.getString(R.string.alert_back_guide_one), pressBack());
        // downloaded
        SharedPrefs.writeKeyValue(activity, "download_state", "1");
        assertEquals(activity.getString(R.string.downloaded_alert_text_one), pressBack());
        // installed
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        // The download flag from the previous step is still set, so the installed text winning
        // here shows that installed takes precedence over downloaded.
        shadowOf(activity.getPackageManager()).installPackage(game);
        assertEquals(activity.getString(R.string.installed_alert_text), pressBack());
    }

    @Test
    public void refusedLaunchShowsOneDialogWithTheServersMessage() throws Exception {
        // The game server refuses the launch with this code, and the message below embeds it.
        server.launchRefuseCode = 40317;
        // One second, so that any allocate timeout fires well within the test's wait.
        TimeoutConstants.ALLOCATE_DELAY = 1000L;
        launch();
        String message = "No game server can take this launch now (code 40317).";
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> showsText(d.getWindow().getDecorView(), message)));
        long pastTimeout = System.currentTimeMillis() + 2000;
        // Used only to pump the looper for 2 more seconds, past the 1 s allocate delay, so a late
        // timeout dialog would have time to appear.
        waitFor(() -> System.currentTimeMillis() > pastTimeout);

        String noTimeLeft = activity.getString(R.string.alert_no_left_time_quit);
        // Exactly one dialog with the server's message, and no "no time left" dialog, so the
        // refusal is reported once and the timeout path adds nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> showsText(d.getWindow().getDecorView(), message)).count());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> showsText(d.getWindow().getDecorView(), noTimeLeft)));
    }

    /** Back, then the message of the dialog it shows (closed again for the next press). */
    private String pressBack() {
        // onKeyDown must consume the back key, otherwise the activity would simply close.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        GameFragment fragment = activity.mGameFragment;
        assertTrue(fragment.backDialog.dialog.isShowing());
        String message = fragment.backDialog.message.toString();
        // Dismissed so that the next press opens a fresh dialog whose message reflects the new
        // state.
        fragment.backDialog.dialog.dismiss();
        return message;
    }

    @Test
    public void quitFromTheExitDialogReleasesTheSession() throws Exception {
        launch();
        View loading = activity.findViewById(R.id.loading_layout);
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertTrue(activity.mIsGameStarted);

        pressBackAndQuit();
        // The "/cancel" request is sent asynchronously after the button is pressed, so its arrival
        // is waited for.
        waitFor(() -> server.lsPaths.contains("/cancel"));

        assertTrue(server.lsPaths.contains("/cancel"));
        assertTrue(presenter().destroyed);
        assertTrue(activity.isFinishing());
    }

    /** The first game data the client sent that has the given text, as JSON (null while there is none). */
    private JSONObject sentGameData(String text) throws Exception {
        // Scans the game data in the order the client sent it and returns the first match, so
        // repeated replies do not matter.
        for (String data : server.avc.gameData()) {
            if (data.contains(text)) {
                return new JSONObject(data);
            }
        }
        return null;
    }

    @Test
    public void gameDataFromTheStreamIsAnsweredOnTheStream() throws Exception {
        launch();
        View loading = activity.findViewById(R.id.loading_layout);
        waitFor(() -> loading.getVisibility() == View.GONE);
        // The write comes before the read, so the read can only answer 4 if the write was stored.
        server.avc.sendGameData("{\"operationType\":\"sp_write\",\"operationData\":"
                + "{\"name\":\"save\",\"key\":\"level\",\"type\":\"int\",\"value\":4}}");
        server.avc.sendGameData("{\"operationType\":\"sp_read\",\"operationData\":"
                + "{\"name\":\"save\",\"key\":\"level\",\"type\":\"int\",\"def_value\":0}}");
        server.avc.sendGameData("{\"payInfo\":{\"m\":\"payAli\",\"order\":\"biz=1\"}}");
        // Waits for both replies, because they may arrive in either order.
        waitFor(() -> server.avc.gameData().stream().anyMatch(d -> d.contains("sp_read_result"))
                && server.avc.gameData().stream().anyMatch(d -> d.contains("payAli")));

        // In the read result, operationData is an array, and the first entry holds the key that
        // was read.
        JSONObject read = sentGameData("sp_read_result").getJSONArray("operationData").getJSONObject(0);
        assertEquals("level", read.getString("key"));
        assertEquals(4, read.getInt("value"));
        // the billing stand-in answers unpaid (4000), result 11
        assertEquals(11, sentGameData("payAli").getJSONObject("payInfo").getInt("result"));
    }

    private void pressBackAndQuit() {
        // Unlike pressBack, this does not assert the key result; it only needs the dialog to
        // exist.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GameFragment fragment = activity.mGameFragment;
        assertFalse(fragment.backDialog.firstButtonText.isEmpty());
        // Invokes the first button's listener directly with which 0, as a click on that button
        // would.
        fragment.backDialog.firstButtonListener.onClick(fragment.backDialog.dialog, 0);
    }

    /** Waits until the latest dialog shows this text, and returns it. */
    private Dialog dialogShowing(String text) throws Exception {
        // Only the most recent dialog is checked, so an older dialog with the same text does not
        // count.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        // May be null if the wait timed out; callers assert non-null.
        return ShadowDialog.getLatestDialog();
    }
}

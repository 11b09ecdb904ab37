/*
 * Exercises SubAccountManager through MultiOptionPanel: creating, switching and ending
 * sub-accounts by clicking card buttons, the cooldown after a session begins, removing the active
 * account, and ending an expired inactive account after its snapshot sets a timeout. Both
 * singletons are nulled before and after each test, so every test builds a fresh manager. setUp
 * gives that manager a context and a snapshot directory, creates the first account, and only then
 * adds a listener that appends each event and its Bundle to two parallel lists, so events.get(i)
 * pairs with eventArgs.get(i). card() forces a RecyclerView layout so that view holders exist to
 * click.
 */
package com.telderex.micro.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telderex.micro.R;
import com.telderex.micro.subaccount.SnapshotFileTask;
import com.telderex.micro.subaccount.SubAccount;
import com.telderex.micro.subaccount.SubAccountManager;
import com.telderex.micro.subaccount.TimeoutChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Multi-account panel: create, switch and end a sub-account through the panel's cards, the 5 s
 * cooldown, and the snapshot / timeout rules the panel's sessions rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiAccountTest {

    private Activity activity;
    private SubAccountManager manager;
    /**
     * Event codes in the order the manager reported them.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * Bundles at the same indices as events; tests read "uuid" and "isActiveDel" from them.
     */
    private final List<Bundle> eventArgs = new ArrayList<>();

    @Before
    public void setUp() {
        // Cleared before getInstance so the manager below is new and not left over from another
        // test.
        SubAccountManager.instance = null;
        MultiStateManager.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = SubAccountManager.getInstance();
        manager.context = activity.getApplicationContext();
        // Snapshot files go under the activity's files directory, so SnapshotFileTask can write
        // without storage permission.
        manager.snapshotDir = new File(activity.getFilesDir(), "capture_image").getPath();
        manager.createSubAccount();
        // Registered after the first account exists, so only events from later actions are
        // recorded.
        manager.addListener((event, params) -> {
            events.add(event);
            eventArgs.add(params);
        });
    }

    @After
    public void tearDown() {
        SubAccountManager.instance = null;
        MultiStateManager.instance = null;
    }

    private static void idle() {
        // 100 ms of looper time runs the callbacks the manager and panel post to the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Shows the panel and returns its card at a position, laid out (FloatPanelTest uses it too). */
    public static View card(MultiOptionPanel panel, int position) {
        panel.show();
        idle();
        RecyclerView list = panel.rootView.findViewById(R.id.multi_recyclerview);
        // Without measure and layout the RecyclerView binds no holders and
        // findViewHolderForAdapterPosition returns null; the 1920 by 1080 bounds leave room for
        // the cards.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1920, 1080);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("card " + position, holder);
        return holder.itemView;
    }

    @Test
    public void createSwitchAndEndSubAccount() {
        SubAccount first = manager.getActiveSubAccount();
        first.uuid = "uuid-A";
        first.flowId = "flow-A";
        MultiOptionPanel panel = new MultiOptionPanel(activity);
        // One card for the single account plus the create entry gives 2.
        assertEquals("one account and the create entry", 2, panel.adapter.getItemCount());

        // create: the active card's add button
        card(panel, 0).findViewById(R.id.p_add).performClick();
        idle();
        assertEquals(2, manager.getSubAccounts().size());
        SubAccount second = manager.getActiveSubAccount();
        assertEquals(2, second.id);
        assertEquals(Integer.valueOf(SubAccountManager.EVENT_CHANGED), events.get(0));
        // The changed event names the session that was left (uuid-A), not the new one.
        assertEquals("the left session is reported", "uuid-A", eventArgs.get(0).getString("uuid"));
        second.uuid = "uuid-B";
        second.flowId = "flow-B";

        // switch back to the first account
        card(panel, 0).findViewById(R.id.p_change).performClick();
        idle();
        assertTrue(first.isActive);
        assertFalse(second.isActive);
        assertEquals(Integer.valueOf(2), events.get(events.size() - 1));
        // The switch reports uuid-B, the session being left.
        assertEquals("uuid-B", eventArgs.get(eventArgs.size() - 1).getString("uuid"));

        // end the second: quit, then OK in the confirmation
        card(panel, 1).findViewById(R.id.p_quit).performClick();
        assertNotNull(panel.quitDialog);
        // The confirmation button with id R.id.second confirms the quit.
        panel.quitDialog.dialog.findViewById(R.id.second).performClick();
        idle();
        assertEquals(1, manager.getSubAccounts().size());
        assertEquals(Integer.valueOf(SubAccountManager.EVENT_DESTROY), events.get(events.size() - 1));
        Bundle ended = eventArgs.get(eventArgs.size() - 1);
        assertEquals("uuid-B", ended.getString("uuid"));
        // The ended account was not active, so isActiveDel is false and the active account stays.
        assertFalse(ended.getBoolean("isActiveDel"));
    }

    @Test
    public void switchingWaitsFiveSecondsAfterASessionBegins() {
        // A second account is needed so that the first card has an account to switch to.
        manager.createSubAccount();
        idle();
        events.clear();
        MultiOptionPanel panel = new MultiOptionPanel(activity);
        View change = card(panel, 0).findViewById(R.id.p_change);
        // a session begins (the game switched accounts just now)
        MultiStateManager.getInstance().beginSession("uuid-x", "flow-x");
        change.performClick();
        idle();
        assertTrue("no switch inside the cooldown: " + events, events.isEmpty());
        // The toast text must contain a digit from 1 to 5, the seconds still to wait.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches(".*[1-5].*"));
        // the cooldown has passed
        MultiStateManager.getInstance().state.startTime -= 5_001;
        change.performClick();
        idle();
        assertEquals(Integer.valueOf(2), events.get(0));
    }

    @Test
    public void removingTheActiveAccountActivatesTheFirstLeft() {
        // The new account is the active one, so it is at index 1 and index 0 is inactive.
        manager.createSubAccount();
        idle();
        List<SubAccount> accounts = manager.getSubAccounts();
        accounts.get(0).uuid = "uuid-A";
        accounts.get(1).uuid = "uuid-B";
        MultiOptionPanel panel = new MultiOptionPanel(activity);
        panel.refreshList();
        // The listener is built directly with index 1, the active account, and clicked with no
        // dialog.
        new RemoveAccountClickListener((MultiOptionPanel.PanelHost) panel.adapterListener, 1).onClick(null, 0);
        idle();
        assertEquals(1, manager.getSubAccounts().size());
        // The first account left takes over as active, and the destroy event says so with
        // isActiveDel true.
        assertTrue(accounts.get(0).isActive);
        assertTrue(eventArgs.get(eventArgs.size() - 1).getBoolean("isActiveDel"));
    }

    @Test
    public void snapshotArmsTheTimeoutAndAnExpiredInactiveAccountIsEnded() throws Exception {
        manager.createSubAccount();
        idle();
        SubAccount inactive = manager.getSubAccounts().get(0);
        inactive.uuid = "uuid-old";
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Started 31 s ago with a 30 s timeout, so the account is already 1 s past its limit when
        // checked.
        long started = System.currentTimeMillis() - 31_000;
        // Run synchronously on the test thread; it writes the bitmap and stores the path and the
        // 30 s timeout on the account whose uuid matches.
        new SnapshotFileTask(manager, bitmap, "uuid-old", 30, started).run();
        assertTrue(new File(inactive.snapshotPath).isFile());
        assertEquals(30, inactive.timeoutSeconds);

        HandlerThread thread = new HandlerThread("check");
        thread.start();
        // The checker runs on its own HandlerThread here, so its looper is idled separately from
        // the main one.
        manager.handler = new Handler(thread.getLooper(), new TimeoutChecker(manager));
        idle();
        events.clear();
        eventArgs.clear();
        manager.handler.sendEmptyMessage(1);
        // Runs the check on the checker's thread; the main looper is idled afterwards to deliver
        // the events it posted.
        shadowOf(thread.getLooper()).idle();
        thread.quit();
        idle();
        assertEquals(1, manager.getSubAccounts().size());
        // Only the active account remains; the expired inactive one was ended with a destroy event
        // carrying its uuid.
        assertTrue(manager.getSubAccounts().get(0).isActive);
        assertEquals(Integer.valueOf(SubAccountManager.EVENT_DESTROY), events.get(0));
        assertEquals("uuid-old", eventArgs.get(0).getString("uuid"));
    }
}

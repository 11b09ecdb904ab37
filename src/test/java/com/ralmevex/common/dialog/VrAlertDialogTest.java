/*
 * Checks, under Robolectric, the two-button and single-button forms of VrAlertDialog and the
 * radio-group preference dialog that uses it. Each test builds a bare Activity and sets the
 * dialog's public fields before show(). It then idles the main looper, finds the views by id in
 * the window's decor view and clicks them. Every click is recorded in one list as a "label:which"
 * string, so the tests assert which listener ran, in what order, and which button constant it
 * received.
 */
package com.ralmevex.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralmevex.common.preference.RadioGroupPreference;

import com.telderex.micro.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The alert the game screens build: the cancel-like text and listener go to the first button,
 * the confirm-like ones to the second, a single button fires the neutral listener.
 */
@RunWith(RobolectricTestRunner.class)
public class VrAlertDialogTest {

    @Test
    public void buttonsPairTextsWithListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();

        VrAlertDialog dialog = new VrAlertDialog(activity);
        dialog.message = "Leave the game?";
        dialog.firstButtonText = "Quit";
        dialog.firstButtonListener = (d, which) -> clicks.add("quit:" + which);
        dialog.secondButtonText = "Continue";
        dialog.secondButtonListener = (d, which) -> clicks.add("continue:" + which);
        dialog.show();
        // Idling lets work posted during show() run before the views are looked up and their texts
        // read.
        ShadowLooper.idleMainLooper();

        View decor = dialog.dialog.getWindow().getDecorView();
        assertTrue(dialog.dialog.isShowing());
        assertEquals("Leave the game?", ((TextView) decor.findViewById(R.id.message)).getText().toString());
        TextView first = decor.findViewById(R.id.first);
        TextView second = decor.findViewById(R.id.second);
        assertEquals("Quit", first.getText().toString());
        assertEquals("Continue", second.getText().toString());
        assertEquals(View.VISIBLE, first.getVisibility());

        // Clicking the second view must call secondButtonListener with BUTTON_POSITIVE (-1), so
        // the first entry is "continue:-1", and the dialog must no longer be showing.
        second.performClick();
        assertEquals("continue:" + DialogInterface.BUTTON_POSITIVE, clicks.get(0));
        assertFalse(dialog.dialog.isShowing());

        VrAlertDialog single = new VrAlertDialog(activity);
        single.message = "Restart to finish the update";
        single.singleButtonText = "Restart";
        single.neutralButtonListener = (d, which) -> clicks.add("restart:" + which);
        single.show();
        // With only singleButtonText set, the text lands on the second view and the first view is
        // hidden with GONE.
        TextView only = single.dialog.getWindow().getDecorView().findViewById(R.id.second);
        assertEquals("Restart", only.getText().toString());
        assertEquals(View.GONE, single.dialog.getWindow().getDecorView().findViewById(R.id.first).getVisibility());
        only.performClick();
        assertEquals("restart:" + DialogInterface.BUTTON_NEUTRAL, clicks.get(1));
        // Two entries in all show that the click on the single button reached the neutral listener
        // (BUTTON_NEUTRAL, -3) and that firstButtonListener was never called.
        assertEquals(2, clicks.size());
    }

    @Test
    public void radioPreferenceOkHandsOnTheChosenOption() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> values = new ArrayList<>();
        RadioGroupPreference preference = new RadioGroupPreference(activity);
        preference.setOnPreferenceChangeListener((p, value) -> values.add(value));
        // onClick opens the preference's checkDialog. The test sets the radio button's text
        // itself, so the value asserted afterwards comes from the checked button's text.
        preference.onClick();
        ShadowLooper.idleMainLooper();

        View decor = preference.checkDialog.dialog.getWindow().getDecorView();
        RadioButton option = decor.findViewById(R.id.second_radio);
        option.setText("High");
        option.setChecked(true);
        // The second view acts as OK here. Clicking it hands the checked option's text to the
        // change listener exactly once.
        decor.findViewById(R.id.second).performClick();
        assertEquals(List.of("High"), values);
    }
}

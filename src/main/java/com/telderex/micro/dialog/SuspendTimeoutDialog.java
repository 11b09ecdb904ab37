/*
 * Lets the user pick a suspend timeout and applies it when the dialog is dismissed. The OK and
 * Cancel buttons only set the confirmed flag; the dismiss listener does the work. On confirm it
 * maps the chosen index to seconds and sets the presenter's session timeout unless the presenter
 * is destroyed. It then shows a toast, saves the value, and marks suspend as started on the panel
 * and in properties. On cancel it unchecks the panel's suspend switch unless suspend had already
 * started.
 */
package com.telderex.micro.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralmevex.common.dialog.VrBaseDialog;
import com.telderex.micro.R;
import com.telderex.micro.launch.FloatSettingPanel;
import com.telderex.micro.launch.GameActivity;
import com.telderex.micro.launch.GameFragment;
import com.telderex.micro.launch.GamePresenter;
import app.util.AppLog;
import com.telderex.micro.view.ChooseView;
import com.telderex.sdk.YiKeProperties;

import java.util.Arrays;
import java.util.List;

public class SuspendTimeoutDialog extends VrBaseDialog implements ChooseView.ChooseItemListener {

    public interface TimeoutListener {
        void onTimeSelected(int timeout);

        void onCancel();

        void onDismiss();
    }

    /**
     * Starts false, so a dismiss without OK takes the cancel branch.
     */
    public boolean confirmed;
    /**
     * Position in suspend_time_values. bindContentView sets it to 1, which maps to 3600 seconds.
     */
    public int selectedIndex;
    public TimeoutListener listener;

    public SuspendTimeoutDialog(Context context) {
        super(context);

        setFirstButton(getContext().getString(R.string.dialog_button_cancel),
                (dialog, which) -> confirmed = false);
        setSecondButton(getContext().getString(R.string.dialog_button_ok),
                (dialog, which) -> confirmed = true);

        setOnDismissListener(dialog -> {
            // The listener is the float panel's TimeoutBridge, which carries the panel.
            if (confirmed) {
                // Indices 0 to 3 map to 1800, 3600, 10800 and 21600 seconds; any other index falls
                // back to 3600.
                int timeout =
                        selectedIndex == 0 ? 1800 :
                        selectedIndex == 1 ? 3600 :
                        selectedIndex == 2 ? 10800 :
                        selectedIndex == 3 ? 21600 : 3600;
                FloatSettingPanel panel = ((FloatSettingPanel.TimeoutBridge) listener).panel;
                FloatSettingPanel.PanelListener floatListener = panel.listener;
                if (floatListener != null) {
                    // The panel's listener must be a GameActivity.GameActivityFloatListener, whose
                    // activity holds the game fragment.
                    GameFragment fragment = ((GameActivity.GameActivityFloatListener) floatListener).activity.mGameFragment;
                    AppLog.d("GameFragment", "FloatListener.onSuspendTimeoutSelected: " + timeout);
                    GamePresenter presenter = (GamePresenter) fragment.presenter;
                    // A destroyed presenter skips only the session call; the toast and the saved
                    // value still follow.
                    if (!presenter.destroyed) {
                        presenter.yiKe.setSessionTimeout(timeout, timeout, timeout);
                    }
                    // Integer division: 1800 gives 30 minutes and 0 hours, so the toast shows
                    // minutes; 10800 gives 3 hours, so it shows hours.
                    int minutes = timeout / 60;
                    int hours = minutes / 60;
                    String text = fragment.getString(R.string.suspend_start_toast_text);
                    Toast.makeText(fragment.getActivity(),
                            hours < 1 ? text + minutes + "\u5206\u949f" : text + hours + "\u5c0f\u65f6",
                            Toast.LENGTH_LONG).show();
                    YiKeProperties.putInt("suspendTimeout", timeout);
                }
                // These run even when the panel has no listener, so suspend is marked started
                // without any timeout being applied.
                FloatSettingPanel.setSuspendStarted(panel, true);
                YiKeProperties.putBoolean("suspend_start", true);
            }
            else {
                FloatSettingPanel panel = ((FloatSettingPanel.TimeoutBridge) listener).panel;
                // If suspend was already running the switch stays on; only a cancel before any
                // start turns it off.
                if (!panel.suspendStarted) {
                    panel.suspendSwitch.setChecked(false);
                }
            }
        });
    }

    @Override
    public View createContentView(ViewGroup container) {
        // With attach set to true, the inflater returns the container itself.
        return LayoutInflater.from(context).inflate(R.layout.dialog_suspend_timeout, container, true);
    }

    @Override
    public void bindContentView(View contentView) {
        Resources resources = context.getResources();
        // The array's order must match the index-to-seconds mapping in the dismiss listener.
        List<String> values = Arrays.asList(resources.getStringArray(R.array.suspend_time_values));

        final ChooseView timeout = contentView.findViewById(R.id.suspend_timeout);
        timeout.setItems(values);
        timeout.setOnItemSelectListener(this);
        // The field and the view get the same default, so pressing OK without touching the list
        // gives 3600 seconds.
        selectedIndex = 1;
        timeout.setSelectIndex(selectedIndex);

        View helpImage = contentView.findViewById(R.id.help_image);
        helpImage.setOnClickListener(this);
    }

    @Override
    public void onItemSelected(View view, int position) {
        selectedIndex = position;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the help toast is added on top.
        super.onClick(v);

        if (v.getId() == R.id.help_image) {
            Toast.makeText(context, context.getResources().getString(R.string.suspend_help_toast_text),
                    Toast.LENGTH_LONG).show();
        }
    }
}

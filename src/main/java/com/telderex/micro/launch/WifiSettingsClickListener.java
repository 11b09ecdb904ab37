/*
 * Button handler that opens the system Wi-Fi settings in a new task and tracks the click. If no
 * activity can show that screen, it shows a long toast instead.
 */
package com.telderex.micro.launch;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.telderex.micro.R;
import com.telderex.sdk.EventTrack;

public class WifiSettingsClickListener implements DialogInterface.OnClickListener {

    public final GameFragment fragment;

    public WifiSettingsClickListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // FLAG_ACTIVITY_NEW_TASK opens the settings screen in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivity(intent);
            // Logged only after startActivity returns, so a failed launch is never tracked.
            EventTrack.event("touch_toggle_net");
        } catch (Exception e) {
            // Exceptions other than ActivityNotFoundException are caught and dropped without any
            // message.
            if (e instanceof ActivityNotFoundException) {
                Toast.makeText(fragment.getActivity(),
                        fragment.getString(R.string.alert_switch_wifi_tips),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}

package com.draletro.core.controlstreamer;

import android.os.Bundle;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.helper.APPListenerHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * What the game server sends on the control socket. A request to show the input UI (its game's
 * text field took the focus) becomes status 2025 for the host, which opens its keyboard dialog.
 * An image task (JSON: its "code" and its string arguments) goes to the cloud task listener, game
 * data (the game's messages to its host) to the message listener.
 */
public class ControlStreamer {
    private static final String TAG = "ControlStreamer";

    /** Handles the packets of data from offset on. */
    public void handleData(byte[] data, int offset) {
        int type = ControlPacket.typeOf(data, offset);
        if (type == ControlPacket.TYPE_SHOW_KEYBOARD) {
            AppReporter.getInstance().report(ReportCode.CODE_SHOW_KEYBOARD, "show keyboard");
        } else if (type == ControlPacket.TYPE_CLOUD_TASK) {
            try {
                JSONObject task = new JSONObject(new String(data, offset + 4, data.length - offset - 4, StandardCharsets.UTF_8));
                Bundle args = new Bundle();
                for (Iterator<String> keys = task.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    args.putString(key, task.getString(key));
                }
                APPListenerHelper.getInstance().dispatchOnCloudTask(task.getInt("code"), args);
            } catch (JSONException e) {
                VIULogger.water(6, TAG, "bad cloud task: " + e);
            }
        } else if (type == ControlPacket.TYPE_GAME_DATA) {
            APPListenerHelper.getInstance().dispatchOnGameData(data, offset + 4, data.length - offset - 4);
        } else {
            VIULogger.water(3, TAG, "control packet type " + type + ", " + (data.length - offset) + " bytes");
        }
    }
}

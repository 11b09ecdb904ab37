package com.draletro.core.controlstreamer;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.appreport.ReportCode;

/**
 * What the game server sends on the control socket. A request to show the input UI (its game's
 * text field took the focus) becomes status 2025 for the host, which opens its keyboard dialog.
 */
public class ControlStreamer {
    private static final String TAG = "ControlStreamer";

    /** Handles the packets of data from offset on. */
    public void handleData(byte[] data, int offset) {
        int type = ControlPacket.typeOf(data, offset);
        if (type == ControlPacket.TYPE_SHOW_KEYBOARD) {
            AppReporter.getInstance().report(ReportCode.CODE_SHOW_KEYBOARD, "show keyboard");
        } else {
            VIULogger.water(3, TAG, "control packet type " + type + ", " + (data.length - offset) + " bytes");
        }
    }
}

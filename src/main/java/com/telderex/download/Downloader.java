/*
 * Holds download state shared with the receiver, which sets running, lastBytes, lastTime and
 * speed. setSpeed turns a kilobit-per-second limit into a broadcast to another component.
 */
package com.telderex.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telderex.entity.CloudConfig;
import com.telderex.micro.download.ThirdSpeedAdjuster;

import app.util.AppLog;

public class Downloader {
    public static final String TAG = "ThirdDownloader";
    public ThirdSpeedAdjuster adjuster;
    public CloudConfig config;
    public Context context;
    public long lastBytes;
    public long lastTime;
    public BroadcastReceiver receiver;
    public boolean running;
    public int speed;

    public Downloader(Context context) {
        this.context = context;
        this.adjuster = new ThirdSpeedAdjuster(this);
    }

    /**
     * Multiplies by 1000, so 2000 becomes 2000000, sent as the long extra maxLen. Nothing is sent
     * until running is true, and send failures are only printed.
     */
    public void setSpeed(int kbps) {
        int speedBytesPerSecond = kbps * 1000;
        AppLog.d(TAG, "setSpeed: " + kbps);
        if (this.running) {
            Context ctx = this.context;
            long maxLen = (long) speedBytesPerSecond;
            try {
                Intent off = new Intent("com.excellience.yungame.ACTION_NET_SPEED_STRATEGY");
                off.putExtra("maxLen", maxLen);
                ctx.sendBroadcast(off);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

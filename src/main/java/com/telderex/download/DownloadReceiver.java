/*
 * Handles progress broadcasts for the owning Downloader, reading and writing its public fields
 * directly. The first matching broadcast while the Downloader is not running marks it running. If
 * an adjuster exists, it also picks the configured strategy and either applies a fixed rate limit
 * or loads tuning values and starts a background handler for the adjuster. Every matching
 * broadcast then updates the Downloader's measured speed from the byte count and arrival time.
 */
package com.telderex.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.telderex.entity.DownloadStrategy;
import com.telderex.micro.download.RttMessageHandler;
import com.telderex.micro.download.ThirdSpeedAdjuster;

import app.util.AppLog;

public class DownloadReceiver extends BroadcastReceiver {
    public final Downloader downloader;

    public DownloadReceiver(Downloader downloader2) {
        this.downloader = downloader2;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadStrategy.Strategy startStrategy;
        String action = intent.getAction();
        // Only the action built from the app's own package name is handled; any other action, or a
        // null one, is ignored.
        if (action != null && action.equals(this.downloader.context.getPackageName() + ".action.downloadcomponent.downloaded")) {
            // The running flag makes strategy setup happen once; later broadcasts go straight to
            // the speed sample.
            if (!this.downloader.running) {
                this.downloader.running = true;
                ThirdSpeedAdjuster adjuster = this.downloader.adjuster;
                if (adjuster != null) {
                    if (this.downloader.config == null || this.downloader.config.getDownloadStrategy() == null) {
                        startStrategy = null;
                    } else {
                        // Linear search for the first strategy whose id equals the configured id;
                        // if none matches, startStrategy ends as null.
                        int strategyID = this.downloader.config.getDownloadStrategy().getStrategyID();
                        DownloadStrategy.Strategy[] strategy = this.downloader.config.getDownloadStrategy().getStrategy();
                        int length = strategy.length;
                        int i = 0;
                        while (true) {
                            if (i >= length) {
                                startStrategy = null;
                                break;
                            }
                            startStrategy = strategy[i];
                            if (startStrategy.getId() == strategyID) {
                                break;
                            }
                            i++;
                        }
                    }
                    // Start speed adjustment with the selected strategy
                    AppLog.d("ThirdSpeedAdjuster", "startAdjustSpeed");
                    adjuster.startTimeMs = System.currentTimeMillis();
                    // With no matching strategy, only the start time is recorded and enabled is
                    // left unchanged.
                    if (startStrategy != null) {
                        adjuster.enabled = true;
                        AppLog.d("ThirdSpeedAdjuster", "download strategy: " + startStrategy.toString());
                        // A nonzero speed is applied as a fixed limit and skips the tuning below;
                        // for example, a speed of 8000 sets 1000. If both speed and c1 are zero,
                        // the adjuster is only enabled.
                        if (startStrategy.getSpeed() != 0) {
                            adjuster.connection.setSpeed(startStrategy.getSpeed() / 8);
                        } else if (startStrategy.getC1() != 0) {
                            adjuster.step = startStrategy.getC1();
                            adjuster.decreaseFactor = (float) startStrategy.getP1();
                            adjuster.middleRttFactor = (float) startStrategy.getFactor1();
                            adjuster.highRttFactor = (float) startStrategy.getFactor2();
                            // A factor3 within ±0.1 leaves the adjuster's existing ultra
                            // factor unchanged.
                            if (Math.abs((float) startStrategy.getFactor3()) > 0.1F) {
                                adjuster.ultraRttFactor = (float) startStrategy.getFactor3();
                            }
                            adjuster.initialLimit = startStrategy.getInitSpeed();
                            adjuster.minLimit = startStrategy.getMinSpeed();
                            adjuster.connection.setSpeed(adjuster.initialLimit / 8);
                            adjuster.baseRtt = adjuster.longRttWnd.getAvg20();
                            // The handler and its thread are created once and reused afterwards;
                            // its messages go to an RttMessageHandler bound to this adjuster.
                            if (adjuster.handler == null) {
                                HandlerThread thread = new HandlerThread("adjust");
                                thread.start();
                                adjuster.handler = new Handler(thread.getLooper(), new RttMessageHandler(adjuster));
                            }
                        }
                    }
                }
            }
            long longExtra = intent.getLongExtra("downloaded", 0);
            intent.getLongExtra("size", 0);
            long currentTimeMillis = System.currentTimeMillis();
            // The first sample, with lastBytes at 0, only records a baseline, and a repeated
            // timestamp is skipped so there is no division by zero. Bytes times 8 divided by
            // milliseconds gives kilobits per second: 500000 more bytes over 1000 ms yields 4000.
            if (this.downloader.lastBytes != 0 && currentTimeMillis != this.downloader.lastTime) {
                this.downloader.speed = (int) (((longExtra - this.downloader.lastBytes) * 8) / (currentTimeMillis - this.downloader.lastTime));
            }
            this.downloader.lastBytes = longExtra;
            this.downloader.lastTime = currentTimeMillis;
        }
    }
}

/*
 * Collects per-frame timing counts into a one-second FpsWindow and a per-minute QualityStats, then
 * posts each minute's stats as JSON over HTTP. The frame callbacks write into whichever window and
 * stats objects are current, and only while enabled and after those objects exist. A one-second
 * timer swaps in a fresh window and files the old window's values into the stats maps under a new
 * sequence id. A one-minute timer swaps in fresh stats and hands the old object to reportStats on
 * the network executor. stop nulls both objects, so later callbacks are ignored until start runs
 * again.
 */
package com.draletro.core.datareport.qualityReport.collection;

import android.text.TextUtils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.qualityReport.QualityReportDataCenter;
import com.draletro.core.datareport.qualityReport.entity.QualityStats;
import com.draletro.core.datareport.qualityReport.helper.FrameCounter;
import com.draletro.core.datareport.qualityReport.helper.PeriodicTimer;
import com.draletro.core.datareport.qualityReport.helper.ReportJsonBuilder;
import com.draletro.core.datareport.qualityReport.helper.TimerListener;
import com.draletro.core.datareport.qualityReport.math.RateCalculator;
import com.draletro.core.datareport.qualityReport.math.SequenceIds;
import app.util.AppExecutors;
import com.draletro.play.utils.SslHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;

/*
帧率质量上报
 上报频率：每分钟
*/

public class FpsCollector {
    /**
     * Set by start and cleared by stop; stop and resume touch the timers only when this is true,
     * because the timers are created in start.
     */
    private boolean started = false;
    private boolean logEnabled = false;
    private boolean enabled = true;

    /**
     * Classifies onFrame costs; lagCounter separately classifies onFrameEnd costs.
     */
    private final FrameCounter frameCounter = new FrameCounter();
    private final FrameCounter lagCounter = new FrameCounter();
    private PeriodicTimer secondTimer;
    private PeriodicTimer frameTimer;

    /**
     * Replaced on every second tick and null after stop; the null checks in the frame callbacks
     * rely on this.
     */
    private volatile FpsWindow window;
    /**
     * Replaced on every minute tick and null after stop, until start recreates it.
     */
    private volatile QualityStats stats = new QualityStats();
    private volatile RateCalculator rateCalculator;

    /**
     * Keeps only the latest cost, so the second tick stores whichever value was written last in
     * that second.
     */
    public void recordFrameCost(int costMs) {
        if (enabled && window != null) {
            window.smoothness = costMs;
        }
    }

    /**
     * Adds one to slowCount on every call; costMs does not affect the count.
     */
    public void onFrameBegin(long costMs) {
        if (enabled && window != null) {
            window.slowCount++;
        }
    }

    /**
     * New stats objects created in start and on each minute tick copy this flag.
     */
    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        stats.setLogEnabled(logEnabled);
    }

    public boolean isStarted() {
        return started;
    }

    public void reset() {
    }

    /**
     * Stores the value in window.fps; the last call within a second wins.
     */
    public void recordFrameDrop(int dropped) {
        if (enabled && window != null) {
            window.fps = dropped;
        }
    }

    /**
     * Example: if classify returns 2, frozenBegin grows; 1 grows slowBegin; any other value counts
     * only toward frameSum.
     */
    public void onFrame(long costMs) {
        if (enabled && stats != null && window != null) {
            int frameSpeed = frameCounter.classify(costMs);
            if (frameSpeed == 2) {
                stats.frozenBegin++;
            } else if (frameSpeed == 1) {
                stats.slowBegin++;
            }
            window.frameSum++;
        }
    }

    /**
     * reset has no body, so enabling only flips the flag.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            reset();
        }
    }

    /**
     * Per-second accumulators; the private fields are reachable from the enclosing class because
     * the class is nested.
     */
    public static class FpsWindow {
        private int frameSum;
        private int slowCount;
        private int frozenCount;
        private int fps;
        private int smoothness;
    }

    /**
     * Creating the window and calculator here lets frame callbacks record before start; stats is
     * already set by its field initializer.
     */
    public FpsCollector() {
        stats.setLogEnabled(logEnabled);
        this.window = new FpsWindow();
        rateCalculator = new RateCalculator();
    }

    public void start() {
        VIULogger.water(3, "QualityReport_FPS", "start");
        started = true;
        // Recreates objects that a previous stop set to null.
        if (stats == null) {
            stats = new QualityStats();
            stats.setLogEnabled(logEnabled);
        }
        if (window == null) {
            window = new FpsWindow();
        }
        frameTimer = new PeriodicTimer(1, TimeUnit.MINUTES, true);
        secondTimer = new PeriodicTimer(1, TimeUnit.SECONDS, true);
        secondTimer.setListener(new TimerListener() {
            @Override
            public void onStart(long scheduledTimeMs) {
            }

            @Override
            public void onTick(long scheduledTimeMs) {
                // Swapping before reading makes frames that arrive after the swap land in the new
                // window.
                FpsWindow oldWindow = window;
                window = new FpsWindow();
                // One id per second keys all six maps, so each second's values line up across
                // them.
                int id = SequenceIds.nextId();
                stats.frameSums.put(id, oldWindow.frameSum);
                stats.slowCounts.put(id, oldWindow.slowCount);
                stats.frozenCounts.put(id, oldWindow.frozenCount);
                stats.rateValues.put(id, rateCalculator.getRate());
                // Resetting right after reading makes each stored rate cover a single second.
                rateCalculator.reset();
                stats.fpsValues.put(id, oldWindow.fps);
                stats.smoothnessValues.put(id, oldWindow.smoothness);
            }
        });
        frameTimer.setListener(new TimerListener() {
            @Override
            public void onStart(long scheduledTimeMs) {
                // When the minute timer starts, the current stats are detached and reported as on
                // each tick. The period passed is the total frame count.
                onTick(scheduledTimeMs);
            }

            @Override
            public void onTick(long scheduledTimeMs) {
                // The old object is captured and replaced, so new frames go to fresh stats while
                // the old one is reported.
                QualityStats currentStats = stats;
                stats = new QualityStats();
                stats.setLogEnabled(logEnabled);
                reportStats(currentStats, System.currentTimeMillis(), currentStats.getTotalFrames());
            }
        });
        // both timers start once their listeners are set, so the minute timer's onStart is not missed
        secondTimer.start("Second");
        frameTimer.start("Frame");
    }

    public void onFrameEnd(long cost) {
        if (enabled && stats != null && window != null) {
            int lagSpeed = lagCounter.classify(cost);
            if (lagSpeed == 2) {
                stats.frozenEnd++;
            } else if (lagSpeed == 1) {
                stats.slowEnd++;
            }
            window.frozenCount++;
            rateCalculator.onFrame(cost);
        }
    }

    /**
     * Calling stop before start skips the timer calls, which would otherwise hit null timers.
     */
    public void stop() {
        VIULogger.water(3, "QualityReport_FPS", "stop");
        if (started) {
            secondTimer.stop();
            frameTimer.stop();
        }
        started = false;
        stats = null;
        window = null;
    }

    public void resume() {
        if (started) {
            secondTimer.resume();
            frameTimer.resume();
        }
    }

    /**
     * Runs on the network IO executor and returns early if no URL is configured. It finalizes the
     * stats before building JSON and sends with 2-second timeouts. An IOException is only printed,
     * so a failed minute is not retried.
     */
    private void reportStats(final QualityStats stats, final long timestamp, final long period) {
        AppExecutors.getNetworkIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String url = QualityReportDataCenter.getInstance().getFpsReportUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                stats.finalizeStats();
                // period arrives as a long and is cast to int here.
                JSONObject jsonObj = ReportJsonBuilder.build(4800002, stats.getStatsMap(), 60000, timestamp, stats.getSummary(), (int) period);
                if (jsonObj != null) {
                    RequestBody jsonBody = RequestBody.create(MediaType.get("application/json"), jsonObj.toString());
                    Request request = new Request.Builder().url(url).post(jsonBody).build();
                    OkHttpClient clientSSl = SslHttpClient.getInstance().getClient();
                    // newBuilder keeps the shared client's settings and overrides only the
                    // timeouts, for this request only.
                    OkHttpClient myClient = clientSSl.newBuilder().readTimeout(2, TimeUnit.SECONDS).connectTimeout(2, TimeUnit.SECONDS).build();
                    VIULogger.water(9, "QualityReport_FPS", "doReport Url:" + url + ", JSON:" + jsonObj);
                    try {
                        Response response = myClient.newCall(request).execute();
                        VIULogger.water(9, "QualityReport_FPS", "doReport success : " + response.isSuccessful());
                        // Closing the response releases its connection.
                        response.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}

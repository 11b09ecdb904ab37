/*
 * Drives the reporting lifecycle. init marks the system initialized, creates a fresh
 * ReportScheduler, starts an asynchronous config refresh and clears the sender's failure count.
 * start requires init and a config that reports the system enabled. It then starts the scheduler
 * and registers a repeating timeout under the key "QualityReportManager" that calls
 * scheduler.onTick, and stop reverses both steps. All four lifecycle methods synchronize on the
 * singleton.
 */
package com.draletro.core.datareport.qualityReport;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;

public class QualityReportManager {

    public static String TAG = "QualityReportManager";
    private static QualityReportManager instance = null;
    public boolean initialized = false;
    public boolean started = false;
    public ReportScheduler scheduler;

    public static QualityReportManager getInstance() {
        if (instance == null) {
            synchronized (QualityReportManager.class) {
                if (instance == null) {
                    VIULogger.water(9, TAG, "new QualityReportManager");
                    instance = new QualityReportManager();
                }
            }
        }
        return instance;
    }

    public QualityReportManager() {
        scheduler = new ReportScheduler();
    }

    public ReportScheduler getScheduler() {
        return scheduler;
    }

    synchronized public void init() {
        initialized = true;
        VIULogger.water(9, TAG, "init success, EnabledSystem:true");
        // Replaces the scheduler made in the constructor. The tick callback reads this field on
        // every tick, so ticks always reach whichever scheduler is current.
        scheduler = new ReportScheduler();
        QualityReportDataCenter.getInstance().scheduleConfigUpdate();
        QualityReportSender.getInstance().resetFailureCount();
    }

    synchronized public void start() {
        // Runs before the initialized check, so it happens even when start then returns early.
        QualityReportDataCenter.getInstance().getConfigInfo().checkPermit();
        if (!initialized) {
            VIULogger.water(6, TAG, "start fail, system not init");
            return;
        }
        if (!QualityReportDataCenter.getInstance().getConfigInfo().isEnabledSystem()) {
            VIULogger.water(9, TAG, "start fail, system not enabled");
            return;
        }
        started = true;
        VIULogger.water(9, TAG, "start success");
        scheduler.start();
        // The key must match the one stop cancels, or the ticks would keep firing after stop.
        TimeoutManager.getInstance().schedule("QualityReportManager", 20L, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String action, long tag) {
                scheduler.onTick();
            }
        });
    }

    synchronized public void stop() {
        // Calling stop again does nothing, and stop before start does nothing either.
        if (!started) {
            return;
        }
        started = false;
        VIULogger.water(9, TAG, "stop");
        scheduler.stop();
        TimeoutManager.getInstance().cancel("QualityReportManager");
    }

    /**
     * Only initialized is cleared. started, the scheduler and its timer stay as they are, so a
     * running scheduler keeps ticking until stop.
     */
    synchronized public void reset() {
        QualityReportDataCenter.getInstance().clearConfig();
        initialized = false;
    }

}

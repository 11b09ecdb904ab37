/*
 * Records app start and exit analytics and the timing they share. conversionStatics runs on the
 * disk I/O executor. It classifies the install state into a download scene, logs app_start, stamps
 * the start times in the static fields and persists the first values ever seen. appExitStatics
 * later turns the elapsed-realtime stamp into whole minutes for app_exit. globeAppStatics
 * registers the activity lifecycle tracker once, in the main process only. Because the stamps are
 * written on a background thread, exit reports and the getters see 0 until that task has run.
 */
package com.telderex.micro.core;

import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.telderex.config.YiKeConfig;
import com.telderex.micro.analytics.EventLogger;
import com.telderex.micro.runtime.AppContextHolder;
import com.telderex.micro.stats.AppLifecycleTracker;
import app.util.AppExecutors;
import app.util.NetworkChecker;
import com.telderex.micro.tools.ProcessUtil;
import com.telderex.sdk.EventTrack;
import com.telderex.utils.SharedPrefs;

public class MicroAppUtils {

    /**
     * Set on the first main-process call to globeAppStatics, so the lifecycle tracker is
     * registered at most once per process.
     */
    private static boolean isInit;
    /**
     * Start stamps stay 0 until conversionStatics' background task has run; durations use elapsed
     * realtime because it does not follow wall-clock changes.
     */
    private static long mStartElapsedRealtime;
    private static long mStartCurrentTimeMillis;

    public static void appExitStatics() {
        long time = 0;
        // A zero start stamp or a non-positive difference reports 0 minutes. Example: 150,000 ms
        // since start gives 150,000 / 1000 / 60 = 2, because integer division drops the remainder.
        if (mStartElapsedRealtime > 0) {
            long endTime = SystemClock.elapsedRealtime() - mStartElapsedRealtime;
            if (endTime > 0) {
                time = endTime / 1000 / 60;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("time_min", (int) time);
        EventTrack.event("app_exit", bundle);
    }

    public static void conversionStatics() {
        AppExecutors.getDiskIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long timeout = 500;
                // Unless the yike_legal_check flag is already true, the worker waits 500 ms first,
                // which delays only this background task.
                boolean finish = SharedPrefs.getBoolean("yike_legal_check");
                if (!finish) {
                    SystemClock.sleep(timeout);
                }

                boolean isRunGame = MicroManager.isLocalGameReady(AppContextHolder.context);
                boolean supportOneInstall = YiKeConfig.isSupportOneInstall();
                String downloadState = SharedPrefs.readValue(AppContextHolder.context, "download_state");
                boolean downState = downloadState.equals("1");
                String installFinished = SharedPrefs.readValue(AppContextHolder.context, "install_finished");
                boolean installState = installFinished.equals(String.valueOf(true));
                // Scene values by case: with one-install support, 3 when the local game is ready
                // and 1 otherwise, so 2 never occurs there. Without it, 3 when install_finished is
                // "true", else 2 when download_state is "1", else 1.
                int downloadScene;
                if (supportOneInstall) {
                    if (!isRunGame) {
                        downloadScene = 1;
                    } else {
                        downloadScene = 3;
                    }
                } else {
                    if (!installState) {
                        if (downState) {
                            downloadScene = 2;
                        } else {
                            downloadScene = 1;
                        }
                    } else {
                        downloadScene = 3;
                    }
                }

                int networkState = NetworkChecker.getNetworkType(AppContextHolder.context);
                EventTrack.setNetworkType(networkState);

                Bundle bundle = new Bundle();
                bundle.putInt("state", downloadScene);
                EventLogger.logEvent("app_start", bundle);
                // The static stamps are refreshed on every run, but the persisted copies are
                // written only while the stored value is still 0, so they keep the first start
                // recorded.
                mStartElapsedRealtime = SystemClock.elapsedRealtime();
                mStartCurrentTimeMillis = System.currentTimeMillis();
                if (SharedPrefs.getLong("start_elapsed_real_time", 0) == 0) {
                    SharedPrefs.putLong("start_elapsed_real_time", mStartElapsedRealtime);
                }

                if (SharedPrefs.getLong("start_current_time", 0) == 0) {
                    SharedPrefs.putLong("start_current_time", mStartCurrentTimeMillis);
                }

                // The event is reported once: after it fires, restart_success is stored as "true",
                // and the case-insensitive comparison makes later runs skip it while that
                // preference stays set.
                if (isRunGame) {
                    String restartSuccess = SharedPrefs.readValue(AppContextHolder.context, "restart_success");
                    if (!restartSuccess.equalsIgnoreCase(String.valueOf(true))) {
                        SharedPrefs.writeKeyValue(AppContextHolder.context, "restart_success", String.valueOf(true));
                        EventTrack.event("restart_success");
                    }
                }
            }
        });
    }

    public static void globeAppStatics(Application app) {
        // Secondary processes are skipped entirely and do not set isInit, so a later main-process
        // call can still register.
        if (ProcessUtil.isMainProcess(app) && !isInit) {
            isInit = true;
            app.registerActivityLifecycleCallbacks(new AppLifecycleTracker());
        }
    }

    /**
     * Returns 0 until conversionStatics' task has stamped the start.
     */
    public static long getStartElapsedRealtime() {
        return mStartElapsedRealtime;
    }

    public static long getStartCurrentTimeMillis() {
        return mStartCurrentTimeMillis;
    }
}

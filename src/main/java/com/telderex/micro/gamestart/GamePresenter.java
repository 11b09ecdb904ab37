/*
 * Bridges a cloud-play session to a host status callback: PlayListener receives the player's
 * status, error, prepare, permission and release callbacks, packs each status code into a Bundle
 * and forwards it through callbackHelper.onStatus, while timing the queue, play start and session
 * for EventTrack events. downloadListener turns a DownloadManager's progress, failure and finish
 * into further status codes, lowering stream quality while an APK downloads and restoring the
 * model's settings when it ends. The download task is created in onDownEvent and may be started
 * again when the player reports status 2040. Timing state lives in public fields shared by the
 * listeners: playStarted is set on the first 2040, exitReason is filled by StatusListenerAdapter
 * for fatal statuses, and reportGameExit reads both to send game_exit once.
 */
package com.telderex.micro.gamestart;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.draletro.core.api.ILightPlay;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.api.OnPermissionListener;
import com.draletro.play.api.OnPlayErrorListener;
import com.draletro.play.api.OnPlayPreparedListener;
import com.draletro.play.api.OnPlayReleasedListener;
import com.draletro.play.api.OnPlayStatusExListener;
import com.draletro.play.api.OnPlayStatusListener;
import com.draletro.play.api.PlayBitRate;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;
import com.telderex.analytics.YiKeAnalytics;
import com.telderex.base.YiKeApp;
import com.telderex.config.YiKeConfig;
import com.telderex.dialog.KeyboardInputDialog;
import com.telderex.download.DownloadReceiver;
import com.telderex.download.Downloader;
import com.telderex.entity.CloudConfig;
import com.telderex.entity.DownloadStrategy;
import com.telderex.micro.analytics.AnalyticsGate;
import com.telderex.micro.analytics.StatisticsFacade;
import com.telderex.micro.download.BaseDownloader;
import com.telderex.micro.downloadapi.DownloadListener;
import com.telderex.micro.downloadapi.DownloadManager;
import com.telderex.micro.download.DownloadTaskFactory;
import com.telderex.micro.download.ThirdSpeedAdjuster;
import com.telderex.micro.event.DownEvent;
import com.telderex.micro.install.InstallChecker;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.InitCallback;
import com.telderex.sdk.OnStatusListener;
import com.telderex.sdk.PermissionRequest;
import com.telderex.sdk.RuntimeHandle;
import com.telderex.sdk.TaskCallback;
import com.telderex.sdk.YiKeProperties;
import com.telderex.utils.EventReportUtils;
import com.telderex.utils.NetworkHandle;
import com.telderex.utils.SystemUtils;

import app.util.AppExecutors;
import app.util.AppLog;
import app.util.BundleFormatter;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds session state in public fields that the anonymous listeners, inner classes and posted
 * runnables read and write directly, so a change to any field's meaning affects all of them.
 */
public class GamePresenter implements PresenterHook {
    
    private static final String TAG = "YiKeMVP_Presenter";
    
    public ViewHook view;
    public SessionSource model;
    
    public Context context;
    public Bundle extras;
    /**
     * onPrepared, onStatusEx-independent status 2040 and getClientAreaInfo dereference this
     * directly, so it must be assigned before the player reports those events; the download
     * listener and bindRenderView check it for null instead.
     */
    public ILightPlay lightPlay;
    public InitCallback initCallback;
    
    public int state;
    
    public InstallChecker installChecker;
    
    public WeakNetDetector playRouter;
    
    /**
     * Status 2111 reads its adjuster and status 2040 reads its receiver and context, each guarded
     * by a null check on this field.
     */
    public Downloader speedAdjuster;
    
    public NetworkHandle networkHandle;
    
    public CallbackHelper callbackHelper;
    
    // 会话相关状态
    public long playStartTime;
    /**
     * Set when status 2002 arrives; while it stays 0, status 2056 reports a queue time of 0
     * minutes.
     */
    public long queueStartTime;
    /**
     * Becomes true on the first status 2040 and is never reset here, so game_play is sent once and
     * reportGameExit can only fire after it.
     */
    public boolean playStarted;
    /**
     * Reset on every status 2040, so game_exit measures from the latest play-ready report.
     */
    public long sessionStart;
    /**
     * Guards reportGameExit so game_exit is sent at most once per presenter.
     */
    public boolean exitReported;
    /**
     * Written by StatusListenerAdapter from the report code of a fatal status seen after play
     * started; reportGameExit sends it.
     */
    public int exitReason;
    /**
     * Last values from status 2111: param1 into rttNow, param2 into rttTotal.
     */
    public int rttNow;
    public int rttTotal;
    public boolean initialized;
    /**
     * Status 2025 opens the keyboard dialog only when this is true.
     */
    public boolean keyboardEnabled;
    /**
     * Set to true by status 2095.
     */
    public boolean autoStarted;
    
    public Timer timer;
    /**
     * Null until onDownEvent creates it; the listeners copy it into a local before use so every
     * read in one callback comes from the same instance.
     */
    public DownloadManager downloader;
    public PlayOrientation orientation;
    /**
     * Dereferenced without a null check on the reference itself in status 2025, onPrepared and
     * bindRenderView, so it must be assigned before those run.
     */
    public WeakReference<Activity> activityRef;
    /**
     * When null, permission requests from the player are only logged.
     */
    public RuntimeHandle runtimeHandle;
    // Set by downloadInBackground: release then leaves the download running.
    public boolean backgroundDownload;
    
    // ========== 下载相关监听器 ==========
    
    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart() {
            AppLog.d(TAG, "DownloadEvent onStart..");
            Bundle startInfo = new Bundle();
            startInfo.putString("message", "开始下载游戏Apk");
            callbackHelper.onStatus(2581, 0, false, startInfo);
            
            // 设置下载时的画质参数
            DownloadStrategy.Strategy strategy = ((SessionState) model).findDownloadStrategy();
            if (strategy != null && strategy.getMinVideoQualitys() != null && lightPlay != null) {
                DownloadStrategy.MinVideoQuality videoQuality = strategy.getMinVideoQualitys();
                
                // Each strategy value is used as an enum ordinal only when it lies in range; for
                // example a resolution of 2 with four quality levels selects values()[2], while -1
                // or 4 leaves the current quality untouched.
                if (videoQuality.getResolution() >= 0 && videoQuality.getResolution() < PlayQualityLevel.values().length) {
                    lightPlay.setQuality(PlayQualityLevel.values()[videoQuality.getResolution()]);
                }
                
                if (videoQuality.getFPS() >= 0 && videoQuality.getFPS() < PlayFrameRate.values().length) {
                    lightPlay.setFrameRate(PlayFrameRate.values()[videoQuality.getFPS()]);
                }
                
                if (videoQuality.getVideoLevel() >= 0 && videoQuality.getVideoLevel() < PlayBitRate.values().length) {
                    lightPlay.setBitRateEnum(PlayBitRate.values()[videoQuality.getVideoLevel()]);
                }
            }
        }
        
        @Override
        public void onProgress(float progress) {
            AppLog.d(TAG, "DownloadEvent onProgress: " + progress);
            
            DownloadStrategy.Strategy strategy = ((SessionState) model).findDownloadStrategy();
            // A missing strategy reports a limit of 0 kbps.
            int minSpeed = strategy != null ? strategy.getMinSpeed() : 0;
            
            DownloadManager dl = downloader;
            int currentKbps = 0;
            int averageKbps = 0;
            long currentBytes = 0L;
            long durationMs = 0L;
            long totalBytes = 0L;
            
            // Without a downloader all speeds and sizes are reported as 0.
            if (dl != null) {
                currentKbps = dl.getRealSpeedKbps();
                averageKbps = dl.getAverageSpeedKbps();
                durationMs = dl.getElapsedMs();
                totalBytes = dl.getTotalSize();
                currentBytes = dl.getCurrentSize();
            }
            
            Bundle speedInfo = new Bundle();
            // Duration is divided with integer arithmetic, so 12,500 ms shows as 12 s.
            speedInfo.putString("msg", "限制速度: " + minSpeed + " kbps\n实时速度: " + currentKbps
                    + " kbps\n平均速度: " + averageKbps + " kbps\n耗时: " + durationMs / 1000L + " s");
            callbackHelper.onStatus(2594, 0, false, speedInfo);
            
            Bundle progressInfo = new Bundle();
            progressInfo.putFloat("progress_float", progress);
            // The int form truncates: 42.7 becomes 42, while progress_float keeps 42.7.
            progressInfo.putInt("progress", (int) progress);
            progressInfo.putInt("speed_kbps", currentKbps);
            progressInfo.putLong("total_size", totalBytes);
            progressInfo.putLong("current_size", currentBytes);
            progressInfo.putString("message", "下载进行中");
            callbackHelper.onStatus(2583, 0, false, progressInfo);
        }
        
        @Override
        public void onStateChanged(int state) {
            Bundle stateInfo = new Bundle();
            stateInfo.putInt("state", state);
            callbackHelper.onStatus(2597, 0, false, stateInfo);
        }
        
        @Override
        public void onDownloadInfo(int errorCode, long extraData) {
            long totalBytes = 0L;
            int currentKbps = 0;
            
            DownloadManager dl = downloader;
            if (dl != null && errorCode != -1) {
                if (errorCode != -1) {
                    currentKbps = dl.getRealSpeedKbps();
                }
                totalBytes = dl.getTotalSize();
                
                AppLog.d(TAG, "DownloadEvent postDownloadInfo, params: " + extraData);
            } else {
                extraData = 0L;
            }
            
            Bundle info = new Bundle();
            info.putInt("speed_kbps", currentKbps);
            info.putLong("total_size", totalBytes);
            info.putLong("current_size", extraData);
            info.putString("message", "下载进行中");
            callbackHelper.onStatus(2595, 0, false, info);
        }
        
        @Override
        public void onFailed(int errorCode, String customMsg) {
            AppLog.d(TAG, "DownloadEvent onFailed: extra = " + customMsg);
            
            Bundle failInfo = new Bundle();
            failInfo.putInt("failCode", errorCode);
            String finalMsg = customMsg;
            if (errorCode == 1003) {
                failInfo.putBoolean("forceFinish", false);
            } else if (errorCode == 1002) {
                finalMsg = "APK文件校验失败";
            } else if (errorCode == 1001) {
                finalMsg = "文件MD5校验失败";
            } else if (errorCode != 1005 && errorCode != 1006) {
                if (errorCode == 1007) {
                    failInfo.putString("needSize", customMsg);
                    finalMsg = "下载失败";
                } else if (errorCode != 1008) {
                    finalMsg = "下载失败";
                }
            } else {
                finalMsg = "CDN资源不可访问";
            }
            
            failInfo.putString("message", finalMsg);
            callbackHelper.onStatus(2585, 0, false, failInfo);
        }
        
        @Override
        public void onFinished(Bundle result) {
            AppLog.d(TAG, "DownloadEvent onFinished: extras = " + BundleFormatter.format(result));
            
            if (YiKeConfig.isSupportTwoInstall()) {
                String packageName = getApkPackageName();
                AppLog.d("CallbackHelper", "downloadOnFinished pkgName = " + packageName);
                if (!InstallChecker.isInstalled(YiKeApp.sContext, packageName)) {
                    result.putString("message", "下载已完成");
                    callbackHelper.onStatus(2582, 0, false, result);
                }
            } else if (YiKeConfig.isSupportOneInstall()) {
                callbackHelper.onStatus(2590, 0, false, result);
            } else if (YiKeConfig.isSupportOneNewInstall()) {
                callbackHelper.onStatus(2596, 0, false, result);
            }
            
            if (lightPlay != null) {
                // Restores the model's stream settings after the download-time lowering; a null
                // setting leaves the player's current value in place.
                StreamSettings settings = ((SessionState) model).buildStreamSettings();
                
                if (settings.quality != null) {
                    lightPlay.setQuality(settings.quality);
                }
                if (settings.frameRate != null) {
                    lightPlay.setFrameRate(settings.frameRate);
                }
                if (settings.bitRate != null) {
                    lightPlay.setBitRateEnum(settings.bitRate);
                }
            }
        }
        
        @Override
        public void onResumed() {
            AppLog.d(TAG, "DownloadEvent onResumed..");
            callbackHelper.onStatus(2593, 0, false, null);
        }
        
        @Override
        public void onSpeedUpdate(Bundle result) {
            AppLog.d(TAG, "DownloadEvent onSpeedUpdate, params: " + BundleFormatter.format(result));
            int speedKbps = result.getInt("RealKbps");
            YiKeProperties.putInt("downloadRealKbps", speedKbps);
        }
        
        @Override
        public void onPaused() {
            AppLog.d(TAG, "DownloadEvent onPaused..");
            callbackHelper.onStatus(2592, 0, false, null);
        }
    };
    
    /**
     * Forwards each install completion as status 2584 carrying the package name.
     */
    public InstallChecker.InstallListener installListener = new InstallChecker.InstallListener() {
        @Override
        public void onInstalled(String packageName) {
            Bundle installInfo = new Bundle();
            installInfo.putString("packageName", packageName);
            installInfo.putString("message", "安装完成");
            callbackHelper.onStatus(2584, 0, false, installInfo);
        }
    };
    
    // ========== WeakNet会话监听器 ==========
    
    public WeakNetDetector.WeakNetHost sessionListener = new WeakNetCallback();

    /**
     * The weak-net detector's host; WeakNetNotifier reports 2586 through its presenter.
     */
    public class WeakNetCallback implements WeakNetDetector.WeakNetHost {
        public final GamePresenter presenter = GamePresenter.this;
    }
    
    /**
     * The view must be a PlayViewHolder and the model a SessionState. Both are cast without checks
     * here and in the listeners.
     */
    public GamePresenter(ViewHook view, SessionSource model) {
        this.view = view;
        this.model = model;
        ((PlayViewHolder) view).setListener(this);
    }
    
    // ========== PlayListener内部类 ==========
    
    public class PlayListener implements OnPlayStatusListener, OnPlayErrorListener,
            OnPlayStatusExListener, OnPlayPreparedListener, OnPermissionListener, OnPlayReleasedListener {
        
        @Override
        public void onRequest(com.draletro.play.api.PermissionRequest request) {
            AppLog.d(TAG, "PermissionRequest: " + Arrays.toString(request.getPermissions()));
            if (runtimeHandle != null) {
                AppExecutors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        runtimeHandle.onPermissionRequest(new PermissionRequestAdapter(request));
                    }
                });
            }
        }
        
        @Override
        public void onStatus(int statusCode, int param1, int param2, int reportCode, String message) {
            AppLog.d("CallbackHelper", "lpOnStatus: statusCode = " + statusCode + ", value1 = " + param1
                    + ", value2 = " + param2 + ", reportCode = " + reportCode + ", message = " + message);
            
            Bundle bundle = new Bundle();
            
            switch (statusCode) {
                case 2025:
                    // Keyboard input is skipped entirely while keyboardEnabled is false, and
                    // nothing is forwarded for 2025 in either case.
                    if (!keyboardEnabled) {
                        break;
                    }
                    Activity activity = activityRef.get();
                    if (SystemUtils.isActivityAvailable(activity)) {
                        new KeyboardInputDialog(activity).show();
                        AppExecutors.getMainExecutor().executeDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 200 ms after the dialog is shown, on the main executor;
                                // context must be non-null by then.
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }, 200);
                    }
                    break;
                    
                case 2058:
                    // Missing JSON keys fall back to "" for the ids and -1 for areaType; malformed
                    // JSON is only printed, so no status is forwarded for that report.
                    try {
                        JSONObject json = new JSONObject(message);
                        String flowId = json.optString("flowid", "");
                        String userId = json.optString("uuid", "");
                        int areaType = json.optInt("areaType", -1);
                        
                        StatisticsFacade.setFlowId(flowId);
                        StatisticsFacade.setUserId(userId);
                        AppLog.d("Statistics", "setAreaType: " + areaType);
                        AnalyticsGate.setUserVariable("area_type", areaType);
                        
                        bundle.putString("uuid", userId);
                        bundle.putString("flowId", flowId);
                        bundle.putInt("areaType", areaType);
                        callbackHelper.onStatus(statusCode, reportCode, false, bundle);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                    
                case 2010:
                    // param1 goes out under "left".
                    bundle.putInt("left", param1);
                    bundle.putString("message", message);
                    callbackHelper.onStatus(statusCode, reportCode, false, bundle);
                    break;
                    
                case 2054:
                    bundle.putInt("rotation", param1);
                    bundle.putString("message", message);
                    callbackHelper.onStatus(statusCode, reportCode, false, bundle);
                    break;
                    
                case 2006:
                case 2040:
                case 2095:
                    bundle.putString("message", message);
                    callbackHelper.onStatus(statusCode, reportCode, false, bundle);
                    break;
                    
                // These codes, and 2009 to 2013 below, are forwarded as fatal, which lets
                // StatusListenerAdapter record their report code as the exit reason once play has
                // started.
                case 2007:
                case 2016:
                case 2020:
                case 2022:
                case 2057:
                    bundle.putString("message", message);
                    callbackHelper.onStatus(statusCode, reportCode, true, bundle);
                    break;
                    
                case 2052:
                case 2053:
                case 2001:
                case 2002:
                case 2003:
                case 2004:
                    bundle.putString("message", message);
                    callbackHelper.onStatus(statusCode, reportCode, false, bundle);
                    break;
                    
                case 2009:
                case 2011:
                case 2012:
                case 2013:
                    bundle.putString("message", message);
                    callbackHelper.onStatus(statusCode, reportCode, true, bundle);
                    break;
            }
            
            switch (statusCode) {
                // param1 is the current RTT and param2 the running total reported with it; the
                // value reaches the downloader and, when speed adjustment is enabled, the
                // adjuster.
                case 2111:
                    if (downloader != null) {
                        ((BaseDownloader) downloader).reportRtt(param1, param2);
                    }
                    
                    if (YiKeConfig.isAdjustSpeedEnable() && speedAdjuster != null && speedAdjuster.adjuster != null) {
                        ThirdSpeedAdjuster adjuster = speedAdjuster.adjuster;
                        AppLog.d("ThirdSpeedAdjuster", "reportRtcRtt: nowRTT = " + param1 + ", totalRTT = " + param2);
                        
                        // A sample is taken only when the total differs from the last one
                        // recorded, so reports (80, 10) then (85, 10) add just 80; the long window
                        // grows only while baseRtt is still -1.0f, and message 500 carries both
                        // values to the adjuster's handler.
                        if (param2 != adjuster.pendingSamples) {
                            adjuster.shortRttWnd.add(param1);
                            if (adjuster.baseRtt == -1.0f) {
                                adjuster.longRttWnd.add(param1);
                            }
                            adjuster.pendingSamples = param2;
                            
                            if (adjuster.handler != null) {
                                Message msg = Message.obtain();
                                msg.what = 500;
                                msg.arg1 = param1;
                                msg.arg2 = param2;
                                adjuster.handler.sendMessage(msg);
                            }
                        }
                    }
                    
                    rttNow = param1;
                    rttTotal = param2;
                    break;
                    
                // These two codes were also forwarded as fatal in the first switch, so
                // callbackHelper sees them before game_exit is sent.
                case 2022:
                case 2007:
                    reportGameExit();
                    break;
                    
                case 2056:
                    // Reported in whole minutes: 150,000 ms of queueing gives 2, and a queue that
                    // never started gives 0.
                    long queueDuration = 0;
                    if (queueStartTime > 0) {
                        queueDuration = System.currentTimeMillis() - queueStartTime;
                    }
                    Bundle queueExit = new Bundle();
                    queueExit.putInt("time_min", (int) (queueDuration / 1000L / 60L));
                    EventTrack.event("game_queue_finished", queueExit);
                    break;
                    
                case 2095:
                    autoStarted = true;
                    break;
                    
                case 2002:
                    EventTrack.event("game_queue_start");
                    queueStartTime = System.currentTimeMillis();
                    break;
                    
                case 2004:
                    // Stops any running download when this status arrives.
                    DownloadManager dl = downloader;
                    if (dl != null) {
                        dl.stop();
                    }
                    break;
                    
                case 2040:
                    // Status 2040 drives the play-ready work in order: debug setting, lifecycle
                    // runnable posted, download start by install mode, delayed receiver
                    // registration, the one-time game_play event, session start reset, then client
                    // area reporting.
                    lightPlay.debug_set("8DF20A61-298E-4696-A1ED-22C51E47CDCF2005", YiKeConfig.lpDebugMode(), null, null, null);
                    AppExecutors.getMainExecutor().execute(new PresenterLifecycleRunnable(GamePresenter.this));
                    
                    if (downloader != null) {
                        // In two-install mode the download starts only if the package is not
                        // installed; in either one-install mode it always starts.
                        boolean shouldStart = (YiKeConfig.isSupportTwoInstall()
                                && !InstallChecker.isInstalled(context, getApkPackageName()))
                                || (YiKeConfig.isSupportOneInstall() || YiKeConfig.isSupportOneNewInstall());
                        if (shouldStart) {
                            downloader.start();
                        }
                    }
                    
                    if (YiKeConfig.isAdjustSpeedEnable()) {
                        // Registration waits 20,000 ms, and the receiver check makes repeated 2040
                        // reports register only one receiver.
                        AppExecutors.getMainExecutor().executeDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (speedAdjuster != null && speedAdjuster.receiver == null) {
                                    DownloadReceiver receiver = new DownloadReceiver(speedAdjuster);
                                    speedAdjuster.receiver = receiver;
                                    speedAdjuster.context.registerReceiver(receiver, new IntentFilter(speedAdjuster.context.getPackageName()+".action.downloadcomponent.downloaded"));
                                }
                            }
                        }, 20000);
                    }
                    
                    if (!playStarted) {
                        // Seconds from playStartTime to the first play-ready report, truncated;
                        // 65,900 ms gives 65.
                        int playTime = (int) ((System.currentTimeMillis() - playStartTime) / 1000L);
                        Bundle playReady = new Bundle();
                        playReady.putInt("time_sec", playTime);
                        EventTrack.event("game_play", playReady);
                        playStarted = true;
                    }
                    
                    sessionStart = System.currentTimeMillis();
                    
                    // The Bundle is read without a null check; its values reach the analytics only
                    // when AnalyticsGate reports it available.
                    Bundle areaInfo = lightPlay.getClientAreaInfo();
                    String isp = areaInfo.getString("client_isp");
                    String city = areaInfo.getString("client_city");
                    String country = areaInfo.getString("client_country");
                    String province = areaInfo.getString("client_province");
                    String address = areaInfo.getString("client_address");
                    
                    if (AnalyticsGate.isAnalyticsAvailable()) {
                        YiKeAnalytics.setClientAreaInfo(isp, city, country, province, address);
                    }
                    break;
            }
        }
        
        @Override
        public void onError(int errorCode, int reportCode, String message) {
            AppLog.d("CallbackHelper", "lpOnError: errorCode = " + errorCode + ", reportCode = " + reportCode
                    + ", message = " + message);
            Bundle errorInfo = new Bundle();
            errorInfo.putString("message", message);
            callbackHelper.onStatus(errorCode, reportCode, true, errorInfo);
            Bundle bundle = new Bundle();
            bundle.putInt("code", errorCode);
            EventTrack.event("game_error", bundle);
        }
        
        @Override
        public void onPrepared() {
            lightPlay.startPlay(((PlayViewHolder) view).playView, activityRef.get());
        }
        
        @Override
        public void onReleased(int errorCode, int reportCode, boolean isFatal, String message) {
            AppLog.d(TAG, "onReleased: errorCode=" + errorCode + ", reportCode=" + reportCode
                    + ", isSystemError=" + isFatal + ", message=" + message);
            EventReportUtils.errorLightPlay(errorCode, reportCode, message);
        }
        
        @Override
        public void onStatusEx(int statusCode, int reportCode, String exJson) {
            AppLog.d("CallbackHelper", "lpOnStatusEx: statusCode = " + statusCode + ", reportCode = " + reportCode
                    + ", params = " + exJson);
            Bundle bundle = new Bundle();
            
            if (statusCode == 2008) {
                try {
                    JSONObject json = new JSONObject(exJson);
                    bundle.putInt("rank", json.optInt("rank"));
                    bundle.putInt("total", json.optInt("total"));
                    bundle.putInt("ewtime", json.optInt("ewtime"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackHelper.onStatus(statusCode, reportCode, false, bundle);
            }
        }
    }
    
    // ========== View管理 ==========
    
    public void bindRenderView(LightPlayView playView) {
        if (lightPlay != null) {
            Activity activity = null;
            if (playView != null) {
                Context ctx = playView.getContext();
                if (ctx instanceof Activity) {
                    activity = (Activity) ctx;
                    if (activity != activityRef.get()) {
                        activityRef = new WeakReference<>(activity);
                    }
                } else {
                    Activity cached = activityRef.get();
                    activity = !SystemUtils.isActivityAvailable(cached) ? null : cached;
                }
                lightPlay.setRenderTarget(playView, activity);
            } else {
                lightPlay.setRenderTarget(null, null);
            }
        }
    }
    
    /**
     * Run by release before the player is torn down: the session ends here, so its game_exit goes
     * out (once, as reportGameExit guards itself).
     */
    public void stopTasks() {
        reportGameExit();
    }

    /**
     * Sends game_exit only after play started and only once. Duration is whole minutes from
     * sessionStart, so 59 seconds reports 0; the reason goes out both as an int and as its decimal
     * string.
     */
    public final void reportGameExit() {
        if (playStarted && !exitReported) {
            exitReported = true;
            int reason = exitReason;
            int durationMin = (int) ((System.currentTimeMillis() - sessionStart) / 1000L / 60L);
            
            Bundle bundle = new Bundle();
            bundle.putInt("reason_int", reason);
            bundle.putString("reason_string", String.valueOf(reason));
            bundle.putInt("time_min", durationMin);
            
            EventTrack.event("game_exit", bundle);
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownEvent(DownEvent event) {
        if (downloader == null) {
            downloader = DownloadTaskFactory.createTask(context, downloadListener);
            
            if (YiKeConfig.isSupportTwoInstall() && downloader != null) {
                CloudConfig config = ((SessionState) model).cloudConfig;
                if (extras != null && config != null) {
                    boolean manualDownload = extras.containsKey("autoDownload") && !extras.getBoolean("autoDownload");
                    downloader.prepare(((SessionState) model).getGameApk(), config, manualDownload);
                    
                    if (!InstallChecker.isInstalled(context, getApkPackageName())) {
                        downloader.start();
                    }
                }
                installChecker = new InstallChecker(context, installListener);
                installChecker.monitor(getApkPackageName());
                
            } else if ((YiKeConfig.isSupportOneInstall() || YiKeConfig.isSupportOneNewInstall()) && downloader != null) {
                CloudConfig config = ((SessionState) model).cloudConfig;
                if (extras != null && config != null) {
                    boolean manualDownload = extras.containsKey("autoDownload") && !extras.getBoolean("autoDownload");
                    downloader.prepare(((SessionState) model).getGameApk(), config, manualDownload);
                    downloader.start();
                }
            }
        }
    }
    
    /**
     * Returns null when the cloud config, game APK or its resource is missing, and callers pass
     * that null straight to InstallChecker.
     */
    public final String getApkPackageName() {
        SessionState session = (SessionState) model;
        CloudConfig config = session.cloudConfig;
        if (config != null && session.getGameApk() != null && session.getGameApk().getApkRes() != null) {
            return session.getGameApk().getApkRes().getPackageName();
        }
        return null;
    }
    
    // ========== 内部类和接口 ==========
    
    public static class ResultHolder {
        public TaskCallback<Bitmap> callback;
        public AtomicBoolean delivered = new AtomicBoolean(false);
        
        public ResultHolder(TaskCallback<Bitmap> callback) {
            this.callback = callback;
        }
        
        public void deliverResult(int code, Bitmap bitmap) {
            if (callback != null && delivered.compareAndSet(false, true)) {
                callback.onResult(code, bitmap);
            }
        }
    }
    
    /**
     * Passes each call straight to the player's request, so grants and denials from the host reach
     * the player unchanged.
     */
    public static class PermissionRequestAdapter implements PermissionRequest {
        public com.draletro.play.api.PermissionRequest request;
        
        public PermissionRequestAdapter(com.draletro.play.api.PermissionRequest request) {
            this.request = request;
        }
        
        @Override
        public void deny(String[] perms) {
            request.deny(perms);
        }
        
        @Override
        public String[] getPermissions() {
            return request.getPermissions();
        }
        
        @Override
        public void grand(String[] perms) {
            request.grand(perms);
        }
    }
    
    /**
     * Before forwarding, a fatal status that arrives after play started overwrites exitReason with
     * its report code, so the next game_exit carries the latest fatal code; every status is
     * forwarded, and listener must be non-null.
     */
    public class StatusListenerAdapter implements OnStatusListener {
        public OnStatusListener listener;
        
        public StatusListenerAdapter(OnStatusListener listener) {
            this.listener = listener;
        }
        
        @Override
        public void onStatus(int statusCode, int reportCode, boolean isFatal, Bundle bundle) {
            if (isFatal && playStarted) {
                exitReason = reportCode;
            }
            listener.onStatus(statusCode, reportCode, isFatal, bundle);
        }
    }
}

/*
 * Implements the YiKe entry points on top of a GamePresenter and a PlayViewHolder that init builds
 * and stores in the model and view fields. Every other method casts those fields back and works on
 * the presenter's player, downloader, timers and helpers. init must therefore run first. If it is
 * skipped, or returns early in cloud mode, model stays null and the methods that dereference it
 * throw. release tears the presenter's resources down and nulls most of them, so later calls that
 * null-check those fields do nothing. Most methods first test SystemUtils.isRunningCloud and
 * either return quietly or throw IllegalStateException.
 */
package com.telderex.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.growingio.android.sdk.collection.GrowingIO;
import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.api.PlayBitRate;
import com.telderex.base.YiKeApp;
import com.telderex.config.YiKeConfig;
import com.telderex.micro.analytics.GrowingGate;
import com.telderex.micro.analytics.AnalyticsGate;
import com.telderex.micro.download.DownloadTask;
import com.telderex.micro.downloadapi.DownloadManager;
import com.telderex.micro.gamestart.CallbackHelper;
import com.telderex.micro.gamestart.ForceQuitLogger;
import com.telderex.micro.gamestart.FrameCaptureFailTask;
import com.telderex.micro.gamestart.FrameCaptureForwarder;
import com.telderex.micro.gamestart.GamePresenter;
import com.telderex.micro.gamestart.LaunchParams;
import com.telderex.micro.gamestart.LoadConfigTask;
import com.telderex.micro.gamestart.NoopRestartCallback;
import com.telderex.micro.gamestart.PlayViewHolder;
import com.telderex.micro.gamestart.PresenterHook;
import com.telderex.micro.gamestart.RealTimeInfoTask;
import com.telderex.micro.gamestart.RtParams;
import com.telderex.micro.gamestart.SessionSource;
import com.telderex.micro.gamestart.SessionState;
import com.telderex.micro.gamestart.ViewHook;
import com.telderex.micro.gamestart.WeakNetDetector;
import com.telderex.micro.install.InstallChecker;
import com.telderex.micro.download.DownloadTaskFactory;
import com.telderex.micro.download.ThirdSpeedAdjuster;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.InitCallback;
import com.telderex.sdk.OnStatusListener;
import com.telderex.sdk.RuntimeHandle;
import com.telderex.sdk.TaskCallback;
import com.telderex.sdk.YiKe;
import com.telderex.sdk.YiKeManager;
import com.telderex.sdk.YiKeProperties;
import com.telderex.download.Downloader;
import com.telderex.utils.EventReportUtils;
import com.telderex.utils.NetworkHandle;
import com.telderex.utils.SharedPrefs;
import com.telderex.utils.SystemUtils;

import org.greenrobot.eventbus.EventBus;

import app.util.AppExecutors;
import app.util.AppLog;
import app.util.BundleFormatter;
import app.util.NetworkChecker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class YiKeSdkImpl implements YiKe {
    /**
     * Set by init to the GamePresenter it creates, and cast back to GamePresenter by nearly every
     * method. It stays null when init returns at the cloud check.
     */
    public PresenterHook model;
    /**
     * Set by init to the PlayViewHolder handed to the presenter; setRenderTarget casts it back to
     * place the play view.
     */
    public ViewHook view;

    /**
     * Stores the context in YiKeApp, because every isRunningCloud check in this class reads
     * YiKeApp.sContext rather than a method argument.
     */
    public YiKeSdkImpl(Context context) {
        YiKeApp.setContext(context);
    }

    @Override
    public void init(Context context, Bundle initParams, InitCallback callback) {
        // In cloud mode, init reports code 0 without building a presenter, so model and view keep
        // their earlier values.
        if (SystemUtils.isRunningCloud(YiKeApp.sContext)) {
            if (callback != null) {
                callback.onResult(0, "");
            }
            return;
        }
        // The view holder is created first because GamePresenter takes it in its constructor. The
        // presenter is registered with EventBus before the Activity check, and release is where it
        // is unregistered.
        PlayViewHolder viewHolder = (PlayViewHolder) (view = new PlayViewHolder());
        GamePresenter presenter = new GamePresenter(viewHolder, new SessionState());
        model = presenter;
        EventBus.getDefault().register(presenter);
        // Logs the params with accessKeySecret removed; the Bundle passed in is not changed.
        AppLog.d("YiKeMVP_Presenter", "init, initParams: " + BundleFormatter.format(withoutSecret(initParams)));
        // Precondition: the context must be an Activity. It is held only through a WeakReference,
        // while the application context is kept strongly.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("The InitParams is need to be a instance of Activity");
        }
        presenter.context = context.getApplicationContext();
        presenter.activityRef = new WeakReference<>((Activity) context);
        presenter.extras = initParams;
        presenter.initCallback = callback;
        // With no network, init reports 101 and stops. lightPlay, callbackHelper, downloader
        // and the timers stay null, and later calls that null-check them do nothing.
        if (!NetworkChecker.isConnected(presenter.context)) {
            InitCallback initCallback = presenter.initCallback;
            if (initCallback != null) {
                // 101 is the no-network result code. The message text is passed to the callback as
                // it stands.
                initCallback.onResult(101,
                        "\u4e91\u6e38\u620f\u542f\u52a8\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
            }
            EventReportUtils.errorNetworkUnavailable();
        } else {
            // The player must be created and initSDK must run before debug_get and getVersion are
            // called below, since both read from the same lightPlay instance.
            presenter.callbackHelper = new CallbackHelper();
            (presenter.lightPlay = APIFactory.createILightPlay())
                    .debug_set("8DF20A61-298E-4696-A1ED-22C51E47CDCF2010", YiKeConfig.lpDebugMode(), null, null, null);
            // A failure in initSDK is printed and rethrown, so init does not go on with the
            // player.
            try {
                presenter.lightPlay.initSDK(presenter.context, initParams);
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException("initSDK failed", e);
            }
            // Reads the flow id from the player after initSDK and publishes it as an analytics
            // user variable. The player version is combined with the SDK version as
            // "sdkVersion-playerVersion".
            String flowId = (String) presenter.lightPlay.debug_get("8DF20A61-298E-4696-A1ED-22C51E47CDCF1051");
            AppLog.d("Statistics", "setSDKFlowId: " + flowId);
            AnalyticsGate.setUserVariable("sdk_flow_id", flowId);
            YiKeProperties.putString("lpsdk_version", presenter.lightPlay.getVersion());
            String version = YiKeManager.getVersion();
            AppLog.d("YiKeMVP_Presenter", "YiKeSdkVersion: " + version);
            AnalyticsGate.setUserProperty("sdk_version", version + "-" + presenter.lightPlay.getVersion());
            AnalyticsGate.setUserProperty("sdk_type", "Android");
            // The downloader reports through the presenter's downloadListener. An install checker
            // is only created when two-install is supported, so installChecker can be null, and
            // release checks for that.
            presenter.downloader = DownloadTaskFactory.createTask(context, presenter.downloadListener);
            if (YiKeConfig.isSupportTwoInstall()) {
                presenter.installChecker = new InstallChecker(presenter.context, presenter.installListener);
            }
            presenter.speedAdjuster = new Downloader(context);
            // Every task held by the download manager singleton is paused when init runs. Resuming
            // is left to startDownload, downloadInBackground or resume.
            for (DownloadTask task : com.telderex.micro.download.DownloadManager.getInstance().tasks.values()) {
                task.pause();
            }
            presenter.playRouter = new WeakNetDetector(presenter.sessionListener);
            SessionSource source = presenter.model;
            Context appContext = presenter.context;
            // accessKey is required. This check runs after the player, downloader and detector
            // have been built, so those presenter fields are already set when it throws.
            String accessKey = presenter.extras.getString("accessKey");
            if (TextUtils.isEmpty(accessKey)) {
                throw new IllegalArgumentException("AccessKey can not be empty!");
            }
            appContext.getApplicationContext();
            (presenter.timer = new Timer()).schedule(new RealTimeInfoTask(presenter), 10L, 1000L);
            (presenter.networkHandle = new NetworkHandle(presenter.context)).start();
            EventTrack.event("sdk_init");
            // A uuid and flowId kept in SharedPrefs from an earlier session trigger a forced quit
            // on the server below.
            String uuid = SharedPrefs.get("uuid");
            String savedFlowId = SharedPrefs.get("flowId");
            // A session from an earlier run is still stored: ask the server to end it
            if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(savedFlowId)) {
                AppLog.d("YiKeMVP_Presenter", "forceQuitServer uuid: " + uuid + ", flowId: " + savedFlowId);
                // The quit request reuses the credentials from the init params together with the
                // stored uuid and flowId. Its result goes to ForceQuitLogger and does not change
                // init's outcome.
                Bundle bundle = new Bundle();
                bundle.putString("uuid", uuid);
                // parseInt throws NumberFormatException if gid is missing or not numeric; gid is
                // then left out. This only runs when a stored uuid and flowId are both non-empty.
                try {
                    bundle.putInt("gid", Integer.parseInt(presenter.extras.getString("gid")));
                } catch (NumberFormatException e) {
                    AppLog.d("YiKeMVP_Presenter", "forceQuitServer without numeric gid");
                }
                bundle.putString("flowId", savedFlowId);
                bundle.putString("appId", presenter.extras.getString("appId"));
                bundle.putString("bizId", presenter.extras.getString("bizId"));
                bundle.putString("accessKey", presenter.extras.getString("accessKey"));
                bundle.putString("accessKeySecret", presenter.extras.getString("accessKeySecret"));
                YiKeManager.forceQuitServer(bundle, new ForceQuitLogger());
            }
            // Success code 0 is reported only after all setup has finished, including the
            // forced-quit request being sent.
            InitCallback initCallback = presenter.initCallback;
            if (initCallback != null) {
                initCallback.onResult(0, "");
            }
        }
    }

    /**
     * Copy of the init params without the access key secret, for logging.
     */
    private static Bundle withoutSecret(Bundle params) {
        // A null params Bundle passes through as null, so the log line still formats.
        if (params == null) {
            return null;
        }
        // The secret is removed from a copy, so the Bundle the presenter keeps in extras still
        // holds accessKeySecret for forceQuitServer.
        Bundle copy = new Bundle(params);
        copy.remove("accessKeySecret");
        return copy;
    }

    @Override
    public void enableDownload(boolean enable) {
        // Sets a global config flag. There is no cloud check and it does not depend on init.
        YiKeConfig.setDownloadEnable(enable);
    }

    @Override
    public void start(String gid, Bundle params) {
        // Unlike resume or pause, start throws in cloud mode instead of returning.
        if (SystemUtils.isRunningCloud(YiKeApp.sContext)) {
            throw new IllegalStateException("must be called in Client for cloud play");
        }
        GamePresenter presenter = (GamePresenter) model;
        AppLog.d("YiKeMVP_Presenter", "start: gid = " + gid + ", params = " + BundleFormatter.format(params));
        AppLog.d("Statistics", "setGioGid: " + gid);
        AppLog.d("GrowingConfig", "setGid: " + gid);
        // The gid is sent to GrowingIO only when it is available. A JSONException from put is
        // printed, and setVisitor still runs with whatever the object holds.
        if (GrowingGate.isGrowingAvailable()) {
            GrowingIO.getInstance().setPeopleVariable("gid", gid);
            JSONObject object = new JSONObject();
            try {
                object.put("gid", gid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GrowingIO.getInstance().setVisitor(object);
        }
        SessionSource source = presenter.model;
        // params must not be null, or getString throws NullPointerException. A missing
        // sdkConfigUrl key gives null, which is passed to LoadConfigTask unchanged.
        String configUrl = params.getString("sdkConfigUrl");
        // LaunchParams carries the presenter, gid and params as the callback that LoadConfigTask
        // is given once the config URL is handled.
        LaunchParams callback = new LaunchParams(presenter, gid, params);
        // presenter.model is cast to SessionState; a different SessionSource implementation would
        // make this throw ClassCastException.
        SessionState state = (SessionState) source;
        AppLog.d("DataSourceRepository", "loadCloudConfig, sdkConfigUrl:" + configUrl);
        new LoadConfigTask(state, configUrl, callback).start();
    }

    @Override
    public void restartGame() {
        if (SystemUtils.isRunningCloud(YiKeApp.sContext)) {
            throw new IllegalStateException("must be called in Client for cloud play");
        }
        ILightPlay lightPlay = ((GamePresenter) model).lightPlay;
        if (lightPlay != null) {
            lightPlay.restartGame(new NoopRestartCallback());
        }
    }

    @Override
    public void resume() {
        if (SystemUtils.isRunningCloud(YiKeApp.sContext)) {
            return;
        }
        // Resumes both the player and the downloader. pause below only stops the player, so
        // downloads keep their state across pause.
        GamePresenter presenter = (GamePresenter) model;
        AppLog.d("YiKeMVP_Presenter", "resume");
        ILightPlay lightPlay = presenter.lightPlay;
        if (lightPlay != null) {
            lightPlay.onResume();
        }
        DownloadManager downloadManager = presenter.downloader;
        if (downloadManager != null) {
            downloadManager.onResume();
        }
    }

    @Override
    public void pause() {
        if (SystemUtils.isRunningCloud(YiKeApp.sContext)) {
            return;
        }
        GamePresenter presenter = (GamePresenter) model;
        AppLog.d("YiKeMVP_Presenter", "pause");
        ILightPlay lightPlay = presenter.lightPlay;
        if (lightPlay != null) {
            lightPlay.onStop();
        }
    }

    @Override
    public void release() {
        if (SystemUtils.isRunningCloud(YiKeApp.sContext)) {
            return;
        }
        GamePresenter presenter = (GamePresenter) model;
        AppLog.d("YiKeMVP_Presenter", "release");
        // Unregistering first stops EventBus events from reaching the presenter while its parts
        // are torn down below.
        EventBus.getDefault().unregister(presenter);
        presenter.stopTasks();
        ILightPlay lightPlay = presenter.lightPlay;
        if (lightPlay != null) {
            lightPlay.release();
            // Nulling lightPlay turns later player calls such as resume or captureFrame into
            // no-ops, or into the immediate failure result in captureFrame's case.
            presenter.lightPlay = null;
        }
        DownloadManager downloadManager = presenter.downloader;
        // a background download keeps running after release
        if (downloadManager != null && !presenter.backgroundDownload) {
            downloadManager.release();
            presenter.downloader = null;
        }
        // The speed adjuster is torn down only while speed adjusting is enabled. Its receiver is
        // unregistered, the probe's handler looper is quit, and the probe is disabled. The speed
        // is then set to 30000 before the reference is dropped.
        if (YiKeConfig.isAdjustSpeedEnable()) {
            Downloader speedAdjuster = presenter.speedAdjuster;
            if (speedAdjuster != null) {
                BroadcastReceiver receiver = speedAdjuster.receiver;
                if (receiver != null) {
                    speedAdjuster.context.unregisterReceiver(receiver);
                    speedAdjuster.receiver = null;
                }
                ThirdSpeedAdjuster probe = speedAdjuster.adjuster;
                if (probe != null) {
                    Handler handler = probe.handler;
                    if (handler != null) {
                        handler.getLooper().quit();
                        probe.handler = null;
                    }
                    probe.enabled = false;
                }
                speedAdjuster.setSpeed(30000);
                presenter.speedAdjuster = null;
            }
        }
        Timer timer = presenter.timer;
        if (timer != null) {
            timer.cancel();
            presenter.timer = null;
        }
        // The install checker's own timer is cancelled separately, because it is not the
        // presenter's timer cancelled above.
        InstallChecker installChecker = presenter.installChecker;
        if (installChecker != null) {
            Timer checkTimer = installChecker.timer;
            if (checkTimer != null) {
                checkTimer.cancel();
                installChecker.timer = null;
            }
            presenter.installChecker = null;
        }
        NetworkHandle handle = presenter.networkHandle;
        if (handle != null) {
            handle.release();
        }
    }

    @Override
    public void setRenderTarget(ViewGroup group) {
        if (SystemUtils.isRunningCloud(YiKeApp.sContext)) {
            return;
        }
        // view must already hold the PlayViewHolder from init; before that the cast value is null
        // and the calls below throw.
        PlayViewHolder viewHolder = (PlayViewHolder) view;
        // A non-null group gets a new LightPlayView that fills it, bound to the presenter through
        // the holder's listener. Passing null unbinds the presenter first and then clears
        // playView.
        if (group != null) {
            Context context = group.getContext();
            viewHolder.playView = new LightPlayView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            group.addView(viewHolder.playView, params);
            PresenterHook presenter = viewHolder.listener;
            LightPlayView playView = viewHolder.playView;
            ((GamePresenter) presenter).bindRenderView(playView);
        } else {
            ((GamePresenter) viewHolder.listener).bindRenderView(null);
            viewHolder.playView = null;
        }
    }

    @Override
    public void setOnStatusListener(OnStatusListener listener) {
        if (SystemUtils.isRunningCloud(YiKeApp.sContext)) {
            return;
        }
        GamePresenter presenter = (GamePresenter) model;
        AppLog.d("YiKeMVP_Presenter", "setOnStatusListener");
        if (presenter.callbackHelper != null) {
            // presenter.new creates an inner adapter bound to this presenter. If init found no
            // network, callbackHelper is null and the listener is not stored.
            presenter.callbackHelper.listener = presenter.new StatusListenerAdapter(listener);
        }
    }

    @Override
    public void setRuntimeHandle(RuntimeHandle handle) {
        // There is no cloud check here. The null test lets this run before init, with the log
        // written even when the handle is not stored.
        GamePresenter presenter = (GamePresenter) model;
        AppLog.d("YiKeMVP_Presenter", "setRuntimeHandle");
        if (presenter == null) {
            return;
        }
        presenter.runtimeHandle = handle;
    }

    @Override
    public void startDownload() {
        if (SystemUtils.isRunningCloud(YiKeApp.sContext)) {
            return;
        }
        // Resumes the downloader; does nothing when init never created one or release has nulled
        // it.
        DownloadManager downloadManager = ((GamePresenter) model).downloader;
        if (downloadManager != null) {
            downloadManager.resume();
        }
    }

    @Override
    public void pauseDownload() {
        if (SystemUtils.isRunningCloud(YiKeApp.sContext)) {
            return;
        }
        // Pauses the downloader, with the same null handling as startDownload.
        DownloadManager downloadManager = ((GamePresenter) model).downloader;
        if (downloadManager != null) {
            downloadManager.pause();
        }
    }

    @Override
    public void setVideoLevel(int level) {
        if (SystemUtils.isRunningCloud(YiKeApp.sContext)) {
            return;
        }
        GamePresenter presenter = (GamePresenter) model;
        AppLog.d("YiKeMVP_Presenter", "setVideoLevel");
        ILightPlay lightPlay = presenter.lightPlay;
        if (lightPlay != null) {
            // level is used directly as an index into PlayBitRate.values(). For example, 0 selects
            // the first constant, and a negative level or one equal to the number of constants
            // throws ArrayIndexOutOfBoundsException.
            lightPlay.setBitRateEnum(PlayBitRate.values()[level]);
        }
    }

    /**
     * 开始截屏
     */
    @Override
    public void captureFrame(TaskCallback<Bitmap> callback) {
        if (SystemUtils.isRunningCloud(YiKeApp.sContext)) {
            throw new IllegalStateException("must be called in Client for cloud play");
        }
        GamePresenter presenter = (GamePresenter) model;
        // One ResultHolder is shared by the delayed fail task and the frame forwarder, so both
        // report through the same caller callback.
        GamePresenter.ResultHolder captureCallback = new GamePresenter.ResultHolder(callback);
        if (presenter.lightPlay != null) {
            // fail the capture if no frame arrives within 200 ms
            AppExecutors.getMainExecutor().executeDelayed(new FrameCaptureFailTask(captureCallback), 200);
            presenter.lightPlay.captureFrame(new FrameCaptureForwarder(captureCallback));
        } else {
            // Without a player, the callback gets result code 1 and a null bitmap straight away,
            // with no delay.
            captureCallback.deliverResult(1, null);
        }
    }

    /**
     * There is no prompt and no cancellation of cloud download,无提示且不可取消云端下载
     */
    @Override
    public void downloadInBackground() {
        // The flag set here is what makes release keep the downloader. There is no cloud check,
        // and model must be set.
        GamePresenter presenter = (GamePresenter) model;
        presenter.backgroundDownload = true;
        DownloadManager downloadManager = presenter.downloader;
        if (downloadManager != null) {
            downloadManager.resume();
        }
    }

    @Override
    public Bundle getRTInfo() {
        GamePresenter presenter = (GamePresenter) model;
        // Returns an empty Bundle when there is no player. Otherwise frameWidth and frameHeight
        // come from the map that debug_get returns, as parsed by RtParams.
        Bundle bundle = new Bundle();
        ILightPlay lightPlay = presenter.lightPlay;
        if (lightPlay != null) {
            RtParams rtParams = RtParams.parse((HashMap) lightPlay.debug_get("8DF20A61-298E-4696-A1ED-22C51E47CDCF1025"));
            bundle.putInt("frameWidth", rtParams.frameWidth);
            bundle.putInt("frameHeight", rtParams.frameHeight);
        }
        return bundle;
    }

    @Override
    public void onRequestDownNowComplete() {
        // Forwards to the downloader when one exists; otherwise the call is dropped.
        DownloadManager downloadManager = ((GamePresenter) model).downloader;
        if (downloadManager != null) {
            downloadManager.onRequestDownNowComplete();
        }
    }

    /**
     * @return true:Downloading process, false:Download is complete or the download process has been suspended
     */
    @Override
    public boolean isDownloading() {
        // Returns false when there is no downloader, whether init never made one or release
        // dropped it.
        DownloadManager downloadManager = ((GamePresenter) model).downloader;
        if (downloadManager != null) {
            return downloadManager.isDownloading();
        }
        return false;
    }

    @Override
    public void setSessionTimeout(int heartbeatTimeout, int inactiveAlertTimeout, int inactiveQuitTimeout) {
        // Throws in cloud mode. The three timeouts go to the player unchanged with a null fourth
        // argument, and nothing happens without a player.
        if (SystemUtils.isRunningCloud(YiKeApp.sContext)) {
            throw new IllegalStateException("must be called in Client for cloud play");
        }
        GamePresenter presenter = (GamePresenter) model;
        AppLog.d("YiKeMVP_Presenter",
                "setSessionTimeout: heartbeatTimeout=" + heartbeatTimeout + ", inactiveAlertTimeout="
                + inactiveAlertTimeout + ", inactiveQuitTimeout=" + inactiveQuitTimeout);
        ILightPlay lightPlay = presenter.lightPlay;
        if (lightPlay != null) {
            lightPlay.setSessionTimeout(heartbeatTimeout, inactiveAlertTimeout, inactiveQuitTimeout, null);
        }
    }

    /**
     * Set the game window active state
     */
    @Override
    public void setActiveState() {
        if (SystemUtils.isRunningCloud(YiKeApp.sContext)) {
            throw new IllegalStateException("must be called in Client for cloud play");
        }
        // Throws in cloud mode; without a player, the call does nothing.
        ILightPlay lightPlay = ((GamePresenter) model).lightPlay;
        if (lightPlay != null) {
            lightPlay.setActiveState();
        }
    }

    /**
     * Set Audio Mute
     */
    @Override
    public void setAudioMute(boolean mute) {
        if (SystemUtils.isRunningCloud(YiKeApp.sContext)) {
            throw new IllegalStateException("must be called in Client for cloud play");
        }
        // Throws in cloud mode; the mute flag is passed to the player as it stands, and is dropped
        // when there is no player.
        ILightPlay lightPlay = ((GamePresenter) model).lightPlay;
        if (lightPlay != null) {
            lightPlay.setAudioMute(mute);
        }
    }

}

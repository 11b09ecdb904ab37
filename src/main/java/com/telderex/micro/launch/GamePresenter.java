/*
 * Runs one cloud-game session for a GameFragment. attach sets up the messaging, loading-progress,
 * account, upgrade and network helpers. launchGame then loads the app config asynchronously and
 * does one of three things: shows a force-upgrade dialog, opens WebViewActivity, or creates a YiKe
 * session through YiKeFactory and initialises it with GConfig credentials and a cached per-device
 * user id. The session reports back through statusListener, which turns status codes into fragment
 * UI, dialogs, download control and SharedPrefs flags (game_state, download_state, download_path,
 * install_finished) that later statuses and percentListener read. destroy releases everything and
 * sets destroyed, which makes later status callbacks and timeout calls return early until
 * launchGame clears it.
 */
package com.telderex.micro.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralmevex.common.dialog.VrAlertDialog;
import com.ralmevex.common.dialog.VrDownloadDialog;
import com.ralmevex.common.view.DownloadProgressBar;
import com.telderex.config.YiKeConfig;
import com.telderex.micro.R;
import com.telderex.micro.subaccount.CurrentSnapshotTask;
import com.telderex.micro.subaccount.SubAccount;
import com.telderex.micro.subaccount.SubAccountManager;
import com.telderex.micro.activities.WebViewActivity;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.core.MicroEventDispatcher;
import com.telderex.micro.dialog.ForceUpgradeDialog;
import com.telderex.micro.entity.FeatureConfig;
import com.telderex.micro.entity.TipsType;
import com.telderex.micro.message.MicroMessenger;
import com.telderex.micro.multi.MultiStateManager;
import com.telderex.micro.runtime.AppContextHolder;
import com.telderex.micro.runtime.ChannelInfo;
import com.telderex.micro.runtime.YiKeFactory;
import com.telderex.micro.tips.JoinTipsConfig;
import app.util.AppExecutors;
import java.util.Base64;
import app.util.BundleFormatter;
import com.telderex.micro.tools.ByteConvert;
import com.telderex.micro.tools.LoadingPercentUtil;
import app.util.AppLog;
import com.telderex.micro.tools.NetworkObserver;
import app.util.NetworkChecker;
import com.telderex.micro.tools.SystemUtils;
import com.telderex.micro.upgrade.VersionUpgradeManager;
import com.telderex.play.listener.YiKeMessageListener;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.OnStatusListener;
import com.telderex.sdk.PermissionRequest;
import com.telderex.sdk.RuntimeHandle;
import com.telderex.sdk.TaskCallback;
import com.telderex.sdk.YiKe;
import com.telderex.sdk.YiKeProperties;
import com.telderex.utils.SharedPrefs;

import digest.DigestUtil;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-session state in public fields that the anonymous listeners below read and write
 * directly. The view is always cast to GameFragment and the data source to GameDataSource, so only
 * those types work here.
 */
public class GamePresenter implements GameMarker {
    private static final String TAG = "GamePresenter";

    public FragmentMarker view;
    public FloatListener dataSource;

    public YiKe yiKe;

    /**
     * Set true only in percentListener.onFinished, when a downloaded or installed APK is recorded;
     * status 2582 then forces the install-prompt type to 3.
     */
    public boolean apkReady;//apk 是否准备好
    /**
     * Set true by status 2040. It decides whether a terminal status in the default branch shows
     * the host's start-fail view (false) or an exit dialog (true).
     */
    public boolean startFailed;//是否启动游戏失败
    public boolean showVersionInfo;//渲染游戏页之前是否显示版本信息

    /**
     * Refreshed from the current window metrics on status 2001, not from the status extras.
     */
    public int displayWidth;
    public int displayHeight;

    public NetworkObserver networkObserver;
    public LoadingPercentUtil loadingPercent;

    public Context context;
    public MicroMessenger messenger;
    public YiKeMessageListener messageListener;

    public SubAccountManager userIdentity;
    public VersionUpgradeManager upgradeManager;
    public ForceUpgradeDialog forceUpgradeDialog;
    /**
     * Makes statusListener and applySessionTimeout return early after destroy; launchGame resets
     * it to false before a new launch.
     */
    public boolean destroyed;

    /**
     * Registers itself on the view at once, which requires view to be a GameFragment.
     * attach(context) must still run before launchGame or any status, because messenger,
     * loadingPercent, userIdentity and upgradeManager are created there.
     */
    public GamePresenter(FragmentMarker view, FloatListener dataSource, boolean showVersionInfo) {
        this.view = view;
        ((GameFragment) this.view).setPresenter(this);
        this.dataSource = dataSource;
        this.showVersionInfo = showVersionInfo;
    }

    /**
     * Static setter that also returns the value it stored, so a caller can set and test the flag
     * in one expression.
     */
    public static boolean setStartFailed(GamePresenter presenter, boolean startFailed) {
        presenter.startFailed = startFailed;
        return startFailed;
    }

    public static boolean setShowVersionInfo(GamePresenter presenter, boolean showVersionInfo) {
        presenter.showVersionInfo = showVersionInfo;
        return showVersionInfo;
    }

    /**
     * Tears down what attach and launchGame created. Each step is null-checked, so it can run
     * before attach or before a session exists.
     */
    public void destroy() {
        Log.d("zero", "GamePresenter destroy");
        // Set first, so any status callback handled after this point returns before touching the
        // fragment.
        destroyed = true;
        // A session the factory still keeps (quitApp(false): the small window plays it on) stays.
        if (yiKe != null && !YiKeFactory.keeps(yiKe)) {
            yiKe.release();
        }
        if (messenger != null) {
            // The messenger is a shared singleton, so the activity-bound listener must be removed
            // before release or it would keep receiving messages.
            messenger.removeMessageListener(messageListener);
            messenger.release();
        }
        if (loadingPercent != null) {
            loadingPercent.stop();
        }
        if (networkObserver != null) {
            // Unregisters the network callback that attach started.
            networkObserver.unObserve();
        }
    }

    /**
     * Passes the same limit for all three timeout arguments of the session. It is ignored after
     * destroy and expects launchGame to have created yiKe.
     */
    public void applySessionTimeout(int sessionLimit) {
        if (destroyed) {
            return;
        }
        yiKe.setSessionTimeout(sessionLimit, sessionLimit, sessionLimit);
    }

    /**
     * context must be an Activity: it is cast here for YiKeMessageListener and again in launchGame
     * for the availability check and finish.
     */
    public void attach(Context context) {
        this.context = context;

        messenger = MicroMessenger.getInstance();
        messageListener = new YiKeMessageListener((Activity) this.context);
        messenger.addMessageListener(messageListener);

        loadingPercent = new LoadingPercentUtil();
        loadingPercent.setPercentListener(percentListener);
        userIdentity = SubAccountManager.getInstance();
        upgradeManager = new VersionUpgradeManager(context);

        //检测网络切换
        networkObserver = new NetworkObserver(context);
        networkObserver.setNetworkChangeListener(networkChangeListener);
        // Starts delivering changes to networkChangeListener.
        networkObserver.observe();
    }

    /**
     * Receives every session status. Each event is forwarded to MicroEventDispatcher even after
     * destroy; only the local handling is skipped then. Cases share state through SharedPrefs:
     * game_state is 1 on 2002, 2 on 2016 and 0 on 2040; download_state is 1 on 2582 and 0 on every
     * 2583 progress event; install_finished is true on 2584.
     */
    public OnStatusListener statusListener = new OnStatusListener() {

        @Override
        public void onStatus(int status, int error, boolean isFinished, Bundle extra) {
            MicroEventDispatcher.instance().dispatchGameStatus(status, extra);
            if (destroyed) {
                Log.e(TAG, "Destroyed!!! onStatus: statusCode = " + status + ", reportCode = " + error + ", bExit= " + isFinished + ", extras = " + BundleFormatter.format(extra));
                return;
            }
            AppLog.d(TAG, "OnStatusListener: statusCode = " + status + ", reportCode = " + error + ", bExit= " + isFinished + ", extras = " + BundleFormatter.format(extra));
            switch (status) {
                case 2001: {//尺寸改变
                    DisplayMetrics dm = SystemUtils.getWindowDisplayMetrics(context);
                    displayHeight = dm.heightPixels;
                    displayWidth = dm.widthPixels;
                    AppLog.d(TAG, "initWH mDisplayHeight: " + displayHeight + " mDisplayWidth: " + displayWidth);
                }
                break;
                case 2002: {//需要下载apk
                    // Starts a download only when none is running, so repeated 2002 events do not
                    // restart it.
                    if (yiKe != null && !yiKe.isDownloading()) {
                        startDownload();
                    }
                    // game_state 1 lets a later 2040 resume the download if it has stopped.
                    SharedPrefs.writeKeyValue(context, "game_state", String.valueOf(1));
                }
                // falls through to the loading state
                case 2003: {//游戏加载中
                    // Starts loading-percent updates, which come back through percentListener.
                    loadingPercent.start();
                    String loadingText = context.getResources().getString(R.string.loading_text_loadgame);
                    GameFragment fragment = (GameFragment) view;
                    // When the loading text contains the queue keyword, the host also shows it as
                    // queue text; the fragment label is set either way.
                    if (loadingText.contains(fragment.getString(R.string.queue_status_keyword))) {
                        fragment.host.showQueueText(loadingText);
                    }
                    fragment.loadingText.setText(loadingText);
                }
                break;
                case 2004:
                    loadingPercent.start();
                    break;
                case 2006: {//闲置用户结束
                    GameFragment fragment = (GameFragment) view;
                    VrAlertDialog alertDialog = new VrAlertDialog(fragment.getActivity());
                    alertDialog.message = fragment.getString(R.string.alert_idle);
                    String continueText = fragment.getString(R.string.alert_btn_continue);
                    alertDialog.secondButtonListener = new NoOpClickListener(fragment);
                    alertDialog.secondButtonText = continueText;
                    String quitText = fragment.getString(R.string.alert_btn_quit);
                    alertDialog.firstButtonListener = new FinishClickListener(fragment);
                    alertDialog.firstButtonText = quitText;
                    alertDialog.show();
                }
                break;
                case 2007:
                case 2022: {
                    // 2007 and 2022 share one dialog that shows the server message with a single
                    // restart button.
                    String message = extra.getString("message");
                    GameFragment fragment = (GameFragment) view;
                    VrAlertDialog alertDialog = new VrAlertDialog(fragment.getActivity());
                    alertDialog.message = message;
                    String restartText = fragment.getString(R.string.alert_btn_restart_game);
                    FinishAndDispatchListener restartListener = new FinishAndDispatchListener(fragment);
                    alertDialog.singleButtonText = restartText;
                    alertDialog.neutralButtonListener = restartListener;
                    alertDialog.show();
                }
                break;
                case 2008: {//排队中
                    // Missing rank or total default to 0 in the formatted queue text.
                    int queuePosition = extra.getInt("rank", 0);
                    int queueSize = extra.getInt("total", 0);
                    int queueLoadTime = extra.getInt("ewtime", 0);
                    String queueText = context.getResources().getString(R.string.queue_status, queuePosition, queueSize);
                    GameFragment fragment = (GameFragment) view;
                    if (queueText.contains(fragment.getString(R.string.queue_status_keyword))) {
                        fragment.host.showQueueText(queueText);
                    }
                    fragment.loadingText.setText(queueText);
                    TipsType tipsType = ((GameDataSource) dataSource).getTipsType();
                    // The queue text is mirrored into the download dialog only when the tips
                    // config asks for it. The dialog is shown only if its activity is neither
                    // destroyed nor finishing and it is not already visible.
                    if (tipsType != null && tipsType.isShowQueueDownload()) {
                        fragment.downloadDialog.messageView.setText(queueText);
                        VrDownloadDialog downloadDialog = fragment.downloadDialog;
                        if (!((Activity) downloadDialog.context).isDestroyed() && !((Activity) downloadDialog.context).isFinishing()
                                && !downloadDialog.dialog.isShowing()) {
                            downloadDialog.dialog.show();
                        }
                    }
                }
                break;
                case 2010:
                    break;
                case 2011: {
                    // reset runs before destroy, so destroy's YiKeFactory.keeps check sees the
                    // factory after the reset. The exit dialog can still follow, because destroy
                    // does not touch the view.
                    YiKeFactory.reset();
                    destroy();
                    ((GameFragment) view).showExitDialog(context.getString(R.string.alert_no_left_time_quit));
                }
                break;
                case 2012: {
                    // Same teardown order as 2011, followed by a restart dialog instead of an exit
                    // dialog.
                    YiKeFactory.reset();
                    destroy();
                    GameFragment fragment = (GameFragment) view;
                    VrAlertDialog alertDialog = new VrAlertDialog(fragment.getActivity());
                    alertDialog.message = fragment.getString(R.string.alert_no_action_quit);
                    String restartText = fragment.getString(R.string.alert_btn_restart_game);
                    FinishAndDispatchListener2 restartListener = new FinishAndDispatchListener2(fragment);
                    alertDialog.singleButtonText = restartText;
                    alertDialog.neutralButtonListener = restartListener;
                    alertDialog.show();
                }
                break;
                case 2016: {
                    // Three outcomes. An installed package gives the installed dialog. A download
                    // recorded by 2582 gives the one-install notification or an install prompt for
                    // the saved download_path. Otherwise a maintenance dialog offers quit or
                    // background download.
                    boolean isDownload = SharedPrefs.readValue(context, "download_state").equals(String.valueOf(1));
                    String pkgName = ((GameDataSource) dataSource).getApkPackageName();
                    if (SystemUtils.isApkInstalled(context, pkgName)) {
                        ((GameFragment) view).showInstalledDialog(((GameDataSource) dataSource).getApkPackageName());
                    } else if (isDownload) {
                        TipsType tipsType = ((GameDataSource) dataSource).getTipsType();
                        // Without a tips config the prompt uses type 1, install 1 and changeMin 0.
                        int type = tipsType == null ? 1 : tipsType.getPlayDownloaded();
                        int install = tipsType == null ? 1 : tipsType.getInstall();
                        int changeMin = tipsType == null ? 0 : tipsType.getChangeMin();
                        if (YiKeConfig.isSupportOneInstall()) {
                            ((GameFragment) view).notifyResComplete();
                        } else {
                            ((GameFragment) view).scheduleInstallPrompt(SharedPrefs.readValue(context, "download_path"), type, install, changeMin);
                        }
                    } else {
                        GameFragment fragment = (GameFragment) view;
                        VrAlertDialog alertDialog = new VrAlertDialog(fragment.getActivity());
                        alertDialog.message = fragment.getString(YiKeConfig.isSupportOneInstall()
                                ? R.string.alert_game_maintaining_one
                                : R.string.alert_game_maintaining);
                        String quitText = fragment.getString(R.string.alert_btn_quitgame);
                        alertDialog.firstButtonListener = new ClearCacheClickListener(fragment);
                        alertDialog.firstButtonText = quitText;
                        String backText = fragment.getString(YiKeConfig.isSupportOneInstall()
                                ? R.string.alert_btn_dl_bg_one
                                : R.string.alert_btn_dl_bg);
                        alertDialog.secondButtonListener = new BackDownloadClickListener(fragment);
                        alertDialog.secondButtonText = backText;
                        alertDialog.show();
                    }
                    //设置游戏状态，作用开启游戏时，展示下载弹窗
                    SharedPrefs.writeKeyValue(context, "game_state", String.valueOf(2));
                }
                break;
                case 2040: {
                    // From here on, a terminal status in the default branch shows an exit dialog
                    // instead of the host's start-fail view.
                    setStartFailed(GamePresenter.this, true);
                    loadingPercent.enter();
                    // The captured frame is written on the disk IO executor by
                    // CurrentSnapshotTask, so the status callback does not block on storage.
                    yiKe.captureFrame(new TaskCallback() {
                        @Override
                        public void onResult(int i, Object o) {
                            Bitmap bitmap = (Bitmap) o;
                            SubAccountManager accountManager = userIdentity;
                            AppExecutors.getDiskIoExecutor().execute(new CurrentSnapshotTask(accountManager, bitmap));
                        }
                    });
                    MultiStateManager.MultiState multiState = MultiStateManager.getInstance().state;
                    multiState.status = 2;
                    multiState.extraId = null;
                    multiState.extraName = null;
                    TipsType tipsType = ((GameDataSource) dataSource).getTipsType();
                    // Closes the queue download dialog that 2008 may have opened under the same
                    // tips setting.
                    if (tipsType != null && tipsType.isShowQueueDownload()) {
                        VrDownloadDialog downloadDialog = ((GameFragment) view).downloadDialog;
                        if (downloadDialog != null && downloadDialog.dialog != null && downloadDialog.dialog.isShowing()) {
                            downloadDialog.dialog.dismiss();
                        }
                    }
                    String gameState = SharedPrefs.readValue(context, "game_state");
                    // A download requested by 2002 or 2016 (game_state 1 or 2) is resumed here if
                    // it is not running. game_state then returns to 0, so a later 2040 does not
                    // resume it again.
                    if ((gameState.equals(String.valueOf(1))) || (gameState.equals(String.valueOf(2)))) {
                        if (yiKe != null && !yiKe.isDownloading()) {
                            startDownload();
                        }
                    }
                    SharedPrefs.writeKeyValue(context, "game_state", String.valueOf(0));
                }
                break;
                case 2058: {
                    // Missing keys become empty strings. The ids are saved to prefs and also
                    // copied onto the active sub-account when there is one.
                    String uuid = extra.getString("uuid", "");
                    String flowId = extra.getString("flowId", "");
                    SharedPrefs.set("uuid", uuid);
                    SharedPrefs.set("flowId", flowId);
                    SubAccount account = userIdentity.getActiveSubAccount();
                    if (account != null) {
                        account.uuid = uuid;
                        account.flowId = flowId;
                    }
                    // The feature config loads asynchronously; onComplete pushes it into both the
                    // host and the fragment and refreshes the float button. setUserId below runs
                    // right away, without waiting for the load.
                    new FeatureConfigLoader((GameDataSource) dataSource, new ConfigCallback() {
                        @Override
                        public void onComplete() {
                            FeatureConfig featureConfig = ((GameDataSource) dataSource).featureConfig;
                            GameFragment fragment = (GameFragment) view;
                            fragment.host.setFeatureConfig(featureConfig);
                            fragment.featureConfig = featureConfig;
                            fragment.updateFloatButton();
                        }
                    }).start();
                    ((GameFragment) view).host.setUserId(uuid);
                }
                break;
                case 2095: {
                    ((GameFragment) view).gameStatus.setVisibility(View.GONE);
                }
                break;
                case 2590: {
                    ((GameFragment) view).notifyResComplete();
                }
                break;
                case 2052: {
                    // 提醒,即将被断线
                    Toast.makeText(((GameFragment) view).getActivity(), context.getString(R.string.game_status_disconnect), Toast.LENGTH_LONG).show();
                }
                break;
                case 2053: {
                    Toast.makeText(((GameFragment) view).getActivity(), context.getString(R.string.game_status_resume), Toast.LENGTH_LONG).show();
                }
                break;
                case 2054: {
                    // rotation 0 requests landscape and 1 portrait. Any other value, or a detached
                    // fragment with a null activity, leaves the orientation unchanged.
                    int orientation = extra.getInt("rotation", 0);
                    Activity activity = ((GameFragment) view).getActivity();
                    if (activity != null) {
                        if (orientation == 0) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (orientation == 1) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                }
                break;
                case 2581:
                    break;
                case 2582: {
                    String apkPath = extra.getString("apkPath", "");
                    long takeTimeMs = extra.getLong("takeTimeMs");
                    int averageSpeedKbps = extra.getInt("averageSpeedKbps");
                    TipsType tipsType = ((GameDataSource) dataSource).getTipsType();
                    int type = tipsType == null ? 1 : tipsType.getPlayDownloaded();
                    // Once onFinished has seen a downloaded or installed APK (apkReady), the
                    // prompt type becomes 3 whatever the tips config says.
                    type = apkReady ? 3 : type;
                    ((GameFragment) view).scheduleInstallPrompt(apkPath, type, tipsType == null ? 1 : tipsType.getInstall(), tipsType == null ? 0 : tipsType.getChangeMin());
                    // Recording download_state 1 and the path lets 2016, 2586 and onFinished treat
                    // the APK as downloaded later.
                    SharedPrefs.writeKeyValue(context, "download_state", String.valueOf(1));
                    SharedPrefs.writeKeyValue(context, "download_path", apkPath);
                }
                break;
                case 2583: {//下载进度
                    // progress is a percentage. The text shows it unclamped, while the dialog bar
                    // is capped at 100, e.g. 100.4 shows as 100.4% in the text but 100.0 on the
                    // bar.
                    float progress = extra.getFloat("progress_float", 0.f);
                    int speed = extra.getInt("speed_kbps");
                    long total = extra.getLong("total_size");
                    long current = extra.getLong("current_size");
                    AppConfig appConfig = ((GameDataSource) dataSource).appConfig;
                    // Without an app config the progress text stays hidden.
                    boolean showProgressText = appConfig != null ? appConfig.isShowProgress() : false;
                    GameFragment fragment = (GameFragment) view;
                    if (showProgressText) {
                        fragment.progressText.setVisibility(View.VISIBLE);
                    } else {
                        fragment.progressText.setVisibility(View.GONE);
                    }
                    fragment.progressText.setText(progress + "%");
                    fragment.host.showDownloadProgress(progress, speed, total, current);
                    VrDownloadDialog downloadDialog = fragment.downloadDialog;
                    if (downloadDialog != null) {
                        DownloadProgressBar progressBar = downloadDialog.progressBar;
                        float barProgress = progress >= 100.0F ? 100.0F : progress;
                        // A bar in state 0 is moved to 1 before updating; a bar in state 3 is left
                        // untouched by progress events.
                        if (progressBar.state == 0) {
                            progressBar.state = 1;
                        }
                        if (progressBar.state != 3) {
                            progressBar.maskView.setOffset(barProgress);
                            progressBar.stateText.setVisibility(View.VISIBLE);
                            progressBar.stateText.setText(R.string.dialog_downloading);
                            progressBar.percentText.setVisibility(View.VISIBLE);
                            progressBar.percentText.setText(barProgress + "%");
                            progressBar.completeText.setVisibility(View.GONE);
                        }
                    }
                    // Every progress event marks the download as unfinished again, until 2582
                    // writes 1.
                    SharedPrefs.writeKeyValue(context, "download_state", String.valueOf(0));
                    // Truncated to an int, e.g. 42.7 is stored as 42.
                    AppContextHolder.getChannelInfo().progress = (int) progress;
                }
                break;
                case 2584: {//安装完成
                    String packageName = extra.getString("packageName", "");
                    SharedPrefs.writeKeyValue(context, "install_finished", String.valueOf(true));
                    ((GameFragment) view).showInstalledDialog(packageName);
                }
                break;
                case 2585: {
                    int errorCode = extra.getInt("failCode", 0);
                    boolean forceFinish = extra.getBoolean("forceFinish", false);
                    if (errorCode == 1003) {      //存储空间不足
                        long totalSpace = 0;
                        long remainSpace = 0;
                        long totalApkSize = 0;
                        long unZipSize = 0;
                        long needSpace = 0;
                        String retMsg = null;
                        JSONObject object;
                        try {
                            // The storage details arrive as JSON in the message extra. Only
                            // availableStorage and needLength reach the text, each formatted by
                            // FileUtil. A parse failure leaves retMsg null, so no dialog is shown.
                            object = new JSONObject(extra.getString("message"));
                            totalSpace = object.optLong("totalStorage");
                            remainSpace = object.optLong("availableStorage");
                            totalApkSize = object.optLong("contentLength");
                            unZipSize =  object.optLong("downloadedLength");
                            needSpace = object.optLong("needLength");
                            retMsg = app.util.FileUtil.formatFileSize(remainSpace);
                            String needSpaceDesc = app.util.FileUtil.formatFileSize(needSpace);
                            retMsg = context.getString(R.string.alert_storage_not_enough, retMsg, needSpaceDesc);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            retMsg = null;
                        }
                        if (!TextUtils.isEmpty(retMsg)) {
                            GameFragment fragment = (GameFragment) view;
                            VrAlertDialog alertDialog = new VrAlertDialog(fragment.getActivity());
                            alertDialog.message = retMsg;
                            // forceFinish picks the quit label over the acknowledge label, and the
                            // same flag is handed to FinishOnDismissListener.
                            alertDialog.singleButtonText = fragment.getString(forceFinish ? R.string.alert_btn_quit : R.string.alert_btn_iknow);
                            alertDialog.neutralButtonListener = null;
                            //设置点击返回键的事件
                            alertDialog.dismissListener = new FinishOnDismissListener(fragment, forceFinish);
                            alertDialog.show();
                        }
                    } else if (errorCode == 1007) {
                        GameFragment fragment = (GameFragment) view;
                        // 1007 and 1008 go to separate host callbacks but set the dialog progress
                        // bar to the same state, 6.
                        fragment.host.onDecompressError(extra);
                        VrDownloadDialog downloadDialog = fragment.downloadDialog;
                        if (downloadDialog != null) {
                            downloadDialog.progressBar.updateState(6);
                        }
                    } else if (errorCode == 1008) {
                        GameFragment fragment = (GameFragment) view;
                        fragment.host.onPreDecompressWarning(extra);
                        VrDownloadDialog downloadDialog = fragment.downloadDialog;
                        if (downloadDialog != null) {
                            downloadDialog.progressBar.updateState(6);
                        }
                    } else {
                        // Any other failure code shows its message as a toast when present and
                        // switches the host's download state display on.
                        String retMsg = extra.getString("message");
                        if (!TextUtils.isEmpty(retMsg)) {
                            Toast.makeText(context, retMsg, Toast.LENGTH_LONG).show();
                        }
                        ((GameFragment) view).host.showDownloadState(true);
                    }
                }
                break;
                case 2586: {
                    boolean isDownload = SharedPrefs.readValue(context, "download_state").equals(String.valueOf(1));
                    // Same three-way choice as 2016, except that the fallback is a
                    // network-unstable dialog and the one-install path leaves early.
                    String pkgName = ((GameDataSource) dataSource).getApkPackageName();
                    if (SystemUtils.isApkInstalled(context, pkgName)) {
                        ((GameFragment) view).showInstalledDialog(((GameDataSource) dataSource).getApkPackageName());
                    } else if (isDownload) {
                        TipsType tipsType = ((GameDataSource) dataSource).getTipsType();
                        int type = tipsType == null ? 1 : tipsType.getPlayDownloaded();
                        int install = tipsType == null ? 1 : tipsType.getInstall();
                        int changeMin = tipsType == null ? 0 : tipsType.getChangeMin();
                        if (YiKeConfig.isSupportOneInstall()) {
                            ((GameFragment) view).notifyResComplete();
                            // This break leaves the whole switch, skipping the install prompt.
                            break;
                        }
                        ((GameFragment) view).scheduleInstallPrompt(SharedPrefs.readValue(context, "download_path"), type, install, changeMin);
                    } else {
                        GameFragment fragment = (GameFragment) view;
                        // The dialog is built once and cached on the fragment, so repeated 2586
                        // events reuse it and re-show it only when it is hidden.
                        if (fragment.networkUnstableDialog == null) {
                            VrAlertDialog alertDialog = new VrAlertDialog(fragment.getActivity());
                            alertDialog.message = fragment.getString(YiKeConfig.isSupportOneInstall()
                                    ? R.string.alert_network_unstable_one
                                    : R.string.alert_network_unstable);
                            String continueText = fragment.getString(R.string.alert_btn_continue);
                            alertDialog.firstButtonListener = null;
                            alertDialog.firstButtonText = continueText;
                            String backText = fragment.getString(R.string.alert_btn_dl_bg);
                            alertDialog.secondButtonListener = new BackDownloadClickListener2(fragment);
                            alertDialog.secondButtonText = backText;
                            fragment.networkUnstableDialog = alertDialog;
                        }
                        if (!fragment.networkUnstableDialog.dialog.isShowing()) {
                            fragment.networkUnstableDialog.show();
                        }
                    }
                }
                break;
                case 2587: {//客户端网络质量
                    // 终端网络质量 integer kbps 服务器和终端的带宽 integer lossRate 丢包率 rtt 网络时延 fps 视频帧率
                    int kbps = extra.getInt("kbps");
                    int lossRate = extra.getInt("lossRate");
                    int clientRtt = extra.getInt("rtt");
                    int fps = extra.getInt("fps");
                    // Dividing by 8 and then by 1000 turns kbps into the MB/S figure shown, e.g.
                    // 16000 becomes 2000 and then 2.00.
                    float speed = ((float) kbps / 8 / 1000);
                    GameFragment fragment = (GameFragment) view;
                    fragment.host.showStreamInfo(clientRtt);
                    // The text overlay is built only while fragment.netConnected is false; the
                    // ChannelInfo statistics below are stored either way.
                    if (!fragment.netConnected) {
                        fragment.streamInfo.setVisibility(View.VISIBLE);
                        String rttText = clientRtt + "ms";
                        String lossText = lossRate + "%";
                        // Locale.CHINA fixes the decimal point as a dot whatever the device
                        // locale.
                        String speedText = String.format(Locale.CHINA, "%.2f", speed) + "MB/S";
                        String.valueOf(fps);
                        StringBuilder builder = new StringBuilder();
                        builder.append(fragment.getString(R.string.stream_info_rtt));
                        builder.append(":  ");
                        // Each start offset is taken before its value is appended, so a span
                        // covers only the value and not its label, e.g. rtt 45 colours exactly the
                        // four characters of "45ms".
                        int rttStart = builder.length();
                        builder.append(rttText);
                        builder.append("    ");
                        builder.append(fragment.getString(R.string.stream_info_loss));
                        builder.append(":  ");
                        int lossStart = builder.length();
                        builder.append(lossText);
                        builder.append("    ");
                        builder.append(fragment.getString(R.string.stream_info_speed));
                        builder.append(":  ");
                        int speedStart = builder.length();
                        builder.append(speedText);
                        SpannableString spannable = new SpannableString(builder.toString());
                        // 时延超过 100ms 或丢包率超过 3% 时标红
                        int rttColor = clientRtt > 100 ? Color.RED
                                : fragment.getResources().getColor(R.color.stream_info_text_color);
                        // Flag 34 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE. The test is strictly
                        // greater, so an rtt of exactly 100 keeps the normal colour.
                        spannable.setSpan(new ForegroundColorSpan(rttColor), rttStart, rttText.length() + rttStart, 34);
                        int lossColor = lossRate > 3 ? Color.RED
                                : fragment.getResources().getColor(R.color.stream_info_text_color);
                        // A loss rate of 3 keeps the normal colour; 4 turns red.
                        spannable.setSpan(new ForegroundColorSpan(lossColor), lossStart, lossText.length() + lossStart, 34);
                        // The speed value always uses the normal colour.
                        spannable.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.stream_info_text_color)),
                                speedStart, speedText.length() + speedStart, 34);
                        fragment.streamInfo.setText(spannable);
                    }
                    ChannelInfo channelInfo = AppContextHolder.getChannelInfo();
                    channelInfo.kbps = kbps;
                    channelInfo.rtt = clientRtt;
                    channelInfo.lossRate = lossRate;
                }
                break;
                case 2588: {
                    ((GameFragment) view).showExitDialog(context.getString(R.string.alert_init_hardware_weak));
                }
                break;
                case 2592: {
                    // 2592 and 2593 change the host's download display only while no finished
                    // download is recorded.
                    if (!SharedPrefs.readValue(context, "download_state").equals("1")) {
                        ((GameFragment) view).host.showDownloadState(true);
                    }
                }
                break;
                case 2593: {
                    if (!SharedPrefs.readValue(context, "download_state").equals("1")) {
                        ((GameFragment) view).host.showDownloadState(false);
                    }
                }
                break;
                case 2594: {
                    String msg = extra.getString("msg");
                    GameFragment fragment = (GameFragment) view;
                    // The message is shown only when GConfig.isDebug() is true and the text is
                    // non-empty.
                    if (GConfig.isDebug() && !TextUtils.isEmpty(msg)) {
                        fragment.downloadInfoText.setText(msg);
                    }
                }
                break;
                case 2595: {
                    int speed = extra.getInt("speed_kbps");
                    long total = extra.getLong("total_size");
                    long current = extra.getLong("current_size");
                    ((GameFragment) view).host.showDownloadInfo(speed, total, current);
                }
                break;
                case 2596: {
                    String path = extra.getString("path");
                    ((GameFragment) view).host.onDownloadFinished(path);
                }
                break;
                case 2597: {
                    // The same state goes to the host's float panel and to the dialog progress
                    // bar, keeping the two in step.
                    int state = extra.getInt("state");
                    GameFragment fragment = (GameFragment) view;
                    fragment.host.onFloatPanelRefreshUI(state, extra);
                    VrDownloadDialog downloadDialog = fragment.downloadDialog;
                    if (downloadDialog != null) {
                        downloadDialog.progressBar.updateState(state);
                    }
                }
                break;
                default: {
                    // Unlisted statuses act only when isFinished. The shown message appends status
                    // and error, e.g. status 3001 with error 7 ends in ", 3001-7".
                    if (isFinished) {
                        YiKeFactory.reset();
                        destroy();
                        if (!startFailed) {
                            String message = extra.getString("message") + ", " + status + "-" + error;
                            ((GameFragment) view).host.showStartFail(message);
                        } else {
                            String message = extra.getString("message") + ", " + status + "-" + error;
                            ((GameFragment) view).showExitDialog(message);
                        }
                    }
                }
                break;
            }
        }
    };

    /**
     * Each permission request is queued on the fragment before the system is asked with request
     * code 10001. Below Android M no runtime prompt is made, and the request only stays queued.
     */
    public RuntimeHandle runtimeHandle = new RuntimeHandle() {

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            GameFragment fragment = (GameFragment) view;
            AppLog.d("GameFragment", "requestPermission: " + Arrays.toString(request.getPermissions()));
            fragment.permissionRequests.add(request);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fragment.requestPermissions(request.getPermissions(), 10001);
            }
        }
    };

    /**
     * Any status other than 1 or 2 is reported as unavailable. Only the mobile case also shows a
     * toast suggesting wifi.
     */
    public NetworkObserver.NetworkChangeListener networkChangeListener = new NetworkObserver.NetworkChangeListener() {
        @Override
        public void onNetworkChanged(int networkStatus) {
            String networkType;
            switch (networkStatus) {
                case 1:
                    networkType = "wifi";
                    break;
                case 2:
                    networkType = "mobile";
                    Toast.makeText(context, R.string.network_suggest_wifi, Toast.LENGTH_LONG).show();
                    break;
                default:
                    networkType = "unavailable";
                    break;
            }
            EventTrack.setNetworkType(networkType);
        }
    };

    public LoadingPercentUtil.PercentListener percentListener = new LoadingPercentUtil.PercentListener() {
        @Override
        public void onPercentUpdate(int latestPercent, boolean appficationStart) {
            GameFragment fragment = (GameFragment) view;
            fragment.loadingProgress.setProgress(latestPercent);
            if (appficationStart) {
                fragment.percentText.setText(latestPercent + "%");
            }
        }

        @Override
        public void onFinished() {
            loadingPercent.stop();
            GameFragment shelper = (GameFragment) view;
            shelper.loadingLayout.setVisibility(View.GONE);
            shelper.fabEnabled = true;
            shelper.updateFloatButton();
            shelper.host.showRenderView();
            int h = YiKeProperties.getInt("cutoutHeight");
            // A non-zero cutout height pushes the stream info overlay down by that many pixels,
            // but only in portrait.
            if (h != 0 && shelper.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((FrameLayout.LayoutParams) shelper.streamInfo.getLayoutParams()).topMargin = h;
            }
            boolean isDown = SharedPrefs.readValue(context, "download_state").equals("1");
            boolean isInstalled = SharedPrefs.readValue(context, "install_finished").equals(String.valueOf(true));
            if (!isDown && !isInstalled) {
                FeatureConfig featureConfig = ((GameDataSource) dataSource).featureConfig;
                // Tips show only when the feature config and its tips type both exist and
                // isJoinDownTips is true.
                boolean isShow = featureConfig != null && featureConfig.getTipsType() != null
                        ? ((GameDataSource) dataSource).featureConfig.getTipsType().isJoinDownTips() : false;//是否加入售前说明
                if (isShow) {
                    GameFragment fragment = (GameFragment) view;
                    VrAlertDialog alertDialog = new VrAlertDialog(fragment.getActivity());
                    // Network type 1 takes the wifi branch. There, a false
                    // JoinTipsConfig.showWifiTips returns before any dialog is shown.
                    if (NetworkChecker.getNetworkType(fragment.getActivity()) == 1) {
                        if (!JoinTipsConfig.showWifiTips) {
                            return;
                        }
                        alertDialog.message = fragment.getString(R.string.alert_join_down_tips_wifi);
                        alertDialog.singleButtonText = fragment.getString(R.string.alert_btn_ok);
                        alertDialog.neutralButtonListener = null;
                    } else {
                        alertDialog.message = fragment.getString(YiKeConfig.isSupportOneInstall()
                                ? R.string.alert_join_down_tips_mobile_one : R.string.alert_join_down_tips_mobile);
                        String switchText = fragment.getString(R.string.alert_switch_wifi);
                        alertDialog.firstButtonListener = new WifiSettingsClickListener(fragment);
                        alertDialog.firstButtonText = switchText;
                        String continueText = fragment.getString(R.string.alert_btn_continue_game);
                        alertDialog.secondButtonListener = null;
                        alertDialog.secondButtonText = continueText;
                    }
                    alertDialog.show();
                }
            } else {
                // Lets a later 2582 force the prompt type to 3.
                apkReady = true;
                String path = SharedPrefs.readValue(context, "download_path");
                String packageName = ((GameDataSource) dataSource).getApkPackageName();
                GameFragment fragment = (GameFragment) view;
                VrAlertDialog alertDialog = new VrAlertDialog(fragment.getActivity());
                String continueText = fragment.getString(R.string.alert_btn_continue_game);
                alertDialog.firstButtonListener = new NoOpClickListener(fragment);
                alertDialog.firstButtonText = continueText;
                // An installed app takes precedence over a recorded download when both flags are
                // set.
                if (isInstalled) {
                    alertDialog.message = fragment.getString(R.string.installed_alert_text);
                    String localText = fragment.getString(R.string.install_alert_local);
                    alertDialog.secondButtonListener = new OpenUrlClickListener(fragment, packageName);
                    alertDialog.secondButtonText = localText;
                    alertDialog.show();
                } else {
                    alertDialog.message = fragment.getString(R.string.downloaded_alert_text);
                    String installText = fragment.getString(R.string.alert_btn_to_install);
                    alertDialog.secondButtonListener = new OpenUrlAndDispatchListener(fragment, path);
                    alertDialog.secondButtonText = installText;
                    alertDialog.show();
                }
            }
        }
    };

    public VersionUpgradeManager.UpgradeListener upgradeListener = new VersionUpgradeManager.UpgradeListener() {};

    /**
     * The force-upgrade dialog's callback; the dialog reaches this presenter through presenter.
     */
    public class UpgradeBridge implements ForceUpgradeDialog.UpgradeCallback {
        public final GamePresenter presenter = GamePresenter.this;
    }

    /**
     * Does nothing when no session has been created yet.
     */
    public void startDownload() {
        if (yiKe != null) {
            yiKe.startDownload();
        }
    }

    /**
     * Clears destroyed, then loads the app config asynchronously. Everything after that, including
     * session creation, happens in onComplete and only if the activity is still available.
     */
    public void launchGame() {
        destroyed = false;
        new AppConfigLoader((GameDataSource) this.dataSource, new ConfigCallback() {
            @Override
            public void onComplete() {
                if (!com.telderex.utils.SystemUtils.isActivityAvailable((Activity) context)) {
                    return;
                }
                AppConfig appConfig = ((GameDataSource) dataSource).appConfig;
                // A missing config is treated as a network failure: an exit dialog plus an
                // app_error event with code 202.
                if (appConfig == null) {
                    ((GameFragment) view).showExitDialog(context.getString(R.string.alert_init_network_unavailable));
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", 202);
                    bundle.putString("message", null);
                    EventTrack.event("app_error", bundle);
                    return;
                }
                //版本检测
                upgradeManager.setAppConfig(appConfig);
                // A forced upgrade wins over everything else, and no session is created. The
                // dialog reports back through UpgradeBridge and is shown only if its activity is
                // alive and it is not already visible.
                if (upgradeManager.isNeedForceUpgrade()) {
                    //强制更新
                    forceUpgradeDialog = new ForceUpgradeDialog(context);
                    ForceUpgradeDialog upgradeDialog = forceUpgradeDialog;
                    upgradeDialog.upgradeCallback = new UpgradeBridge();
                    if (!((Activity) upgradeDialog.context).isDestroyed() && !((Activity) upgradeDialog.context).isFinishing()
                            && !upgradeDialog.dialog.isShowing()) {
                        upgradeDialog.dialog.show();
                    }
                } else if (appConfig.getAppointment() != null && appConfig.getAppointment().isToggle()) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.setData(Uri.parse(appConfig.getAppointment().getUrl()));
                    intent.putExtra("isTwoBack", true);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                    return;
                } else {
                    // From here on yiKe is non-null, which applySessionTimeout and the status
                    // handlers dereference.
                    yiKe = YiKeFactory.create(context);
                    Bundle bundle = new Bundle();
                    bundle.putString("gid", GConfig.getGID());
                    bundle.putString("appId", GConfig.getAppId());
                    bundle.putString("accessKey", GConfig.getAccessKey());
                    bundle.putString("accessKeySecret", GConfig.getAccessKeySecret());
                    bundle.putString("bizId", GConfig.getBizId());
                    // 按设备与子账号生成并缓存用户标识
                    SubAccountManager accountManager = userIdentity;
                    SubAccount account = accountManager.getActiveSubAccount();
                    int accountIndex = account != null ? account.id : 0;
                    String userKey = Settings.System.getString(accountManager.context.getContentResolver(), "android_id")
                            + "_" + accountManager.userId + "_" + accountIndex;
                    String appUserId = SharedPrefs.readValue(accountManager.context, userKey);
                    // Generated only once per key, so later launches reuse the stored value and
                    // the id stays stable until prefs are cleared. The raw id joins the key,
                    // current time, GID, 8 random characters and a fixed suffix. A hex digest of
                    // its byte-swapped bytes is appended, and the result is Base64-encoded.
                    if (TextUtils.isEmpty(appUserId)) {
                        String rawId = userKey + ":" + System.currentTimeMillis() + ":" + GConfig.getGID() + ":"
                                + SystemUtils.createRandomText(8) + ":00";
                        String signedId = rawId + ":" + DigestUtil.toHexDigest(ByteConvert.swapHighLow(rawId.getBytes()));
                        appUserId = Base64.getEncoder().encodeToString(signedId.getBytes()).trim();
                        SharedPrefs.writeKeyValue(accountManager.context, userKey, appUserId);
                    }
                    bundle.putString("appUserId", appUserId);
                    yiKe.init(context, bundle, new GameInitCallback(GamePresenter.this, appConfig));
                    // The loading layout shows "version: " followed by the app version, the YiKe
                    // SDK version and the lpsdk version, joined by underscores. An empty app
                    // version is dropped together with its underscore.
                    if (showVersionInfo) {
                        GameFragment gameFragment = (GameFragment) view;
                        // show apk version number.
                        gameFragment.loadingLayout.setVisibility(View.VISIBLE);
                        gameFragment.loadingText.setText(R.string.loading_text_loadgame);
                        StringBuilder builder = new StringBuilder();
                        builder.append("version: ");
                        String appVersion = com.telderex.utils.SystemUtils.getVersionName(gameFragment.getActivity());
                        if (!TextUtils.isEmpty(appVersion)) {
                            builder.append(appVersion).append("_");
                        }
                        builder.append(YiKeProperties.getString("yike_sdk_version")).append("_").
                                append(YiKeProperties.getString("lpsdk_version"));
                        gameFragment.loadingVersion.setText(builder.toString());
                    }
                }
            }
        }).start();
    }
}

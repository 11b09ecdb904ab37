/*
 * Runs the game screen: it picks the orientation, records launch and heartbeat analytics, sets up
 * the sub-account sessions, and builds the GameFragment with its GamePresenter and GameDataSource.
 * The presenter reports back through the GameView callbacks, such as showDownloadProgress,
 * showRenderView and showStartFail. Those callbacks drive the floating settings panel, the
 * draggable float button, its tips window and the install or restart dialogs. Download and install
 * state is shared through the SharedPrefs keys download_state, install_finished and game_state,
 * and account state through the SubAccountManager singleton, whose lists are locked on their own
 * monitors. onCreate must build mFloatSettingPanel before any presenter callback arrives, and
 * onAttachedToWindow later writes notch data into that panel.
 */
package com.telderex.micro.launch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.draletro.core.api.APIFactory;
import com.ralmevex.common.dialog.VrAlertDialog;
import com.ralmevex.common.dialog.VrBaseDialog;
import com.telderex.config.YiKeConfig;
import com.telderex.floatwindow.FloatWindow;
import com.telderex.floatwindow.IFloatWindow;
import com.telderex.floatwindow.ViewStateListener;
import com.telderex.micro.R;
import com.telderex.micro.subaccount.SnapshotFileTask;
import com.telderex.micro.subaccount.SubAccount;
import com.telderex.micro.subaccount.SubAccountManager;
import com.telderex.micro.subaccount.TimeoutChecker;
import com.telderex.micro.analytics.GrowingEventReporter;
import com.telderex.micro.analytics.GrowingGate;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.broadcast.YiKeBroadcastReceiver;
import com.telderex.micro.core.MicroManager;
import com.telderex.micro.entity.FeatureConfig;
import com.telderex.micro.entity.TipsType;
import com.telderex.micro.floatwindow.FloatWindowHostAdapter;
import com.telderex.micro.floatwindow.FloatWindowManager;
import com.telderex.micro.floatwindow.GameFloatWindow;
import com.telderex.micro.multi.MultiOptionPanel;
import com.telderex.micro.multi.MultiStateManager;
import com.telderex.micro.runtime.AppContextHolder;
import com.telderex.micro.runtime.ChannelInfo;
import com.telderex.micro.runtime.YiKeFactory;
import com.telderex.micro.stats.ExitEventTracker;
import com.telderex.micro.tools.ActivityUtils;
import app.util.AppExecutors;
import app.util.BundleFormatter;
import com.telderex.micro.tools.MathUtils;
import com.telderex.micro.tools.NotchUtil;
import com.telderex.micro.tools.SystemUtils;
import com.telderex.micro.view.DownloadProgressBar;
import com.telderex.micro.view.WaterPoloView;
import com.telderex.micro.window.InterceptView;
import com.telderex.msg.MsgHelp;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.TaskCallback;
import com.telderex.sdk.YiKeManager;
import com.telderex.sdk.YiKeProperties;
import com.telderex.utils.SharedPrefs;
import com.telderex.utils.YiKeUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.util.AppLog;
import app.util.FileUtil;
import app.util.NetworkChecker;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Activity implements GameView {

    private static final String TAG = "GameActivity";

    /**
     * Request code for the overlay-permission settings screen. onActivityResult matches it to
     * decide whether to open the floating game window.
     */
    private static final int REQUEST_CODE_OVERLAY_PERMISSION = 0X001;
    /**
     * Message id for the heartbeat chain. At most one heartbeat is queued at a time, because
     * eventAppHeartbeat removes any pending one before posting.
     */
    private static final int MESSAGE_EVENT_APP_HEARTBEATS = 0X002;

    /**
     * Held as GameMarker, but every use casts it to GamePresenter. replaceFragment replaces it
     * each time the fragment is swapped.
     */
    private GameMarker mPresenter;
    /**
     * The draggable float button, built lazily by showFloatButton. It stays null until then, so
     * callers check it first.
     */
    private IFloatWindow mFloatWindow;
    /**
     * A tips window placed next to the float button. Its coordinates come from mFloatWindow, so it
     * can only be built after the button exists.
     */
    private IFloatWindow mFloatTips;
    /**
     * Many presenter callbacks dereference this field directly, so it must be non-null from the
     * end of onCreate onward. reloadFloatSettingPanel replaces it.
     */
    private FloatSettingPanel mFloatSettingPanel;
    /**
     * replaceFragment shows the create text when this equals 1 and the switching text for any
     * other value. It is written only in the EVENT_DESTROY branch of AccountObserver.
     */
    int mType = -1;
    /**
     * Created by setFeatureConfig only when multi-client is enabled. onDestroy dismisses it and
     * removes its account listener.
     */
    MultiOptionPanel mMultiOptionPanel;
    /**
     * Set on the first rendered frame. showStartFail uses it to choose between a restart dialog
     * (before the first frame) and an in-session message (after it).
     */
    public boolean mIsGameStarted;
    public boolean mHasShowRequestLocal;
    public boolean mHasShowRequestInstall;
    /**
     * The fragment currently in R.id.contentFrame. replaceFragment swaps it for a new one.
     */
    public GameFragment mGameFragment;
    /**
     * This view and mFloatPausedImg are assigned together in showFloatButton. A null check on one
     * therefore also covers the other.
     */
    public TextView mFloatProgress;
    public ImageView mFloatPausedImg;
    /**
     * The "new" badge on the float button. It stays null until showFloatButton inflates it.
     */
    private ImageView mInstallNew;
    /**
     * A progress view on the float button. Its timer is stopped whenever the download or install
     * completes and when the app quits.
     */
    private WaterPoloView mWaterPoloView;
    /**
     * Copied from the feature config's FAB progress flag. It gates the percentage text on the
     * float button and the badge changes in onDownload.
     */
    private boolean mIsShowFabProgress;
    /**
     * Remembered so that a float button built after the download finished still shows the "new"
     * badge.
     */
    private boolean mIsDownloadFinished;
    /**
     * The loading overlay that covers the game while sub-accounts are created or switched.
     * showRenderView hides it.
     */
    private View mLoadingLayout;
    private TextView mSwitchingView;
    private TextView mLoadingStatusTv;
    /**
     * The applied settings. onDialogDismiss compares them with the panel's edited copy to detect
     * changes.
     */
    private SettingPrefs mSettingPrefs;

    /**
     * Holds the GameDataSource made in onCreate, which code here casts back to read its
     * featureConfig and tips type.
     */
    private FloatListener mModel;
    /**
     * Made once by toGameFloatWindow and reused by later calls.
     */
    private GameFloatWindow mGameFloatWindow;
    private SubAccountManager mAppUserProfile;

    /**
     * The first heartbeat fires after 60 seconds. After that, the handler re-arms itself every
     * minute until onDestroy removes the message.
     */
    private void eventAppHeartbeat() {
        mEventHandler.removeMessages(MESSAGE_EVENT_APP_HEARTBEATS);
        mEventHandler.sendEmptyMessageDelayed(MESSAGE_EVENT_APP_HEARTBEATS, 60 * 1000);
    }

    /**
     * Reports app_start with state 1, 2 or 3. With one-install support, only local game readiness
     * counts, giving 3 or 1. Otherwise install_finished "true" gives 3, else download_state "1"
     * gives 2, else 1. For example, download_state "1" with install_finished "false" yields 2.
     */
    private void eventAppStart() {
        int appState;
        String downloadState;
        String resState;
        String installed;
        boolean gameExist = MicroManager.isLocalGameReady(this);
        boolean singleInstall = YiKeConfig.isSupportOneInstall();
        // download_state is "1" once the APK or resources have been downloaded; showResComplete
        // writes that value.
        downloadState = SharedPrefs.readValue(this, "download_state");
        boolean apkDownloaded = downloadState.equals("1");
        resState = SharedPrefs.readValue(this, "install_finished");
        boolean apkInstalled = resState.equals(String.valueOf(true));

        // AppState 1：闲置 2、下载未安装 3、下载已安装
        appState = 1;
        if (singleInstall) {
            appState = gameExist ? 3 : 1;
        } else {
            appState = apkInstalled ? 3 : (apkDownloaded ? 2 : 1);
        }

        Bundle extras = new Bundle();
        extras.putInt("state", appState);

        GrowingEventReporter.trackEvent("app_start", extras);
    }

    /**
     * Built while the activity is constructed, so it uses the main thread's looper. Returning true
     * marks every message handled, including unknown ones.
     */
    private final Handler mEventHandler = new Handler(message -> {
        if (message.what == MESSAGE_EVENT_APP_HEARTBEATS) {
            EventTrack.event("app_heartbeats");
            GameActivity.this.mEventHandler.sendEmptyMessageDelayed(MESSAGE_EVENT_APP_HEARTBEATS, 60 * 1000);
        }
        return true;
    });

    /**
     * Opens the system all-applications settings so the user can free space, logs the current
     * bandwidth and loss rate, and raises the global YiKeUtil.isGoClear flag.
     */
    public final void onTouchGoClear() {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
        startActivity(intent);

        ChannelInfo channelInfo = AppContextHolder.getChannelInfo();
        EventTrack.event("touch_go_clear", ExitEventTracker.buildNetworkBundle(channelInfo.kbps, channelInfo.lossRate));

        YiKeUtil.isGoClear = true;
    }

    /**
     * Rebuilds the settings panel for the requested orientation and carries the old panel's
     * download progress across. The old panel's state and parameters are read before it is
     * dismissed.
     */
    private void reloadFloatSettingPanel() {
        int currentUiState = -1;
        Bundle currentUiParam = null;
        if (mFloatSettingPanel != null) {
            currentUiState = mFloatSettingPanel.downloadProgressBar.getCurrentUiState();
            currentUiParam = mFloatSettingPanel.downloadProgressBar.getCurrentUiParam();
            if (mFloatSettingPanel.dialog.isShowing()) {
                mFloatSettingPanel.dismiss();
                mFloatSettingPanel = null;
            }
        }
        // A landscape request gets the landscape layout; every other requested orientation gets
        // the portrait layout.
        mFloatSettingPanel = (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ?
                new FloatSettingPanel(this, R.layout.float_setting_layout, mSettingPrefs) :
                new FloatSettingPanel(this, R.layout.float_setting_port_layout, mSettingPrefs));

        // The one listener instance is handed to every rebuilt panel.
        mFloatSettingPanel.listener = mFloatListener;

        // Re-applies a feature config the data source has already loaded, so a rebuilt panel keeps
        // its feature switches.
        if (mModel != null && ((GameDataSource) mModel).featureConfig != null) {
            mFloatSettingPanel.applyFeatureConfig(((GameDataSource) mModel).featureConfig);
        }

        // The panel shows the stored uuid only when one exists. setUserId overwrites it later.
        String uuid = SharedPrefs.get("uuid");
        if (!TextUtils.isEmpty(uuid)) {
            mFloatSettingPanel.userIdText.setText("ID: " + uuid);
        }
        // -1 means there was no earlier panel to restore. State 1 replays the progress, state 2
        // replays the progress and then shows it paused, and any other state is passed to
        // updateDownloadState with its saved parameters.
        if (currentUiState != -1) {
            float percent = currentUiParam.getFloat("percent");
            int speedKbps = currentUiParam.getInt("speedKbps");
            long totalSize = currentUiParam.getLong("totalSize");
            long currentSize = currentUiParam.getLong("currentSize");
            if (currentUiState == 1) {
                showDownloadProgress(percent, speedKbps, totalSize, currentSize);
            } else if (currentUiState == 2) {
                showDownloadProgress(percent, speedKbps, totalSize, currentSize);
                showDownloadState(true);
            } else {
                mFloatSettingPanel.updateDownloadState(currentUiState, currentUiParam);
            }
        }
    }

    private final FloatSettingPanel.PanelListener mFloatListener = new GameActivityFloatListener();

    /**
     * The settings panel's listener; the panel and its views reach this activity through activity.
     */
    public class GameActivityFloatListener implements FloatSettingPanel.PanelListener {
        public final GameActivity activity = GameActivity.this;

        @Override
        public void onDialogDismiss() {
            // Acts only when the app is not backstage and the user changed something. Preferences
            // are written only if they differ from what is stored. The new settings then become
            // current, the network display is refreshed, and a positive video level is applied
            // unless GConfig.isEnableRes() is true.
            if (!YiKeUtil.isBackstage && !SettingPrefs.equals(mSettingPrefs, mFloatSettingPanel.settings)) {
                SettingPrefs newSettings = mFloatSettingPanel.settings;

                SharedPreferences sp = SharedPrefs.getSharedPreferences(GameActivity.this);
                if (!SettingPrefs.equals(newSettings, sp)) {
                    AppLog.d(TAG, "onDialogDismiss()...new SettingPrefs=" + newSettings);
                    SettingPrefs.writeSettingPrefs(sp, newSettings);
                }

                mSettingPrefs = newSettings;
                // updateNetState always receives the negation of networkShowEnable, here as well
                // as in onCreate and replaceFragment.
                mGameFragment.updateNetState(!mSettingPrefs.networkShowEnable);
                if (newSettings.videoLevel > 0 && !GConfig.isEnableRes()) {
                    mGameFragment.applyVideoLevel(newSettings.videoLevel);
                }
            }
        }

        @Override
        public void onMoveToBackground() {
            // quitApp(false) leaves YiKeFactory unreleased and skips the sub-account cleanup. The
            // session timeout still follows the suspend_start property.
            GameActivity.this.quitApp(false);
            GameActivity.this.finish();
        }

        @Override
        public boolean onSwitchToWindow() {
            // Returns true only when overlay permission is already granted and the floating window
            // was started. Otherwise it requests the permission, and onActivityResult finishes the
            // switch.
            if (SystemUtils.canDrawOverlays(GameActivity.this)) {
                toGameFloatWindow();
                return true;
            }

            try {
                Intent floatPermissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + GameActivity.this.getPackageName()));
                // NO_HISTORY keeps the settings screen out of the back stack once the user leaves
                // it.
                floatPermissionIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                GameActivity.this.startActivityForResult(floatPermissionIntent, REQUEST_CODE_OVERLAY_PERMISSION);
            } catch (Exception e2) {
                Toast.makeText(GameActivity.this, R.string.swin_unopen_permission, Toast.LENGTH_LONG).show();
            }

            return false;
        }

        @Override
        public void onDownload() {
            // The value is read again on every tap, so a download finished through another path is
            // seen here.
            String downloadState = SharedPrefs.readValue(GameActivity.this, "download_state");
            AppLog.d(TAG, "onDownload()... download_state=" + downloadState);
            if (YiKeConfig.isDownloadEnable()) {
                // A missing or non-numeric download_state counts as not downloaded. The value 1
                // means the APK is already downloaded, so only the "new" badge is hidden.
                if (MathUtils.parseInt(downloadState, 0) != 1) {
                    if (mGameFragment != null) {
                        mGameFragment.downloadFile();
                    }
                    // The badge is touched only when FAB progress is enabled and the float button
                    // is on screen.
                    if (mIsShowFabProgress && ViewCompat.isAttachedToWindow(mInstallNew)) {
                        mInstallNew.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mIsShowFabProgress && ViewCompat.isAttachedToWindow(mInstallNew)) {
                        mInstallNew.setVisibility(View.GONE);
                    }
                }
            }
            // Every panel action hides the float button if it is showing.
            if (mFloatWindow != null && mFloatWindow.isShowing()) {
                mFloatWindow.hide();
            }
        }

        @Override
        public void onInstall() {
            // When requestInstall reports false, the panel is put back into the install state.
            if (!mGameFragment.requestInstall()) {
                mFloatSettingPanel.updateDownloadState(DownloadProgressBar.DOWNLOAD_STATE_INSTALL, null);
            }
            if (mFloatWindow != null && mFloatWindow.isShowing()) {
                mFloatWindow.hide();
            }
        }

        @Override
        public void onGoClear() {
            onTouchGoClear();
        }

        @Override
        public void onViewDidShow() {
            if (mFloatWindow != null && mFloatWindow.isShowing()) {
                mFloatWindow.hide();
            }
        }

        @Override
        public int onCheckDownloadState() {
            // Returns the download manager's state, or -1 when there is no fragment or no manager
            // yet.
            if (mGameFragment != null && mGameFragment.getDownloadManager() != null) {
                return mGameFragment.getDownloadManager().state;
            }
            return -1;
        }
    }

    /**
     * Actions of the multi-account panel. Switching creates a new sub-account and rebuilds the
     * game fragment. Both quit choices zero the session timeout and quit with full release.
     */
    private MultiOptionPanel.OptionPanelListener mMultiAction = new MultiOptionPanel.OptionPanelListener() {
        @Override
        public void onSwitching() {
            SubAccountManager.getInstance().createSubAccount();
            replaceFragment();
        }

        @Override
        public void onQuitAll() {
            ((GamePresenter) mPresenter).applySessionTimeout(0);
            GameActivity.this.quitApp(true);
        }

        @Override
        public void onNoThanks() {
            ((GamePresenter) mPresenter).applySessionTimeout(0);
            GameActivity.this.quitApp(true);
        }
    };

    /**
     * Registered on the singleton in onCreate and removed in onDestroy, both under the listeners
     * lock.
     */
    private SubAccountManager.SubAccountListener mAccountObserver = new AccountObserver();

    /**
     * Follows the sub-accounts; ReplaceFragmentCallback reaches this activity through activity.
     */
    public class AccountObserver implements SubAccountManager.SubAccountListener {
        public final GameActivity activity = GameActivity.this;

        @Override
        public void onEvent(int type, Bundle extras) {
            AppLog.d(TAG, "AppUserProfile.ChangeObserver onChanged..type = " + type + ", extras = " + BundleFormatter.format(extras));
            // A change event, or type 2, starts a switch: the session being left gets 10800
            // seconds (3 hours), the new uuid session begins, and the last frame is captured. The
            // frame is saved as a snapshot on the disk executor with the same lifetime, and the
            // fragment swap then runs on the main thread.
            if (type == SubAccountManager.EVENT_CHANGED || type == 2) {
                String uuid = extras.getString("uuid", "");
                String flowId = extras.getString("flowId", "");
                //applySessionTimeout
                ((GamePresenter) mPresenter).applySessionTimeout(3 * 60 * 60);
                MultiStateManager.getInstance().beginSession(uuid, flowId);
                ((GamePresenter) mPresenter).yiKe.captureFrame(new ReplaceFragmentCallback(this, type) {
                    @Override
                    public void onResult(int ret, Object object) {
                        Bitmap bitmap = (Bitmap) object;
                        // The snapshot is written off the main thread, stamped with the capture
                        // time. Its lifetime is the same 10800 seconds given to the old session.
                        AppExecutors.getDiskIoExecutor().execute(new SnapshotFileTask(mAppUserProfile, bitmap, uuid, 3 * 60 * 60, System.currentTimeMillis()));
                        AppExecutors.getMainExecutor().execute(new ReplaceFragmentTask(this));
                    }
                });
            } else {
                // On EVENT_DESTROY, a session is rebuilt only if the user deleted the account and
                // some accounts remain. The server is told to force-quit that uuid in every case.
                switch (type) {
                    case SubAccountManager.EVENT_DESTROY:
                        List<SubAccount> subAccounts = mAppUserProfile.getSubAccounts();
                        boolean isActiveDel = extras.getBoolean("isActiveDel", false);
                        String uuid = extras.getString("uuid", "");
                        String flowId = extras.getString("flowId", "");
                        if (isActiveDel && subAccounts.size() > 0) {
                            MultiStateManager.getInstance().beginSession(uuid, flowId);
                            mType = type;
                            replaceFragment();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("uuid", uuid);
                        // GID must be a decimal integer string, because Integer.parseInt throws
                        // NumberFormatException otherwise.
                        bundle.putInt("gid", Integer.parseInt(GConfig.getGID()));
                        bundle.putString("flowId", flowId);
                        bundle.putString("appId", GConfig.getAppId());
                        bundle.putString("bizId", GConfig.getBizId());
                        bundle.putString("accessKey", GConfig.getAccessKey());
                        bundle.putString("accessKeySecret", GConfig.getAccessKeySecret());
                        YiKeManager.forceQuitServer(bundle);
                        break;
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.d(TAG, "onCreate..");
        int screenOrientation;
        // An empty configured orientation follows the device's current one. Otherwise "portrait",
        // in any letter case, gives portrait and every other value gives landscape.
        String controllerLayout = GConfig.getOrientation();
        if (TextUtils.isEmpty(controllerLayout)) {
            screenOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            screenOrientation = "portrait".equalsIgnoreCase(controllerLayout) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        AppLog.d(TAG, "screenOrientation.." + screenOrientation);
        setRequestedOrientation(screenOrientation);

        //protocol
        boolean userProtocol = SharedPrefs.getBoolean("yike_user_protocol");
        // On the first launch the flag is stored as true and data collection is switched on. Later
        // launches skip this step.
        if (!userProtocol) {
            SharedPrefs.putBoolean("yike_user_protocol", true);
            EventTrack.enableDataCollect();
        }

        // The biz type and customer values become analytics people variables only when they are
        // non-empty.
        if (!TextUtils.isEmpty(GConfig.getBizType())) {
            String gioBizId = GConfig.getBizType();
            AppLog.d("Statistics", "setGioBizId: " + gioBizId);
            GrowingGate.setPeopleVariable("bizid", gioBizId);
        }

        if (!TextUtils.isEmpty(GConfig.getCustomer())) {
            String customer = GConfig.getCustomer();
            AppLog.d("Statistics", "setGioCustomer: " + customer);
            GrowingGate.setPeopleVariable("customer", customer);
        }

        //Event
        eventAppStart();
        // The app_start event is sent before the heartbeat chain starts.
        eventAppHeartbeat();

        // update app launch count
        ChannelInfo channelInfo = AppContextHolder.getChannelInfo();
        // The per-launch network figures are reset. A launchCount of -1 means it has not been
        // loaded in this process, so it is read from prefs, where a missing or invalid value
        // counts as 0. It is then incremented and written back; a stored "4" becomes 5.
        channelInfo.kbps = 0;
        channelInfo.rtt = 0;
        channelInfo.lossRate = 0;
        if (channelInfo.launchCount == -1) {
            channelInfo.launchCount = MathUtils.parseInt(SharedPrefs.readValue(AppContextHolder.context, "launch_count"), 0);
        }
        channelInfo.launchCount++;
        SharedPrefs.writeKeyValue(AppContextHolder.context, "launch_count", String.valueOf(channelInfo.launchCount));
        YiKeProperties.putInt("micro_launch_count", channelInfo.launchCount);

        // receiver that switches debug logging on and off
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("yike.intent.action.open.log");
        intentFilter.addAction("yike.intent.action.close.log");
        // The receiver is kept in a static field so that onDestroy can unregister it.
        registerReceiver(YiKeBroadcastReceiver.receiver = new YiKeBroadcastReceiver(), intentFilter);

        EventTrack.setNetworkType(NetworkChecker.getNetworkType(this));
        ActivityUtils.initSystemUi(this);

        // A launch counts as by icon unless the intent says it came from the floating window or a
        // floating game window is currently visible. Icon launches reset suspend_start to false.
        boolean appLaunchByIcon = true;
        if (getIntent().getBooleanExtra("launchFromSWindow", false)) {
            appLaunchByIcon = false;
        } else {
            Reference<GameFloatWindow> winRef = FloatWindowManager.getInstance(this).window;
            if (winRef != null) {
                GameFloatWindow floatWindow = winRef.get();
                appLaunchByIcon = (floatWindow == null || !floatWindow.visible);
            }
        }
        if (appLaunchByIcon) {
            YiKeProperties.putBoolean("suspend_start", false);
        }
        // A visible floating game window loses its render target and is hidden before this
        // activity builds its own views.
        Reference<GameFloatWindow> winRef = FloatWindowManager.getInstance(this).window;
        if (winRef != null) {
            GameFloatWindow floatWindow = winRef.get();
            if (floatWindow != null && floatWindow.visible) {
                floatWindow.game.setRenderTarget(null);
                floatWindow.hide();
            }
        }
        setContentView(R.layout.activity_game2_layout);
        mLoadingLayout = findViewById(R.id.multi_loading);
        mSwitchingView = findViewById(R.id.m_switching);
        mLoadingStatusTv = findViewById(R.id.m_rank);

        mAppUserProfile = SubAccountManager.getInstance();
        mAppUserProfile.context = getApplicationContext();
        // Snapshots are stored under capture_image inside the app's files directory.
        mAppUserProfile.snapshotDir = mAppUserProfile.context.getFilesDir() + File.separator + "capture_image";
        // An 8-character random user id is created once and then reused from prefs on every
        // launch.
        String randomUserId = SharedPrefs.readValue(this, "random_user_id");
        if (TextUtils.isEmpty(randomUserId)) {
            randomUserId = SystemUtils.createRandomText(8);
            SharedPrefs.writeKeyValue(this, "random_user_id", randomUserId);
        }
        mAppUserProfile.userId = randomUserId;
        // Guarantees at least one sub-account before the game starts.
        if (mAppUserProfile.subAccounts.size() == 0) {
            mAppUserProfile.createSubAccount();
        }

        // periodic check for timed-out accounts
        if (mAppUserProfile.handler == null) {
            // The check thread is created once per process, guarded by the handler field. The
            // first message, what 1, is posted after 5 seconds and is handled by TimeoutChecker.
            HandlerThread checkThread = new HandlerThread("account_period_check");
            checkThread.start();
            mAppUserProfile.handler = new Handler(checkThread.getLooper(), new TimeoutChecker(mAppUserProfile));
            mAppUserProfile.handler.sendEmptyMessageDelayed(1, 5000L);
        }
        // Listener changes lock the listeners list itself, the same lock onDestroy uses for
        // removal.
        synchronized (mAppUserProfile.listeners) {
            mAppUserProfile.listeners.add(mAccountObserver);
        }
        FragmentManager fragmentManager = getFragmentManager();
        // After a recreation the existing fragment is reused, so no second one is added.
        GameFragment gameFragment = (GameFragment) fragmentManager.findFragmentById(R.id.contentFrame);
        if (gameFragment == null) {
            gameFragment = new GameFragment();
            ActivityUtils.addFragmentToActivity(getFragmentManager(), gameFragment, R.id.contentFrame);
        }
        mGameFragment = gameFragment;
        GameDataSource dataSource = new GameDataSource();
        mModel = dataSource;
        // The presenter learns whether this was an icon launch. Fragments created later by
        // replaceFragment always pass false.
        GamePresenter presenter = new GamePresenter(gameFragment, dataSource, appLaunchByIcon);
        presenter.attach(this);
        mPresenter = presenter;
        SharedPreferences sharedPreferences = SharedPrefs.getSharedPreferences(this);
        SettingPrefs settingPrefs = new SettingPrefs(sharedPreferences);
        // Missing preferences give networkShowEnable false and videoLevel 1. These must be set
        // before reloadFloatSettingPanel, because the panel is built with mSettingPrefs.
        settingPrefs.networkShowEnable = sharedPreferences.getBoolean("network_state_setting", false);
        settingPrefs.videoLevel = sharedPreferences.getInt("video_level_setting", 1);
        Log.d("SettingPrefs", "readSettingPrefs:" + settingPrefs);
        mSettingPrefs = settingPrefs;
        reloadFloatSettingPanel();

        mGameFragment.applyVideoLevel(mSettingPrefs.videoLevel);

        mGameFragment.updateNetState(!mSettingPrefs.networkShowEnable);
    }

    @Override
    public void onDecompressError(Bundle extras) {
        // Status 6 is passed with the extras, the same status onPreDecompressWarning uses.
        mFloatSettingPanel.updateDownloadState(6, extras);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFloatWindow != null) mFloatWindow.dismiss();
        if (mFloatSettingPanel != null) mFloatSettingPanel.dismiss();
        if (mMultiOptionPanel != null) {
            mMultiOptionPanel.dismiss();
            SubAccountManager accountManager = mMultiOptionPanel.accountManager;
            SubAccountManager.SubAccountListener accountCallback = mMultiOptionPanel.accountCallback;
            synchronized (accountManager.listeners) {
                accountManager.listeners.remove(accountCallback);
            }
        }

        synchronized (mAppUserProfile.listeners) {
            mAppUserProfile.listeners.remove(mAccountObserver);
        }
        mEventHandler.removeMessages(MESSAGE_EVENT_APP_HEARTBEATS);
        if (YiKeBroadcastReceiver.receiver != null) {
            unregisterReceiver(YiKeBroadcastReceiver.receiver);
        }
    }

    /**
     * This callback has no effect here.
     */
    @Override
    public void onDownloadFinished(String downloadFile) {

    }

    @Override
    public void onFloatPanelRefreshUI(int downloadStatus, Bundle extras) {
        // Passes the status and extras straight to the settings panel.
        mFloatSettingPanel.updateDownloadState(downloadStatus, extras);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets the flag that makes onDialogDismiss skip saving settings.
            YiKeUtil.isBackstage = true;
            GamePresenter presenter = (GamePresenter) mPresenter;
            // The APK counts as downloaded when download_state is "1". It counts as installed when
            // the data source's package is present on the device.
            boolean apkDownloaded = SharedPrefs.readValue(presenter.context, "download_state").equals(String.valueOf(1));
            boolean apkInstalled = SystemUtils.isApkInstalled(presenter.context, ((GameDataSource) presenter.dataSource).getApkPackageName());
            String downloadPath = SharedPrefs.readValue(presenter.context, "download_path");
            FragmentMarker fragmentView = presenter.view;
            String packageName = ((GameDataSource) presenter.dataSource).getApkPackageName();
            GameFragment fragment = (GameFragment) fragmentView;
            VrBaseDialog backDialog = fragment.backDialog;
            if (backDialog == null || !backDialog.dialog.isShowing()) {
                VrAlertDialog dialog = new VrAlertDialog(fragment.getActivity());
                // Installed: quit, or open the local app. Downloaded: quit, or install (restart
                // with one-install support). Neither: quit, or continue, where the continue button
                // has no listener.
                if (apkInstalled) {
                    dialog.message = fragment.getString(R.string.installed_alert_text);
                    String positive = fragment.getString(R.string.alert_btn_quitgame);
                    dialog.firstButtonListener = new ClearCacheClickListener(fragment);
                    dialog.firstButtonText = positive;
                    String negative = fragment.getString(R.string.install_alert_local);
                    dialog.secondButtonListener = new OpenUrlClickListener(fragment, packageName);
                    dialog.secondButtonText = negative;
                } else {
                    boolean singleInstall = YiKeConfig.isSupportOneInstall();
                    String negative;
                    InstallClickListener installListener;
                    if (apkDownloaded) {
                        dialog.message = fragment.getString(singleInstall ? R.string.downloaded_alert_text_one
                                : R.string.downloaded_alert_text);
                        String positive = fragment.getString(R.string.alert_btn_quitgame);
                        dialog.firstButtonListener = new ClearCacheClickListener(fragment);
                        dialog.firstButtonText = positive;
                        negative = fragment.getString(YiKeConfig.isSupportOneInstall() ? R.string.res_download_restart
                                : R.string.alert_btn_to_install);
                        installListener = new InstallClickListener(fragment, downloadPath);
                    } else {
                        dialog.message = fragment.getString(singleInstall ? R.string.alert_back_guide_one
                                : R.string.alert_back_guide);
                        String positive = fragment.getString(R.string.alert_btn_quitgame);
                        dialog.firstButtonListener = new ClearCacheClickListener(fragment);
                        dialog.firstButtonText = positive;
                        negative = fragment.getString(R.string.alert_btn_continue);
                        installListener = null;
                    }
                    dialog.secondButtonListener = installListener;
                    dialog.secondButtonText = negative;
                }
                // The dialog is stored on the fragment so that the next back press can see it is
                // already showing.
                fragment.backDialog = dialog;
                dialog.show();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPreDecompressWarning(Bundle extras) {
        // The panel moves to state 6 before the JSON is parsed. A malformed message is therefore
        // only logged, while the panel still shows the warning state.
        mFloatSettingPanel.updateDownloadState(6, extras);

        String json = extras.getString("message");
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString returns an empty string for a missing key, so the message may show blank
            // sizes.
            String availableSize = jsonObject.optString("availableSize");
            String needSize = jsonObject.optString("needSize");

            VrAlertDialog dialog = new VrAlertDialog(this);
            dialog.message = getString(R.string.yike_pre_decompress_warning, availableSize, needSize);

            String positive = getString(R.string.alert_btn_continue_game);
            dialog.firstButtonListener = null;
            dialog.firstButtonText = positive;

            String negative = getString(R.string.yike_go_clear);
            // The second button runs the same storage cleanup flow as the panel's go-clear action.
            dialog.secondButtonListener = (dialog1, which) -> onTouchGoClear();
            dialog.secondButtonText = negative;
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are also passed to the light-play API and to MsgHelp.
        APIFactory.createILightPlay().onRequestPermissionsResult(requestCode, permissions, grantResults);
        MsgHelp.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * isFinish true releases YiKeFactory. When suspend_start is false, the timeout is zeroed, and
     * on finish every inactive sub-account with a uuid is force-quit on the server before the list
     * is cleared. When suspend_start is true, the suspendTimeout property is used and no accounts
     * are touched. Either way, the presenter is destroyed and the activity finishes.
     */
    public void quitApp(boolean isFinish) {
        if (isFinish) {
            YiKeFactory.release();
        }
        if (!YiKeProperties.getBoolean("suspend_start")) {
            ((GamePresenter) mPresenter).applySessionTimeout(0);
            if (isFinish) {
                List<SubAccount> subAccounts = SubAccountManager.getInstance().getSubAccounts();
                for (int i = 0; i < subAccounts.size(); i++) {
                    SubAccount subAccount = subAccounts.get(i);
                    // The active account is skipped, since its timeout was just set to 0. With one
                    // active and two inactive accounts that have uuids, the server gets two
                    // force-quit requests.
                    if (!subAccount.isActive && !TextUtils.isEmpty(subAccount.uuid)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("uuid", subAccount.uuid);
                        bundle.putInt("gid", Integer.parseInt(GConfig.getGID()));
                        bundle.putString("flowId", subAccount.flowId);
                        bundle.putString("appId", GConfig.getAppId());
                        bundle.putString("bizId", GConfig.getBizId());
                        bundle.putString("accessKey", GConfig.getAccessKey());
                        bundle.putString("accessKeySecret", GConfig.getAccessKeySecret());
                        YiKeManager.forceQuitServer(bundle);
                    }
                }
                // The list is cleared under its own lock, the same lock showRenderView and
                // showStartFail take.
                synchronized (mAppUserProfile.subAccounts) {
                    mAppUserProfile.subAccounts.clear();
                }
            }
        } else {
            ((GamePresenter) mPresenter).applySessionTimeout(YiKeProperties.getInt("suspendTimeout"));
        }
        ((GamePresenter) mPresenter).destroy();
        if (mWaterPoloView != null) {
            mWaterPoloView.stopTimer();
        }
        finish();
    }

    @Override
    public void setFeatureConfig(FeatureConfig appFeature) {
        // The panel receives the config before the null check, so a null config reaches it too.
        mFloatSettingPanel.applyFeatureConfig(appFeature);
        if (appFeature != null && appFeature.getFAB() != null) {
            mIsShowFabProgress = appFeature.getFAB().isFAB_progress();
            // A later session's config keeps the panel made for the first, which onDestroy releases.
            if (appFeature.getFAB().getMenu() != null && appFeature.getFAB().getMenu().getSetting() != null && appFeature.getFAB().getMenu().getSetting().getMultiClient()
                    && mMultiOptionPanel == null) {
                // Built only once, on the first config that enables multi-client.
                mMultiOptionPanel = new MultiOptionPanel(this);

            }
        }
    }

    @Override
    public void setUserId(String userId) {
        // Replaces the stored uuid shown when the panel was built.
        mFloatSettingPanel.userIdText.setText("ID: " + userId);
    }

    @Override
    public void showDownloadComplete() {
        // Moves the panel to the install state, shows the badge, and sets the float button to
        // 100%. The flag is remembered so that a float button built later also gets the badge.
        mFloatSettingPanel.updateDownloadState(DownloadProgressBar.DOWNLOAD_STATE_INSTALL, null);
        if (mInstallNew != null) {
            mInstallNew.setVisibility(View.VISIBLE);
        }
        mIsDownloadFinished = true;
        if (mFloatProgress != null && mIsShowFabProgress) {
            mFloatProgress.setVisibility(View.VISIBLE);
            mFloatPausedImg.setVisibility(View.GONE);
            mFloatProgress.setText("100%");
        }

        if (mWaterPoloView != null) {
            mWaterPoloView.stopTimer();
            mWaterPoloView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDownloadInfo(int downloadSpeedKB, long totalSize, long currentSize) {
        DownloadProgressBar progressBar = mFloatSettingPanel.downloadProgressBar;
        // In ui state 3 the texts are left unchanged. The size line is written only when
        // currentSize is non-zero.
        if (progressBar.uiState != 3) {
            progressBar.speedText.setText(com.telderex.utils.SystemUtils.getTrafficStr(downloadSpeedKB));
            if (currentSize != 0L) {
                progressBar.sizeText.setText(progressBar.getContext().getString(R.string.yike_total_current_size,
                        FileUtil.formatFileSize(currentSize), FileUtil.formatFileSize(totalSize)));
            }
        }
    }

    @Override
    public void showDownloadProgress(float progress, int downloadSpeed, long totalSize, long currentSize) {
        DownloadProgressBar progressBar = mFloatSettingPanel.downloadProgressBar;
        // Saving the values in uiParam lets reloadFloatSettingPanel restore them after an
        // orientation rebuild.
        progressBar.uiParam.putFloat("percent", progress);
        progressBar.uiParam.putInt("speedKbps", downloadSpeed);
        progressBar.uiParam.putLong("totalSize", totalSize);
        progressBar.uiParam.putLong("currentSize", currentSize);
        // The panel clamps the shown percent at 100, while the float button shows the raw value
        // truncated to an int. For example, 42.5 gives "42.5%" in the panel and "42%" on the
        // button.
        float percent = 100.0F;
        if (!(progress >= 100.0F)) {
            percent = progress;
        }
        // The first progress update turns idle state 0 into running state 1 and shows the pause
        // icon.
        if (progressBar.uiState == 0) {
            progressBar.uiState = 1;
            progressBar.stateImg.setImageResource(R.drawable.ic_pause);
        }
        // In state 3 the panel views stay as they are. The uiParam values above are still updated.
        if (progressBar.uiState != 3) {
            progressBar.maskView.setOffset(percent);
            progressBar.stateImg.setVisibility(View.VISIBLE);
            progressBar.stateText.setVisibility(View.VISIBLE);
            progressBar.stateText.setText(R.string.dl_state_pause);
            progressBar.percentText.setVisibility(View.VISIBLE);
            progressBar.percentText.setText(percent + "%");
            progressBar.hintView.setVisibility(View.GONE);
            progressBar.speedText.setVisibility(View.VISIBLE);
            progressBar.speedText.setText(com.telderex.utils.SystemUtils.getTrafficStr(downloadSpeed));
            progressBar.sizeText.setVisibility(View.VISIBLE);
            progressBar.sizeText.setText(progressBar.getContext().getString(R.string.yike_total_current_size,
                    FileUtil.formatFileSize(currentSize), FileUtil.formatFileSize(totalSize)));
        }
        if (mFloatProgress != null && mIsShowFabProgress) {
            mFloatProgress.setVisibility(View.VISIBLE);
            mFloatPausedImg.setVisibility(View.GONE);
            mFloatProgress.setText((int) progress + "%");
        }
        if (mWaterPoloView != null) {
            mWaterPoloView.setProgress(progress);
        }
    }

    @Override
    public void showDownloadState(boolean isPause) {
        // Paused maps to panel state 2 and running maps to state 1. The float button swaps between
        // its paused image and its percentage.
        mFloatSettingPanel.updateDownloadState(isPause ? 2 : 1, null);
        if (isPause) {
            if (mFloatPausedImg != null) {
                mFloatPausedImg.setVisibility(View.VISIBLE);
                mFloatProgress.setVisibility(View.GONE);
            }
        } else {
            if (mFloatPausedImg != null) {
                mFloatPausedImg.setVisibility(View.GONE);
                mFloatProgress.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void showFloatButton() {
        if (mFloatWindow == null) {
            @SuppressLint("InflateParams") View floatView = getLayoutInflater().inflate(R.layout.float_button_layout, null);
            ImageView mMenu = floatView.findViewById(R.id.image);
            mInstallNew = floatView.findViewById(R.id.flag_new);
            mFloatProgress = floatView.findViewById(R.id.progress);
            mFloatPausedImg = floatView.findViewById(R.id.paused);
            mWaterPoloView = floatView.findViewById(R.id.water);
            if (mIsDownloadFinished) {
                mInstallNew.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(mGameFragment.getFabUrl())) {
                try {
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(this)
                            .load(mGameFragment.getFabUrl())
                            .apply(options)
                            .into(mMenu);
                } catch (Throwable throwable) {
                    Glide.with(this)
                            .load(mGameFragment.getFabUrl())
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(mMenu);
                }
            }
            mFloatWindow = FloatWindow.with(this)
                    .setView(floatView)
                    .setWidth(getResources().getDimensionPixelSize(R.dimen.float_fab_size))
                    .setHeight(getResources().getDimensionPixelSize(R.dimen.float_fab_size))
                    .setX(0)
                    .setY(getResources().getDimensionPixelSize(R.dimen.float_menu_y))
                    .setMoveType(3, 0, 0)
                    .setMoveStyle(100, new DecelerateInterpolator())
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FloatSettingPanel panel = mFloatSettingPanel;
                            // In landscape on a notched device, the left padding view is widened
                            // to the cutout size that onAttachedToWindow stored on the panel.
                            boolean isLandscape = panel.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                            // leave room for the notch on the left side in landscape
                            if (panel.hasNotch && isLandscape) {
                                View paddingView = panel.rootView.findViewById(R.id.padding_left);
                                ViewGroup.LayoutParams layoutParams = paddingView.getLayoutParams();
                                layoutParams.width = panel.cutoutHeight;
                                paddingView.setLayoutParams(layoutParams);
                            }
                            // Builds "version: <app version>_<yike sdk>_<lpsdk>". The app version
                            // and its underscore are left out when getVersionName returns empty.
                            StringBuilder builder = new StringBuilder();
                            builder.append("version: ");
                            String versionName = com.telderex.utils.SystemUtils.getVersionName(panel.context);
                            if (!TextUtils.isEmpty(versionName)) {
                                builder.append(versionName);
                                builder.append("_");
                            }
                            builder.append(YiKeProperties.getString("yike_sdk_version")).append("_")
                                    .append(YiKeProperties.getString("lpsdk_version"));
                            panel.versionText.setText(builder.toString());
                            // The version text is filled in but kept invisible, so it still
                            // occupies its layout space.
                            panel.versionText.setVisibility(View.INVISIBLE);
                            panel.dialog.show();
                        }
                    }).setViewStateListener(new ViewStateListener() {
                        @Override
                        public void onPositionUpdate(int x, int y) {
                            // The tips window follows the button, offset by float_tips_x
                            // horizontally and by float_tips_y minus float_menu_y vertically. With
                            // the button at its starting y of float_menu_y, the tips land at
                            // float_tips_y.
                            if (mFloatTips != null && mFloatTips.isShowing()) {
                                mFloatTips.updateX(mFloatWindow.getX() + getResources().getDimensionPixelSize(R.dimen.float_tips_x));
                                mFloatTips.updateY(mFloatWindow.getY() + (getResources().getDimensionPixelSize(R.dimen.float_tips_y) - getResources().getDimensionPixelSize(R.dimen.float_menu_y)));
                            }
                        }

                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onHide() {
                        }

                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onMoveAnimStart() {
                        }

                        @Override
                        public void onMoveAnimEnd() {
                            // The same repositioning runs once the snap animation ends, so the
                            // tips follow the button's final resting place.
                            if (mFloatTips != null && mFloatTips.isShowing()) {
                                mFloatTips.updateX(mFloatWindow.getX() + getResources().getDimensionPixelSize(R.dimen.float_tips_x));
                                mFloatTips.updateY(mFloatWindow.getY() + (getResources().getDimensionPixelSize(R.dimen.float_tips_y) - getResources().getDimensionPixelSize(R.dimen.float_menu_y)));
                            }
                        }

                        @Override
                        public void onBackToDesktop() {

                        }
                    }).build();
        }
        // Calls show only when the window is hidden, so repeated calls are harmless.
        if (!mFloatWindow.isShowing()) {
            mFloatWindow.show();
        }
    }

    @Override
    public void showFloatTips(boolean isInstalled) {
        // The window and its button text are built on the first call only, so isInstalled in later
        // calls does not change them. This method needs mFloatWindow to exist, since it reads its
        // position.
        if (mFloatTips == null) {
            View floatView = getLayoutInflater().inflate(R.layout.float_tips_layout, null);
            TextView positiveView = floatView.findViewById(R.id.float_restart);
            positiveView.setText(isInstalled ? R.string.alert_btn_restart_game : R.string.alert_btn_to_install);
            positiveView.setOnClickListener(v -> {
                // The installed case restarts by quitting fully and exiting with code 100.
                // Otherwise it asks the fragment to install.
                if (isInstalled) {
                    quitApp(true);
                    AppContextHolder.exitApp(100);
                } else {
                    mGameFragment.requestInstall();
                }
            });
            LinearLayout negativeView = floatView.findViewById(R.id.float_close);
            negativeView.setOnClickListener(v -> mFloatTips.hide());
            mFloatTips = FloatWindow.with(this)
                    .setView(floatView)
                    .setTag("float_tips_tag")
                    .setWidth(getResources().getDimensionPixelSize(R.dimen.float_tips_width_size))
                    .setHeight(getResources().getDimensionPixelSize(R.dimen.float_tips_height_size))
                    .setX(mFloatWindow.getX() + getResources().getDimensionPixelSize(R.dimen.float_tips_x))
                    .setY(mFloatWindow.getY() + (getResources().getDimensionPixelSize(R.dimen.float_tips_y) - getResources().getDimensionPixelSize(R.dimen.float_menu_y)))
                    .setMoveType(1, 0, 0)
                    .setMoveStyle(100, new DecelerateInterpolator())
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).build();
        }
        if (!mFloatTips.isShowing()) {
            mFloatTips.show();
        }
    }

    @Override
    public void showInstalled() {
        // Status 4 marks the game as installed. It hides the badge and stops the progress view.
        mFloatSettingPanel.updateDownloadState(4, null);
        if (mInstallNew != null) {
            mInstallNew.setVisibility(View.GONE);
        }

        if (mWaterPoloView != null) {
            mWaterPoloView.stopTimer();
            mWaterPoloView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showQueueText(String queueText) {
        // Shows the queue status inside the loading overlay that replaceFragment displays.
        mLoadingStatusTv.setText(queueText);

    }

    @Override
    public void showRenderView() {
        // The first-play time is recorded only on the first rendered frame of this activity.
        if (!mIsGameStarted) {
            mIsGameStarted = true;
            ChannelInfo channelInfo = AppContextHolder.getChannelInfo();
            channelInfo.firstPlayTime = System.currentTimeMillis();
        }

        synchronized (mAppUserProfile.subAccounts) {
            for (SubAccount curSubAccount : mAppUserProfile.subAccounts) {
                // Active accounts get order 1 once rendering starts. showStartFail sets 2 on
                // failure.
                if (curSubAccount.isActive) {
                    curSubAccount.order = 1;
                }
            }
        }
        mLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showResComplete() {
        // A null tips type falls back to playDownloaded 1, install 1 and no delay.
        TipsType tipsType = ((GameDataSource) mModel).getTipsType();

        String gameState;
        gameState = SharedPrefs.readValue(this, "game_state");
        // A game_state of "1" or "2" means the game is already present, so only a restart prompt
        // is shown.
        boolean gameExist = gameState.equals(String.valueOf(1)) || gameState.equals(String.valueOf(2));

        if (gameExist) {
            boolean isAutoChange = tipsType == null ? false : tipsType.isAutoChange();
            final VrAlertDialog dialog = new VrAlertDialog(this);
            String msg;
            if (isAutoChange) {
                // With auto change, the app quits and exits on its own after 10 seconds, whether
                // or not the dialog is tapped.
                AppExecutors.getMainExecutor().executeDelayed(() -> {
                    quitApp(true);
                    AppContextHolder.exitApp(100);
                }, 10 * 1000);
                // The "10" shown to the user is the same 10 seconds as the delay above.
                msg = getString(R.string.downloaded_alert_text_one_delay, String.valueOf(10));
            } else {
                msg = getString(R.string.downloaded_alert_text_one);
            }
            String positive = getString(R.string.alert_btn_restart);
            DialogInterface.OnClickListener clickListener = (dialog1, which) -> {
                quitApp(true);
                AppContextHolder.exitApp(100);
            };
            dialog.message = msg;
            dialog.singleButtonText = positive;
            dialog.neutralButtonListener = clickListener;
            dialog.show();
        } else {
            // Status 5 marks the resources as complete. The badge and the 100% display mirror
            // showDownloadComplete.
            mFloatSettingPanel.updateDownloadState(5, null);
            if (mInstallNew != null) {
                mInstallNew.setVisibility(View.VISIBLE);
            }
            if (mFloatPausedImg != null) {
                mFloatPausedImg.setVisibility(View.GONE);
            }
            mIsDownloadFinished = true;
            if (mFloatProgress != null && mIsShowFabProgress) {
                mFloatProgress.setVisibility(View.VISIBLE);
                mFloatProgress.setText("100%");
            }
            if (mWaterPoloView != null) {
                mWaterPoloView.stopTimer();
                mWaterPoloView.setVisibility(View.GONE);
            }
            int playDownloaded = tipsType == null ? 1 : tipsType.getPlayDownloaded();
            int install = tipsType == null ? 1 : tipsType.getInstall();
            int delay = tipsType == null ? 0 : tipsType.getChangeMin();
            // After changeMin minutes (2 gives 120000 ms), playDownloaded chooses: 1 a dialog, 2 a
            // toast, 3 nothing, and 4 the tips window with the restart button. In the dialog,
            // install 2 gives a single restart button, and any other value gives continue plus
            // restart.
            AppExecutors.getMainExecutor().executeDelayed(() -> {
                if (playDownloaded == 1) {
                    String msg = getString(R.string.downloaded_alert_text_one);
                    String positive;
                    VrAlertDialog dialog = new VrAlertDialog(this);
                    dialog.message = msg;
                    if (install == 2) {
                        positive = getString(R.string.res_download_restart);
                        DialogInterface.OnClickListener clickListener = (dialog1, which) -> {
                            quitApp(true);
                            AppContextHolder.exitApp(100);
                        };
                        dialog.singleButtonText = positive;
                        dialog.neutralButtonListener = clickListener;
                    } else {
                        positive = getString(R.string.alert_btn_continue);
                        DialogInterface.OnClickListener onClickPositive = null;
                        dialog.firstButtonListener = onClickPositive;
                        dialog.firstButtonText = positive;
                        String negative = getString(R.string.res_download_restart);
                        DialogInterface.OnClickListener onClickNegative = (dialog1, which) -> {
                            quitApp(true);
                            AppContextHolder.exitApp(100);
                        };
                        dialog.secondButtonListener = onClickNegative;
                        dialog.secondButtonText = negative;
                    }
                    dialog.show();
                } else if (playDownloaded == 2) {
                    String msg = getString(R.string.downloaded_alert_text_one);
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                } else if (playDownloaded == 3) {
                } else if (playDownloaded == 4) {
                    showFloatTips(true);
                }
            }, delay * 60 * 1000);
        }
        // Written after both branches, so eventAppStart and the back dialog then treat the
        // download as done.
        SharedPrefs.writeKeyValue(this, "download_state", String.valueOf(1));
    }

    @Override
    public void showStartFail(String msg) {
        // Before the first frame, a failure offers only a full restart. After it, the failure is
        // handled only while the switching overlay is visible.
        if (!mIsGameStarted) {
            final VrAlertDialog dialog = new VrAlertDialog(this);
            dialog.message = msg;
            String positive = getString(R.string.alert_btn_restart_game);
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GameActivity.this.quitApp(true);
                    AppContextHolder.exitApp(100);
                }
            };
            dialog.singleButtonText = positive;
            dialog.neutralButtonListener = clickListener;
            dialog.show();
        } else {
            if (mLoadingLayout.getVisibility() == View.VISIBLE) {
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                mSwitchingView.setText(msg);
                mLoadingStatusTv.setText("");
                //设置状态
                synchronized (mAppUserProfile.subAccounts) {
                    for (SubAccount curSubAccount : mAppUserProfile.subAccounts) {
                        if (curSubAccount.isActive) {
                            // Marks the active account as failed with order 2 and then opens the
                            // multi-account panel for the user to choose.
                            curSubAccount.order = 2;
                        }
                    }
                }
                if (mMultiOptionPanel != null) {
                    mMultiOptionPanel.show();
                }
            }
        }
    }

    @Override
    public void showStreamInfo(int rttMS) {
        FloatSettingPanel panel = mFloatSettingPanel;
        // Builds "<label>: 85ms" with the colour span covering only the number. A round trip of
        // 150 ms turns it red.
        String rttText = rttMS + "ms";
        StringBuilder builder = new StringBuilder();
        builder.append(panel.context.getString(R.string.stream_info_rtt));
        builder.append(": ");
        int start = builder.length();
        builder.append(rttText);
        SpannableString streamInfo = new SpannableString(builder.toString());
        // a round trip above 100 ms is shown in red
        int color = rttMS > 100 ? Color.RED : panel.context.getResources().getColor(R.color.stream_info_text_color);
        streamInfo.setSpan(new ForegroundColorSpan(color), start, rttText.length() + start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        panel.rttText.setText(streamInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are first passed to the light-play API and MsgHelp, then the overlay request is
        // checked.
        APIFactory.createILightPlay().onActivityResult(requestCode, resultCode, data);
        MsgHelp.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OVERLAY_PERMISSION) {
            // Granting overlay permission opens the floating window; otherwise a toast explains
            // that it is missing.
            if (!SystemUtils.canDrawOverlays(this)) {
                Toast.makeText(this, R.string.swin_unopen_permission, Toast.LENGTH_LONG).show();
            } else {
                toGameFloatWindow();
            }
        }
    }

    /**
     * Releases the running game and destroys the presenter first, then shows the loading overlay.
     * After 500 ms it installs a fresh fragment and presenter, with the icon-launch flag false,
     * and re-applies the current settings.
     */
    final void replaceFragment() {
        YiKeFactory.release();

        ((GamePresenter) mPresenter).destroy();
        mLoadingLayout.setVisibility(View.VISIBLE);
        // mType 1 shows the create text; any other value shows the switching text.
        mSwitchingView.setText(mType == 1 ? R.string.multi_create_loading : R.string.multi_switching_loading);
        mLoadingStatusTv.setText("");

        AppExecutors.getMainExecutor().executeDelayed(new Runnable() {
            @Override
            public void run() {
                GameFragment gameFragment = new GameFragment();
                ActivityUtils.replaceFragmentFromActivity(getFragmentManager(), gameFragment, R.id.contentFrame);
                mGameFragment = gameFragment;
                GamePresenter presenter = new GamePresenter(gameFragment, new GameDataSource(), false);
                presenter.attach(GameActivity.this);
                mPresenter = presenter;
                mGameFragment.applyVideoLevel(mSettingPrefs.videoLevel);
                mGameFragment.updateNetState(!mSettingPrefs.networkShowEnable);
            }
        }, 500);
    }

    final void toGameFloatWindow() {
        ((GamePresenter) mPresenter).yiKe.setRenderTarget(null);
        if (mGameFloatWindow == null) {
            // The window is registered through a WeakReference on the manager, which onCreate
            // reads to tell whether a floating window is visible.
            FloatWindowManager windowManager = FloatWindowManager.getInstance(this);
            GameFloatWindow gameFloatWindow = new GameFloatWindow(windowManager.context);
            windowManager.window = new WeakReference<>(gameFloatWindow);
            gameFloatWindow.host = new FloatWindowHostAdapter(windowManager);
            mGameFloatWindow = gameFloatWindow;
        }
        // This runs 500 ms later, after quitApp(false) and finish below, so it uses only the
        // window's own context and fields.
        AppExecutors.getMainExecutor().executeDelayed(new Runnable() {
            @Override
            public void run() {
                GameFloatWindow floatWindow = mGameFloatWindow;
                AppLog.d("GameFloatWindow", "show");
                DisplayMetrics displayMetrics = floatWindow.context.getResources().getDisplayMetrics();
                if (!floatWindow.visible) {
                    floatWindow.game = YiKeFactory.getInstance(floatWindow.context);
                    Bundle rtInfo = floatWindow.game.getRTInfo();
                    int frameWidth = rtInfo.getInt("frameWidth", 0);
                    int frameHeight = rtInfo.getInt("frameHeight", 0);
                    WindowManager.LayoutParams layoutParams = floatWindow.layoutParams;
                    // the longer side of the frame takes 70% of the short screen side
                    int size = (int) (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) * 0.7F);
                    if (frameWidth > frameHeight) {
                        layoutParams.width = size;
                        if (frameWidth > 0 && frameHeight > 0) {
                            layoutParams.height = (int) ((float) (layoutParams.width * frameHeight) / frameWidth);
                        } else {
                            layoutParams.height = layoutParams.width * 9 / 16;
                        }
                    } else {
                        layoutParams.height = size;
                        // This branch is reached only when frameWidth is not above frameHeight, so
                        // a positive frameWidth means a positive frameHeight and the division is
                        // by a non-zero value.
                        if (frameWidth > 0) {
                            layoutParams.width = (int) ((float) (layoutParams.height * frameWidth) / frameHeight);
                        } else {
                            layoutParams.width = layoutParams.height * 9 / 16;
                        }
                    }
                    layoutParams.gravity = Gravity.TOP | Gravity.START;
                    // Pinned to the top-right corner. With the 756-pixel width above, x is 1080
                    // minus 756, which is 324.
                    layoutParams.x = displayMetrics.widthPixels - layoutParams.width;
                    layoutParams.y = 0;
                    try {
                        // If addView fails, visible stays false and no message is posted.
                        floatWindow.windowManager.addView(floatWindow.rootView, layoutParams);
                    } catch (Exception e) {
                        AppLog.d("GameFloatWindow", "addView failed: " + e);
                        return;
                    }
                    floatWindow.visible = true;
                    ((InterceptView) floatWindow.rootView.findViewById(R.id.mask_view)).setWindow(floatWindow);
                    floatWindow.rootView.findViewById(R.id.game_render_view).setVisibility(View.GONE);
                    floatWindow.rootView.findViewById(R.id.window_close).setVisibility(View.GONE);
                    floatWindow.rootView.findViewById(R.id.window_audio).setVisibility(View.GONE);
                }
                // Any pending message 1 is replaced by a new one 800 ms ahead, for the window's
                // own handler to process.
                floatWindow.handler.removeMessages(1);
                floatWindow.handler.sendEmptyMessageDelayed(1, 800L);
            }
        }, 500);

        quitApp(false);
        finish();
    }

    @Override
    public void hideFloatButton() {
        if (mFloatWindow != null) {
            // The field is kept, so a later showFloatButton reuses this window instead of building
            // a new one.
            mFloatWindow.dismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        int cutoutHeight = 0;
        View decor = getWindow().getDecorView();
        boolean hasNotch = true;
        // A cutout object with all insets zero still counts as a notch of size 0 here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = decor.getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                int left = displayCutout.getSafeInsetLeft();
                int top = displayCutout.getSafeInsetTop();
                int right = displayCutout.getSafeInsetRight();
                int bottom = displayCutout.getSafeInsetBottom();
                cutoutHeight = MathUtils.findMaxValue(left, top, bottom, right);
            } else {
                hasNotch = false;
            }
        } else {
            hasNotch = NotchUtil.hasNotch(this);
            if (hasNotch) {
                cutoutHeight = getResources().getDimensionPixelSize(R.dimen.cutout_default_height);
            }
        }
        mFloatSettingPanel.hasNotch = hasNotch;
        mFloatSettingPanel.cutoutHeight = cutoutHeight;
        YiKeProperties.putInt("cutoutHeight", cutoutHeight);
    }
}

/*
 * Runs the in-game screen as a Fragment between a host activity and a presenter. onCreate casts
 * the activity to GameView, and setPresenter must be called before the view is created, because
 * onViewCreated ends by calling launchGame on the presenter, cast to GamePresenter. Before that,
 * onViewCreated binds the loading views, applies the theme color, and starts the loading-image
 * loader and the preload thread on shared singletons. The lifecycle callbacks resume and pause the
 * presenter's YiKe instance and report foreground and background events. The presenter then drives
 * the network state, the install and installed prompts and the progress-bar states through the
 * public methods. Every exit path runs exitGame, or the same steps in requestLocalApk: release
 * YiKeFactory, destroy the presenter, finish the activity.
 */
package com.telderex.micro.launch;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ralmevex.common.dialog.VrAlertDialog;
import com.ralmevex.common.dialog.VrDownloadDialog;
import com.ralmevex.common.view.MaskView;
import com.telderex.micro.R;
import com.telderex.micro.activities.InstallActivity;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.core.MicroEventDispatcher;
import com.telderex.micro.entity.FeatureConfig;
import com.telderex.micro.runtime.AppContextHolder;
import com.telderex.micro.runtime.ChannelInfo;
import com.telderex.micro.runtime.YiKeFactory;
import com.telderex.micro.loading.LoadingStyle;
import com.telderex.micro.l.ThemeColor;
import app.util.AppExecutors;
import app.util.AppLog;
import com.telderex.micro.tools.SystemUtils;
import com.telderex.micro.stats.ExitEventTracker;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.PermissionRequest;
import com.telderex.sdk.TaskCallback;
import com.telderex.sdk.YiKe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class GameFragment extends Fragment
    implements FragmentMarker, View.OnClickListener {

    private static final String TAG = "GameFragment";
    // call back
    public GameView host;
    /**
     * Set through setPresenter and cast to GamePresenter throughout this class. Any other
     * GameMarker implementation fails at the first cast.
     */
    public GameMarker presenter;

    // Vr dialog
    public VrAlertDialog alertDialog;

    // Vr second dialog
    public VrAlertDialog secondAlertDialog;

    // weak network dialog (status 2586), built once
    public VrAlertDialog networkUnstableDialog;

    // exit dialog of the back key (GameActivity.onKeyDown)
    public VrAlertDialog backDialog;

    /**
     * Kept so onConfigurationChanged can find the render container and clear it.
     */
    public View rootView;

    public TextView loadingText;
    public TextView loadingVersion;
    public View loadingLayout;
    public TextView percentText;
    public View progressContainer;
    public ProgressBar loadingProgress;

    public TextView gameStatus;
    public TextView streamInfo;
    public TextView progressText;
    public TextView downloadInfoText;
    public VrDownloadDialog downloadDialog;

    /**
     * Starts false, so streamInfo is visible when the view is first built until
     * updateNetState(true) arrives.
     */
    public boolean netConnected;
    /**
     * Set by scheduleInstallPrompt. requestInstall refuses to act while it is null.
     */
    public String apkPath;
    /**
     * Set by showInstalledDialog and later launched by requestLocalApk.
     */
    public String localPackageName;

    // 是否开启了 FAB
    public boolean fabEnabled;
    public FeatureConfig featureConfig;

    /**
     * Permission requests still waiting for an answer. onRequestPermissionsResult removes each one
     * once its permissions come back.
     */
    public final List<PermissionRequest> permissionRequests = new ArrayList<>();

    // 前台切换上报标记：首次 onStart() 不上报，onStop() 后清除
    public boolean foregroundReported;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement GameView, or this cast throws while the fragment is
        // created.
        host = (GameView) getActivity();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_game_layout, null);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingText = view.findViewById(R.id.loading_text);
        loadingVersion = view.findViewById(R.id.loading_version);
        loadingLayout = view.findViewById(R.id.loading_layout);
        loadingProgress = view.findViewById(R.id.loading_progress);
        percentText = view.findViewById(R.id.percent);

        progressContainer = view.findViewById(R.id.loading_progress_container);

        gameStatus = view.findViewById(R.id.game_status);
        progressText = view.findViewById(R.id.progress);
        streamInfo = view.findViewById(R.id.streamInfo);
        // Applies a network state that updateNetState may have stored before this view existed.
        streamInfo.setVisibility(netConnected ? View.GONE : View.VISIBLE);
        downloadInfoText = view.findViewById(R.id.tv_down_info);
        // The download info text is shown only in debug configurations.
        downloadInfoText.setVisibility(GConfig.isDebug() ? View.VISIBLE : View.GONE);

        downloadDialog = new VrDownloadDialog(getActivity());
        // downloadListener is a field initializer, so it already exists when this line runs.
        downloadDialog.callback = downloadListener;

        updateLoadingWidth();

        // Apply the theme color to the loading text background and the progress bars
        try {
            // getColors exists only from API 24. Here the first gradient color is replaced and the
            // others are kept. The older path reloads the resource and sets two colors, the
            // loading color then transparent white.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                GradientDrawable bgDrawable = (GradientDrawable) loadingText.getBackground();
                int[] colors = bgDrawable.getColors();
                if (colors.length > 0) {
                    colors[0] = LoadingStyle.getLoadingColor(getActivity());
                }
                bgDrawable.setColors(colors);
                loadingText.setBackground(bgDrawable);
            } else {
                GradientDrawable drawable =
                    (GradientDrawable) getResources().getDrawable(R.drawable.ic_loading_text_bg);
                drawable.setColors(new int[] { LoadingStyle.getLoadingColor(getActivity()), Color.parseColor("#00FFFFFF") });
                loadingText.setBackground(drawable);
            }

            // Layer 1 must be a ClipDrawable. A different drawable structure, or a null colors
            // array above, throws, and the catch skips the rest of the theming, including the
            // download dialog bar.
            LayerDrawable rootProgressDrawable = (LayerDrawable) loadingProgress.getProgressDrawable();
            // 获取进度条进度层
            ClipDrawable progressDrawable = (ClipDrawable) rootProgressDrawable.getDrawable(1);
            // The drawable inside a ClipDrawable can be reached only from API 23, so older devices
            // keep the progress bar's own color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 获取进度条颜色节点
                GradientDrawable progressColorDrawable = (GradientDrawable) progressDrawable.getDrawable();
                // 设置进度条颜色
                progressColorDrawable.setColor(LoadingStyle.getLoadingColor(getActivity()));
            }
            if (downloadDialog != null) {
                MaskView progressBar = downloadDialog.progressBar.maskView;
                progressBar.paint.setColor(ThemeColor.getThemeColor(progressBar.getContext()));
                progressBar.invalidate();
            }
        } catch (Exception e) {
            AppLog.e(TAG, "bindThemeColor e:" + e.getMessage());
        }

        // loading bg
        if (LoadingStyle.loadingBackgroundRes != 0) {
            loadingLayout.setBackgroundResource(LoadingStyle.loadingBackgroundRes);
        }
        // a loading image saved from an earlier feature config (FeatureConfigLoader) replaces it
        LoadingImageStore store;
        // Creates the shared store lazily under a class lock, so fragments created on different
        // threads still share one instance. PreloadTask below uses the same pattern.
        synchronized (LoadingImageStore.class) {
            if (LoadingImageStore.instance == null) {
                LoadingImageStore.instance = new LoadingImageStore(getActivity());
            }
            store = LoadingImageStore.instance;
        }
        new LoadingImageLoader(store, new LoadingImageHost(this)).start();

        // Setting this before onStart means the first onStart after the view is created reports no
        // foreground event.
        foregroundReported = true;

        // 取得 PreloadTask 单例并在新线程中执行
        Activity activity = getActivity();
        PreloadTask preloadTask;
        synchronized (PreloadTask.class) {
            if (PreloadTask.sInstance == null) {
                PreloadTask.sInstance = new PreloadTask(activity);
            }
            preloadTask = PreloadTask.sInstance;
        }
        // The callback overrides nothing, so this fragment reacts to no preload result.
        PreloadTask.Callback preloadCallback = new PreloadTask.Callback() {};
        new PreloadThread(preloadTask, preloadCallback).start();

        ((GamePresenter) presenter).launchGame();
    }

    /**
     * Only a non-portrait orientation resizes the container, to 70% of the window width: a 2400 px
     * wide window gives 1680 px. Portrait keeps whatever width is already set.
     */
    public final void updateLoadingWidth() {
        if (progressContainer != null) {
            final Configuration cfg = getResources().getConfiguration();
            if (cfg.orientation != Configuration.ORIENTATION_PORTRAIT) {
                DisplayMetrics dm = SystemUtils.getWindowDisplayMetrics(getActivity());
                progressContainer.getLayoutParams().width = (int) (dm.widthPixels * 0.7f);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GamePresenter gamePresenter = (GamePresenter) presenter;
        // Compares the window area now with the area the presenter last stored, so a rotation
        // counts as no change.
        DisplayMetrics dm = SystemUtils.getWindowDisplayMetrics(gamePresenter.context);
        AppLog.d("GamePresenter", "onConfigurationChanged:dm=" + dm);
        int newArea = dm.widthPixels * dm.heightPixels;
        // A stored area of zero makes the ratio infinite, and the check below then skips the
        // teardown. The current size is still recorded afterwards.
        int oldArea = gamePresenter.displayHeight * gamePresenter.displayWidth;
        float rate;
        // Dividing the larger area by the smaller keeps the ratio at 1 or more in both directions.
        // Example: 1080x2400 to 1080x1200 gives 2592000 / 1296000 = 2.0, which is above 1.5 and
        // triggers the teardown.
        if (newArea > oldArea) {
            rate = (float) newArea / oldArea;
        } else {
            rate = (float) oldArea / newArea;
        }
        AppLog.d("GamePresenter", "rate: " + rate);
        // 窗口面积变化超过 1.5 倍时，清空渲染视图并释放当前游戏，稍后再处理
        if (rate > 1.5f && !Float.isInfinite(rate)) {
            ((FrameLayout) ((GameFragment) gamePresenter.view).rootView.findViewById(R.id.game_render_view))
                .removeAllViews();
            YiKeFactory.release();
            gamePresenter.destroy();
            // Runs ActivityCheckRunnable on the main executor 200 ms after the teardown.
            AppExecutors.getMainExecutor().executeDelayed(new ActivityCheckRunnable(gamePresenter), 200);
        }
        // Always recorded, so the next configuration change is compared with this size.
        gamePresenter.displayHeight = dm.heightPixels;
        gamePresenter.displayWidth = dm.widthPixels;
        updateLoadingWidth();
    }

    // 下载弹窗的回调监听
    public final VrDownloadDialog.DownloadCallback downloadListener = new GameFragmentDownloadCallback();

    /**
     * The download dialog's callback; the dialog's progress bar reaches this fragment through fragment.
     */
    public class GameFragmentDownloadCallback implements VrDownloadDialog.DownloadCallback {
        /**
         * Gives code holding only the callback a way back to the enclosing fragment.
         */
        public final GameFragment fragment = GameFragment.this;

        @Override
        public void onStartDownload() {
            AppLog.d(TAG, "onStartDownload");
        }

        @Override
        public void onPause() {
            AppLog.d(TAG, "onPause");
        }

        @Override
        public void onContinueDownload() {
            AppLog.d(TAG, "onContinueDownload");
        }

        @Override
        public void onExitGame() {
            AppLog.d(TAG, "FloatListener.onExitGame");
            // Of the dialog's callbacks, only exit does more than log.
            exitGame(GameFragment.this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.share_img) {
            ((GamePresenter) presenter).yiKe.captureFrame(new TaskCallback() {
                @Override
                public void onResult(int errorCode, Object result) {
                    // The frame comes back as the result object and is cast to Bitmap. The share
                    // work runs on the disk I/O executor, not in this callback.
                    AppExecutors.getDiskIoExecutor().execute(new ShareScreenshotTask(new ScreenshotCallback(GameFragment.this), (Bitmap) result));
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.d(TAG, "onStart..");
        if (!foregroundReported) {
            // Reported only after an onStop has cleared the flag, so the first start after the
            // view is created is skipped.
            EventTrack.event("toggle_foreground");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.d(TAG, "onResume..");
        YiKe yiKe = ((GamePresenter) presenter).yiKe;
        // yiKe is null until the presenter has created it, so an early resume or pause does
        // nothing.
        if (yiKe != null) {
            yiKe.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.d(TAG, "onPause..");
        YiKe yiKe = ((GamePresenter) presenter).yiKe;
        if (yiKe != null) {
            yiKe.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.d(TAG, "onStop..");
        // Clearing this makes the next onStart report that the game came back to the foreground.
        foregroundReported = false;
        EventTrack.event("toggle_background");
    }

    @Override public void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, "onDestroy..");
    }

    @Override public void onDetach() {
        super.onDetach();
        AppLog.d(TAG, "onDetach..");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        // Only results for request code 10001 are handled. Other codes are ignored.
        if (requestCode == 10001) {
            AppLog.d(TAG, "onRequestPermissionsResult:"
                + " permissions=" + Arrays.toString(permissions) + ", grantResults=" + Arrays.toString(grantResults));
            // For each pending request, the answers split into granted and denied, counting only
            // permissions that request asked for. A request with no overlap stays pending. An
            // empty permissions array, which the system can return when the dialog is interrupted,
            // leaves every request pending.
            Iterator<PermissionRequest> it = permissionRequests.iterator();
            if (permissions.length > 0) {
                while (it.hasNext()) {
                    PermissionRequest request = it.next();
                    String[] items = request.getPermissions();
                    ArrayList<String> agreeList = new ArrayList<>();
                    ArrayList<String> disagreeList = new ArrayList<>();
                    for (int i = 0; i < permissions.length; ++i) {
                        String perm = permissions[i];
                        boolean exist = false;
                        for (String item : items) {
                            if (perm.equals(item)) {
                                exist = true;
                                break;
                            }
                        }
                        if (!exist) {
                            continue;
                        }
                        // The grantResults array runs parallel to permissions, so index i gives
                        // the answer for permissions[i].
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            agreeList.add(permissions[i]);
                        } else {
                            disagreeList.add(permissions[i]);
                        }
                    }
                    if (agreeList.size() == 0 && disagreeList.size() == 0) {
                        continue;
                    }
                    String[] agreeArray = new String[agreeList.size()];
                    agreeList.toArray(agreeArray);
                    // Both grand and deny are called, even when one array is empty. Example: the
                    // result is CAMERA granted and RECORD_AUDIO denied, for a request of
                    // RECORD_AUDIO only. That request gets grand([]) and deny([RECORD_AUDIO]).
                    request.grand(agreeArray);
                    String[] refuseArry = new String[disagreeList.size()];
                    disagreeList.toArray(refuseArry);
                    request.deny(refuseArry);
                    // Removing through the iterator lets the loop drop answered requests while it
                    // walks the list.
                    it.remove();
                }
            }
        }
    }

    public void setPresenter(GameMarker presenter) {
        this.presenter = presenter;
    }

    /**
     * False when no APK has been downloaded yet, so there is nothing to install.
     */
    public boolean requestInstall() {
        AppLog.d(TAG, "FloatListener.onRequestInstall");
        if (apkPath == null) {
            return false;
        }
        // apkPath is the path stored by scheduleInstallPrompt.
        startInstallActivity(getActivity(), apkPath);
        return true;
    }

    public void downloadFile() {
        ((GamePresenter) presenter).startDownload();
    }

    /**
     * The download bar of the download dialog; its state follows every download status.
     */
    public com.ralmevex.common.view.DownloadProgressBar getDownloadManager() {
        return downloadDialog != null ? downloadDialog.progressBar : null;
    }

    /**
     * Sets a saved loading image as the loading background (LoadingImageLoader).
     */
    public static class LoadingImageHost implements LoadingImageStore.LoadingImageCallback {
        public final GameFragment gameFragment;

        public LoadingImageHost(GameFragment gameFragment) {
            this.gameFragment = gameFragment;
        }
    }

    /**
     * Hands the captured frame of the share button on to ShareScreenshotTask.
     */
    public static class ScreenshotCallback {
        public final GameFragment gameFragment;

        public ScreenshotCallback(GameFragment gameFragment) {
            this.gameFragment = gameFragment;
        }
    }

    public void requestLocalApk() {
        AppLog.d(TAG, "FloatListener.onRequestLocalApk");
        // Launches the package stored by showInstalledDialog, then tears down the cloud game in
        // the same order as exitGame.
        launchInstalledApp(getActivity(), localPackageName);
        YiKeFactory.release();
        ((GamePresenter) presenter).destroy();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public String getFabUrl() {
        // Null when either the feature config or its FAB section is missing.
        if (featureConfig != null && featureConfig.getFAB() != null) {
            return featureConfig.getFAB().getFAB_URL();
        }
        return null;
    }

    public void applyVideoLevel(int level) {
        AppLog.d(TAG, "FloatListener.onVideoLevel: " + level);
        YiKe yiKe = ((GamePresenter) presenter).yiKe;
        if (yiKe != null) {
            yiKe.setVideoLevel(level);
        }
    }

    /**
     * The host view and the progress bar update on every call, but the dialog is shown at most
     * once per GameActivity. mHasShowRequestLocal marks that it has been shown.
     */
    public void showInstalledDialog(final String packageName) {
        localPackageName = packageName;
        host.showInstalled();
        if (null != downloadDialog) {
            // 已安装
            downloadDialog.progressBar.updateState(4);
        }

        GameActivity activity = (GameActivity) getActivity();
        if (activity != null) {
            if (activity.mHasShowRequestLocal) {
                return;
            } else {
                activity.mHasShowRequestLocal = true;
            }
        }
        VrAlertDialog dialog = new VrAlertDialog(getActivity());
        dialog.message = getString(R.string.installed_alert_text);
        String localInstall = getString(R.string.install_alert_local);
        String continuePlay = getString(R.string.installed_alert_continue);
        // "Continue" only closes the dialog and the cloud game keeps running. The other button
        // launches the installed app, then exits.
        dialog.firstButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        };
        dialog.firstButtonText = continuePlay;
        dialog.secondButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                launchInstalledApp(getActivity(), packageName);
                exitGame(GameFragment.this);
            }
        };
        dialog.secondButtonText = localInstall;
        dialog.show();
    }

    public void showExitDialog(String message) {
        VrAlertDialog dialog = new VrAlertDialog(getActivity());
        dialog.message = message;
        String iKnow = getString(R.string.alert_btn_iknow);
        DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                exitGame(GameFragment.this);
            }
        };
        dialog.singleButtonText = iKnow;
        // The single button exits the game whatever the message says.
        dialog.neutralButtonListener = exitListener;
        dialog.show();
    }

    public void updateNetState(boolean netConnected) {
        AppLog.d(TAG, "FloatListener.onNetStateChanged: " + netConnected);
        // Stored even without a view, so onViewCreated can apply it later.
        this.netConnected = netConnected;
        if (null != streamInfo) {
            streamInfo.setVisibility(netConnected ? View.GONE : View.VISIBLE);
        }
    }

    public void notifyResComplete() {
        host.showResComplete();
        if (null != downloadDialog) {
            // 资源下载完成
            downloadDialog.progressBar.updateState(5);
        }
    }

    private void handleDownloadStatus(int status, int active, final String apkPath) {
        // Status 1 shows a dialog. Status 2 shows a toast. Status 4 calls showFloatTips(false).
        // Status 5 opens the installer with no prompt. Any other status does nothing.
        if (status == 1) {
            VrAlertDialog dialog = new VrAlertDialog(getActivity());
            dialog.message = getString(R.string.downloaded_alert_text);
            // When active is 2, only an install button is shown. Otherwise the user may also
            // choose to keep playing, which only closes the dialog.
            if (active == 2) {
                String installRightNow = getString(R.string.alert_btn_to_install);
                DialogInterface.OnClickListener installListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Dispatches status 2560 after opening the installer.
                        startInstallActivity(getActivity(), apkPath);
                        MicroEventDispatcher.instance().dispatchGameStatus(2560, null);
                    }
                };
                dialog.singleButtonText = installRightNow;
                dialog.neutralButtonListener = installListener;
            } else {
                String installNextTime = getString(R.string.alert_btn_continue);
                dialog.firstButtonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        /* do next play */
                    }
                };
                dialog.firstButtonText = installNextTime;
                String installRightNow = getString(R.string.alert_btn_to_install);
                dialog.secondButtonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        startInstallActivity(getActivity(), apkPath);
                        MicroEventDispatcher.instance().dispatchGameStatus(2560, null);
                    }
                };
                dialog.secondButtonText = installRightNow;
            }

            dialog.show();
        } else if (status == 2) {
            Toast.makeText(getActivity(), R.string.downloaded_alert_text, Toast.LENGTH_LONG).show();
        } else if (status == 4) {
            host.showFloatTips(false);
        } else if (status == 5) {
            startInstallActivity(getActivity(), apkPath);
        }
    }

    public void scheduleInstallPrompt(final String apkPath, final int status, final int active, int delayMinutes) {
        host.showDownloadComplete();
        if (null != downloadDialog) {
            // 下载完成
            downloadDialog.progressBar.updateState(3);
        }
        // Stored before the check below, so requestInstall still has the path when the prompt is
        // suppressed.
        this.apkPath = apkPath;
        GameActivity activity = (GameActivity) getActivity();
        if (activity != null) {
            if (activity.mHasShowRequestInstall) {
                return;
            } else {
                activity.mHasShowRequestInstall = true;
            }
        }

        // The delay is delayMinutes * 60 * 1000 ms, so 2 minutes is 120000 ms. The int product
        // wraps for values above 35791 minutes.
        AppExecutors.getMainExecutor().executeDelayed(() -> {
            // The game may be left before the prompt is due; a detached fragment shows nothing.
            if (isAdded()) {
                handleDownloadStatus(status, active, apkPath);
            }
        }, delayMinutes * 60 * 1000);
    }

    public final void updateFloatButton() {
        // Nothing changes while FAB is off. When it is on, the button is hidden only if the config
        // explicitly sets showFAB to false. A missing config or FAB section shows it.
        if (fabEnabled) {
            if (featureConfig == null
                || featureConfig.getFAB() == null
                || featureConfig.getFAB().getShowFAB()) {
                host.showFloatButton();
            } else {
                host.hideFloatButton();
            }
        }
    }

    public static void startInstallActivity(Activity activity, String apkPath) {
        // InstallActivity reads the APK path from the "apkPath" extra.
        Intent intent = new Intent(activity, InstallActivity.class);
        intent.putExtra("apkPath", apkPath);
        activity.startActivity(intent);

        // Track
        EventTrack.event("install_start");
        // Both events fire right after startActivity. The second carries the channel's bitrate and
        // loss rate.
        ChannelInfo info = AppContextHolder.getChannelInfo();
        Bundle extras = ExitEventTracker.buildNetworkBundle(info.kbps, info.lossRate);
        EventTrack.event("touch_go_install", extras);
    }

    public static void exitGame(GameFragment fragment) {
        // Releases YiKeFactory first, then destroys the presenter. finish runs only while the
        // fragment is attached.
        YiKeFactory.release();
        ((GamePresenter) fragment.presenter).destroy();
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }

    public static void launchInstalledApp(Activity activity, String packageName) {
        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed because the app starts in its own task. REORDER_TO_FRONT brings an
        // activity that is already running forward instead of starting another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // A package without a launcher activity, or no longer installed, has nothing to start.
        ResolveInfo resolveinfo = activity.getPackageManager().resolveActivity(intent, 0);
        if (resolveinfo == null) {
            return;
        }
        // Pins the resolved launcher component, so the intent starts exactly that activity.
        intent.setComponent(new ComponentName(resolveinfo.activityInfo.packageName, resolveinfo.activityInfo.name));
        activity.startActivity(intent);
        // Track
        ChannelInfo info = AppContextHolder.getChannelInfo();
        Bundle extras = ExitEventTracker.buildNetworkBundle(info.kbps, info.lossRate);
        EventTrack.event("touch_go_play", extras);
    }
}

/*
 * A floating-window download panel view. Taps on its status icon, status text or percentage pause
 * or resume the game download, and taps on its complete button run one of four follow-up actions
 * chosen by uiState. After XML inflation, onFinishInflate looks up the child views and registers
 * this class as their click handler. setRootView must then supply the outer layout that holds the
 * tips and detail views before any pause or resume tap. Clicks never call the DownloadListener
 * methods: the listener is cast to GameFloatBinding and followed through its panel to the
 * activity, fragment and presenter that do the work.
 */
package com.telderex.micro.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telderex.config.YiKeConfig;
import com.telderex.micro.R;
import com.telderex.micro.runtime.AppContextHolder;
import com.telderex.micro.runtime.ChannelInfo;
import com.telderex.micro.launch.FloatSettingPanel.GameFloatBinding;
import com.telderex.micro.launch.FloatSettingPanel.PanelListener;
import com.telderex.micro.launch.GameActivity.GameActivityFloatListener;
import com.telderex.micro.launch.GameFragment;
import com.telderex.micro.launch.GamePresenter;
import com.telderex.micro.stats.ExitEventTracker;
import app.util.AppLog;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.YiKe;
import com.telderex.sdk.YiKeProperties;

/**
 * description : 悬浮窗下载进度，处理暂停/继续与完成按钮的点击
 */
public class DownloadProgressBar extends FrameLayout implements View.OnClickListener {

    public interface DownloadListener {
        void onPause();

        void onContinue();

        void onOpen();

        void onFinishDown();
    }

    /**
     * Complete-button state that asks the fragment to install; onClick compares uiState against
     * the literal 3 rather than this constant.
     */
    public static final int DOWNLOAD_STATE_INSTALL = 3;

    public MaskView maskView;
    public ImageView stateImg;
    public TextView stateText;
    public TextView percentText;
    /**
     * actionTips and the fields down to hintView are looked up in the view passed to setRootView,
     * not in this view, and stay null until it is called.
     */
    public TextView actionTips;
    public View rootView;
    public DownloadListener listener;
    public TextView rightTip;
    public View detailView;
    public TextView speedText;
    public TextView sizeText;
    public View hintView;

    public TextView completeButton;
    /**
     * Created fresh in every constructor and returned by reference from getCurrentUiParam, so
     * every caller shares one mutable Bundle.
     */
    public Bundle uiParam;

    /**
     * 1 makes a status tap pause; 0, the initial value, and 2 make it resume. This class assigns
     * only 1 and 2, so states 3 to 6, which select the complete-button action, are reached only by
     * writing this public field.
     */
    public int uiState = 0;

    public DownloadProgressBar(Context context) {
        super(context);
        initUiParam();
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUiParam();
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUiParam();
    }

    /**
     * 初始化UI状态参数
     */
    public final void initUiParam() {
        uiParam = new Bundle();
    }

    public Bundle getCurrentUiParam() {
        return uiParam;
    }

    public int getCurrentUiState() {
        return uiState;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Icon, status text and percentage share one toggle, so tapping any of them flips between
        // paused and running.
        if (id == R.id.state_text || id == R.id.state_img || id == R.id.percent_text) {
            int currentState = uiState;
            // Running: switch to paused and show the continue icon and a paused tip, worded by
            // whether one-step install is supported. Then report the tap with current channel
            // metrics and pause through the presenter's YiKe instance when it exists.
            if (currentState == 1) {
                uiState = 2;
                stateImg.setImageResource(R.drawable.ic_continue);
                stateText.setText(R.string.dl_state_continue);
                actionTips.setVisibility(VISIBLE);
                actionTips.setText(YiKeConfig.isSupportOneInstall() ? R.string.download_tips_paused_one : R.string.download_tips_paused);
                ChannelInfo info = AppContextHolder.getChannelInfo();
                int kbps = YiKeProperties.getInt("downloadRealKbps");
                // The exit bundle carries the channel's kbps, rtt, loss rate and progress plus the
                // measured download speed read from YiKeProperties.
                EventTrack.event("touch_pause_download", ExitEventTracker.buildExitBundle(info.kbps, info.rtt, info.lossRate, kbps, info.progress));
                if (listener != null) {
                    // Requires listener to be a GameFloatBinding and its panel listener to be a
                    // GameActivityFloatListener, or these casts throw. With a null panel listener
                    // the pause call is skipped, although uiState and the icons have already
                    // changed.
                    PanelListener floatSettingPanelListener = ((GameFloatBinding) listener).panel.listener;
                    if (floatSettingPanelListener != null) {
                        GameActivityFloatListener floatListener = (GameActivityFloatListener) floatSettingPanelListener;
                        GameFragment fragment = floatListener.activity.mGameFragment;
                        AppLog.d("GameFragment", "FloatListener.onDownloadPause");
                        YiKe yiKe = ((GamePresenter) fragment.presenter).yiKe;
                        if (yiKe != null) {
                            yiKe.pauseDownload();
                        }
                        // The activity's paused marker and its progress view are toggled only when
                        // the marker exists, always to opposite visibilities.
                        if (floatListener.activity.mFloatPausedImg != null) {
                            floatListener.activity.mFloatPausedImg.setVisibility(VISIBLE);
                            floatListener.activity.mFloatProgress.setVisibility(GONE);
                        }
                    }
                }
            } else if (currentState == 2 || currentState == 0) {
                // Initial or paused: mark as running and hide the tips. Unlike the pause path,
                // resuming goes through the presenter's startDownload rather than through YiKe
                // directly.
                uiState = 1;
                stateImg.setImageResource(R.drawable.ic_pause);
                stateText.setText(R.string.dl_state_pause);
                actionTips.setVisibility(INVISIBLE);
                ChannelInfo info = AppContextHolder.getChannelInfo();
                // The resume event carries only kbps and loss rate, not rtt, progress or measured
                // speed.
                EventTrack.event("touch_resume_download", ExitEventTracker.buildNetworkBundle(info.kbps, info.lossRate));
                if (listener != null) {
                    PanelListener floatSettingPanelListener = ((GameFloatBinding) listener).panel.listener;
                    if (floatSettingPanelListener != null) {
                        GameActivityFloatListener floatListener = (GameActivityFloatListener) floatSettingPanelListener;
                        GameFragment fragment = floatListener.activity.mGameFragment;
                        AppLog.d("GameFragment", "FloatListener.onDownloadResume");
                        ((GamePresenter) fragment.presenter).startDownload();
                        if (floatListener.activity.mFloatPausedImg != null) {
                            floatListener.activity.mFloatPausedImg.setVisibility(GONE);
                            floatListener.activity.mFloatProgress.setVisibility(VISIBLE);
                        }
                    }
                }
            }

        } else if (v.getId() == R.id.complete) {
            // Complete-button taps do nothing without a listener or in states 0 to 2, and each
            // handled state reaches the activity through the same cast chain as the toggle.
            if (listener != null) {
                // 3 requests install, 4 requests the local APK, 5 quits the activity and then
                // exits the app with code 100, and 6 calls onTouchGoClear.
                if (uiState == 3) {
                    PanelListener floatSettingPanelListener = ((GameFloatBinding) listener).panel.listener;
                    if (floatSettingPanelListener != null) {
                        ((GameActivityFloatListener) floatSettingPanelListener).activity.mGameFragment.requestInstall();
                    }
                } else if (uiState == 4) {
                    PanelListener floatSettingPanelListener = ((GameFloatBinding) listener).panel.listener;
                    if (floatSettingPanelListener != null) {
                        ((GameActivityFloatListener) floatSettingPanelListener).activity.mGameFragment.requestLocalApk();
                    }
                } else if (uiState == 5) {
                    PanelListener floatSettingPanelListener = ((GameFloatBinding) listener).panel.listener;
                    if (floatSettingPanelListener != null) {
                        ((GameActivityFloatListener) floatSettingPanelListener).activity.quitApp(true);
                        AppContextHolder.exitApp(100);
                    }
                } else if (uiState == 6) {
                    PanelListener floatSettingPanelListener = ((GameFloatBinding) listener).panel.listener;
                    if (floatSettingPanelListener != null) {
                        ((GameActivityFloatListener) floatSettingPanelListener).activity.onTouchGoClear();
                    }
                }
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must contain state_img, state_text, percent_text and complete, or
        // the matching setOnClickListener call throws; mask_view is only looked up and cast.
        maskView = (MaskView) findViewById(R.id.mask_view);

        stateImg = (ImageView) findViewById(R.id.state_img);
        stateText = (TextView) findViewById(R.id.state_text);
        stateImg.setOnClickListener(this);
        stateText.setOnClickListener(this);

        percentText = (TextView) findViewById(R.id.percent_text);
        percentText.setOnClickListener(this);

        completeButton = (TextView) findViewById(R.id.complete);
        completeButton.setOnClickListener(this);
    }

    public void setListener(DownloadListener listener) {
        // Stored as given, but onClick casts it to GameFloatBinding, so only that type works on
        // the click paths.
        this.listener = listener;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
        // Looks up the tips and download detail views in the supplied root, which may lie outside
        // this view. Call this before any status tap, since both the pause and resume paths set
        // the visibility of actionTips.
        actionTips = (TextView) rootView.findViewById(R.id.action_tips);
        rightTip = (TextView) this.rootView.findViewById(R.id.tv_right_tip);
        detailView = rootView.findViewById(R.id.start_download_detail);
        speedText = (TextView) rootView.findViewById(R.id.speed);
        sizeText = (TextView) rootView.findViewById(R.id.start_download_size);
        hintView = rootView.findViewById(R.id.start_download_hint);
    }
}

/*
 * Builds and drives the in-game floating settings panel, a full-screen, title-less dialog over the
 * game. The constructor inflates the layout, restores switch and quality state from SettingPrefs
 * and the "suspend_start" property, and wires clicks and checks back to this object.
 * applyFeatureConfig then shows or hides rows from the remote Setting and loads the ad banner.
 * Most actions cast listener to GameActivityFloatListener to reach the activity's GameFragment and
 * its GamePresenter, so they skip the game until listener is set. Network and quality changes are
 * saved together to settings.prefs, and the suspend switch goes through SuspendTimeoutDialog and
 * TimeoutBridge.
 */
package com.telderex.micro.launch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralmevex.common.dialog.VrAlertDialog;
import com.telderex.config.YiKeConfig;
import com.telderex.micro.R;
import com.telderex.micro.activities.WebViewActivity;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.dialog.SuspendTimeoutDialog;
import com.telderex.micro.entity.AdPage;
import com.telderex.micro.entity.FeatureConfig;
import com.telderex.micro.entity.Setting;
import com.telderex.micro.launch.GameActivity.GameActivityFloatListener;
import com.telderex.micro.loading.LoadingStyle;
import com.telderex.micro.tools.ActivityUtils;
import app.util.AppLog;
import com.telderex.utils.SharedPrefs;
import com.telderex.micro.tools.SystemUtils;
import com.telderex.micro.view.ChooseView;
import com.telderex.micro.view.DownloadProgressBar;
import com.telderex.micro.view.MaskView;
import com.telderex.sdk.YiKeProperties;

import java.util.Arrays;
import java.util.List;

public class FloatSettingPanel implements View.OnClickListener, ChooseView.ChooseItemListener,
    CompoundButton.OnCheckedChangeListener {

  /**
   * The game screen's side of the panel (GameActivity.GameActivityFloatListener).
   */
  public interface PanelListener {
    void onDialogDismiss();

    void onMoveToBackground();

    boolean onSwitchToWindow();

    void onDownload();

    void onInstall();

    void onGoClear();

    void onViewDidShow();

    int onCheckDownloadState();
  }

  /**
   * Created in the constructor with the layout as content; setupWindow makes it fill the screen
   * without taking focus.
   */
  public Dialog dialog;
  /**
   * Assigned by the caller after construction. Every use casts it to GameActivityFloatListener, so
   * another implementation would fail with ClassCastException. While it is null, every call into
   * the game is skipped.
   */
  public PanelListener listener;
  public View rootView;
  public Context context;
  public Resources resources;
  /**
   * Saved network and quality choices; read to set the initial UI and written through prefs on
   * every change.
   */
  public SettingPrefs settings;
  public int qualityLevel;
  public boolean panelShown;
  public TextView userIdText;
  public TextView versionText;
  public TextView rttText;
  public ImageView adBannerImage;
  public ChooseView qualityChooser;
  public Switch netStateSwitch;
  public Switch suspendSwitch;

  /**
   * The "new" marker; updateDownloadState shows it for states 3 and 5 and hides it for 4.
   */
  public ImageView newFlag;
  /**
   * Handed to the download row in the constructor.
   */
  public DownloadProgressBar.DownloadListener downloadListener = new GameFloatBinding();

  /**
   * The download row's listener; the row reaches this panel (and its PanelListener) through panel.
   */
  public class GameFloatBinding implements DownloadProgressBar.DownloadListener {
        public final FloatSettingPanel panel = FloatSettingPanel.this;

        @Override
        public void onPause() {
          if (GConfig.isDebug()) {
            AppLog.d("FloatSettingPanel", "onPause");
          }
        }

        @Override
        public void onContinue() {
        }

        @Override
        public void onOpen() {
        }

        @Override
        public void onFinishDown() {
        }
      }

  /**
   * Counts taps on the version text within the current two-second window; message 1 resets it.
   */
  public int versionClickCount = 0;

  /**
   * Created without a Looper argument, so it uses the looper of the thread that builds the panel.
   * Message 1 is the reset that onClick schedules two seconds after each version tap. Returning
   * true marks every message as handled.
   */
  public Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          versionClickCount = 0;
          break;
      }
      return true;
    }
  });
  /**
   * Whether a suspend timeout is active. It mirrors the persisted "suspend_start" property and
   * decides whether unchecking the switch cancels the timeout.
   */
  public boolean suspendStarted;
  /** Set by GameActivity once the window is attached: the notch and its size in pixels. */
  public boolean hasNotch;
  public int cutoutHeight;

  /**
   * Static access to suspendStarted; it changes the field only, not the switch or the persisted
   * property.
   */
  public static void setSuspendStarted(FloatSettingPanel panel, boolean started) {
    panel.suspendStarted = started;
  }

  public DownloadProgressBar downloadProgressBar;

  /**
   * Last config given to applyFeatureConfig. onClick reads its ad page when the banner is tapped,
   * so a tap before that call does nothing.
   */
  public FeatureConfig featureConfig;

  /**
   * context must be an Activity, because the banner click casts it. layoutId must contain every
   * view looked up here except full_container, which may be absent; any other missing view throws
   * NullPointerException.
   */
  public FloatSettingPanel(Context context, final int layoutId, SettingPrefs settings) {
    this.context = context;
    this.settings = settings;
    this.dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(layoutId);
    dialog.setTitle("Hello");
    setupWindow(dialog);
    // rootView is the decor view, so every findViewById below searches the whole window.
    rootView = dialog.getWindow().getDecorView();
    if (rootView != null) {
      // Clears the decor view's default padding so the content reaches the window edges.
      rootView.setPadding(0, 0, 0, 0);
    }

    resources = context.getResources();

    // Taps on the background container reach onClick, which only closes the panel.
    rootView.findViewById(R.id.content_container).setOnClickListener(this);
    ((RelativeLayout) rootView.findViewById(R.id.content_container)).setClickable(true);

    // Only some layouts have this view, hence the null check.
    View fullContainer = rootView.findViewById(R.id.full_container);
    if (fullContainer != null) {
      fullContainer.setOnClickListener(this);
    }
    // Registering these views as clickable makes them consume their own taps, so a tap on them
    // does not reach the background container and close the panel.
    rootView.findViewById(R.id.float_setting).setOnClickListener(this);
    rootView.findViewById(R.id.float_ad_banner).setOnClickListener(this);
    rootView.findViewById(R.id.float_container).setOnClickListener(this);

    rttText = rootView.findViewById(R.id.tv_setting_rtt);

    adBannerImage = rootView.findViewById(R.id.ad_banner_img);
    adBannerImage.setOnClickListener(this);

    netStateSwitch = rootView.findViewById(R.id.net_state_switch);
    // The saved value is applied before the listener is attached, so restoring it does not run
    // onCheckedChanged and re-save the preference.
    netStateSwitch.setChecked(settings.getNetworkShowEnable());
    netStateSwitch.setOnCheckedChangeListener(this);

    // 画质选择
    qualityChooser = rootView.findViewById(R.id.quality_choose);
    // Items come from the quality_level_values array; the selected index is the video level passed
    // to applyVideoLevel and saved.
    List<String> qualityLevels = Arrays.asList(resources.getStringArray(R.array.quality_level_values));
    qualityChooser.setItems(qualityLevels);
    qualityChooser.setSelectIndex(settings.getVideoLevel());
    qualityChooser.setOnItemSelectListener(this);

    // Restored from the persisted property, so a suspend started earlier still shows as on.
    suspendStarted = YiKeProperties.getBoolean("suspend_start");

    // 挂起
    suspendSwitch = (Switch) rootView.findViewById(R.id.suspend_switch_button);
    // Checked before the listener is attached, so restoring the state does not open the timeout
    // dialog.
    suspendSwitch.setChecked(suspendStarted);
    suspendSwitch.setOnCheckedChangeListener(this);

    // 下载进度条
    TextView stateText = (TextView) rootView.findViewById(R.id.tv_download_progress_key);
    // This label and the state-2 tip in updateDownloadState both depend on
    // YiKeConfig.isSupportOneInstall().
    stateText.setText(YiKeConfig.isSupportOneInstall() ? R.string.download_progress_text_one
        : R.string.download_progress_text);

    downloadProgressBar = rootView.findViewById(R.id.download_progress_layout);
    downloadProgressBar.setListener(downloadListener);
    downloadProgressBar.setRootView(rootView);
    newFlag = rootView.findViewById(R.id.flag_new);
    userIdText = rootView.findViewById(R.id.user_id);
    // 版本点击查看日志功能
    versionText = rootView.findViewById(R.id.version);
    // Version taps feed the counter that saves the "log_terminal" setting in onClick.
    versionText.setOnClickListener(this);
    rootView.findViewById(R.id.help_promp_text).setVisibility(View.GONE);

    rootView.findViewById(R.id.restart_game_click).setOnClickListener(this);
    rootView.findViewById(R.id.game_multi_instance_click).setOnClickListener(this);
    rootView.findViewById(R.id.small_window_click).setOnClickListener(this);
    // The debug-only button is shown and wired here; onClick sends its taps to
    // onRequestDownNowComplete.
    if (GConfig.isDebug()) {
      TextView downNowComplete = rootView.findViewById(R.id.tv_down_now_complete);
      downNowComplete.setVisibility(View.VISIBLE);
      downNowComplete.setOnClickListener(this);
    }
  }

  /**
   * Closes only a dialog that is showing; it logs when listener is set but calls none of its
   * methods.
   */
  public void dismiss() {
    if (dialog.isShowing()) {
      dialog.dismiss();
      if (listener != null) {
        AppLog.d("GameActivity", "FloatListener.onDismiss");
      }
    }
  }

  /**
   * Maps a download state number to the "new" marker and the download row's views. bundle is read
   * only for state 6, where it must be non-null. A state outside 0 to 7 changes nothing.
   */
  public void updateDownloadState(int state, Bundle bundle) {
    switch (state) {
      // The marker changes only for 3, 4 and 5; other states keep its current visibility.
      case 3:
      case 5:
        newFlag.setVisibility(View.VISIBLE);
        break;
      case 4:
        newFlag.setVisibility(View.GONE);
        break;
    }
    DownloadProgressBar bar = downloadProgressBar;
    // Each branch records the state in bar.uiState before changing the views.
    if (state == 0) {
      bar.uiState = state;
      bar.stateText.setText(R.string.yike_wait_downloading);
    } else if (state == 1) {
      bar.uiState = state;
      bar.stateImg.setImageResource(R.drawable.ic_pause);
      bar.stateText.setText(R.string.dl_state_pause);
      bar.rightTip.setVisibility(View.INVISIBLE);
      bar.actionTips.setVisibility(View.GONE);
      bar.detailView.setVisibility(View.INVISIBLE);
    } else if (state == 2) {
      bar.uiState = state;
      bar.stateImg.setImageResource(R.drawable.ic_continue);
      bar.stateText.setText(R.string.dl_state_continue);
      bar.rightTip.setVisibility(View.VISIBLE);
      bar.actionTips.setVisibility(View.GONE);
      bar.rightTip.setText(YiKeConfig.isSupportOneInstall() ? R.string.download_tips_paused_one
          : R.string.download_tips_paused);
      bar.detailView.setVisibility(View.INVISIBLE);
    } else if (state == 3 || state == 4 || state == 7) {
      int actionText;
      if (state == 3) {
        actionText = R.string.download_progress_install;
      } else if (state == 4) {
        actionText = R.string.download_progress_open;
      } else {
        actionText = R.string.download_tips_decompress;
      }
      bar.uiState = state;
      bar.stateImg.setVisibility(View.GONE);
      bar.stateText.setVisibility(View.GONE);
      bar.maskView.setVisibility(View.GONE);
      bar.actionTips.setVisibility(View.VISIBLE);
      bar.actionTips.setText(actionText);
      bar.rightTip.setVisibility(View.INVISIBLE);
      bar.detailView.setVisibility(View.INVISIBLE);
      bar.maskView.setOffset(100.0F);
    } else if (state == 5) {
      bar.uiState = state;
      bar.stateImg.setVisibility(View.GONE);
      bar.stateText.setVisibility(View.GONE);
      bar.maskView.setVisibility(View.GONE);
      bar.actionTips.setVisibility(View.VISIBLE);
      bar.actionTips.setText(R.string.res_download_restart);
      bar.rightTip.setVisibility(View.VISIBLE);
      bar.rightTip.setText(R.string.download_tips_finished_one);
      bar.detailView.setVisibility(View.INVISIBLE);
      bar.maskView.setOffset(100.0F);
    } else if (state == 6) {
      bar.uiState = state;
      bar.stateImg.setVisibility(View.GONE);
      bar.stateText.setVisibility(View.GONE);
      bar.maskView.setVisibility(View.GONE);
      bar.actionTips.setVisibility(View.VISIBLE);
      bar.actionTips.setText(R.string.yike_go_clear);
      bar.rightTip.setVisibility(View.VISIBLE);
      // getString gives null when the key is missing. A missing or empty value becomes "", so the
      // format string gets an empty argument.
      String needSize = bundle.getString("needSize");
      if (TextUtils.isEmpty(needSize)) {
        needSize = "";
      }
      bar.rightTip.setText(bar.getResources().getString(R.string.yike_go_clear_tip, needSize));
      bar.detailView.setVisibility(View.INVISIBLE);
      // The size is also kept in bar.uiParam alongside uiState.
      bar.uiParam.putString("needSize", needSize);
    }
  }

  /**
   * Makes the dialog a transparent, full-screen overlay anchored at the top-left.
   */
  public final void setupWindow(Dialog dialog) {
    dialog.getWindow().setGravity(Gravity.START | Gravity.TOP);
    // A ColorDrawable with no color set is transparent, so the game shows through around the panel
    // content.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    // -1 is MATCH_PARENT for both width and height.
    dialog.getWindow().setLayout(-1, -1);
    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // FLAG_NOT_FOCUSABLE leaves input focus on the window behind, so the dialog does not take key
    // events from the game.
    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    // System UI visibility comes from ActivityUtils; googlePEdges then adapts the window for
    // full-screen displays.
    dialog.getWindow().getDecorView().setSystemUiVisibility(ActivityUtils.getSystemUiVisibility());
    //适配全面屏
    ActivityUtils.googlePEdges(dialog.getWindow());
  }

  /**
   * Handles the quality chooser only. The level is applied to the game first and then saved. Both
   * preference keys are written each time, so the file always holds a matching pair. Without a
   * listener the choice is neither applied nor saved.
   */
  @Override
  public void onItemSelected(View view, int position) {
    if(view.getId() == R.id.quality_choose){
      if(listener != null) {
        GameFragment fragment = ((GameActivityFloatListener)listener).activity.mGameFragment;
        fragment.applyVideoLevel(position);
        settings.videoLevel = position;
        settings.prefs.edit()
            .putBoolean("network_state_setting", settings.networkShowEnable)
            .putInt("video_level_setting", settings.videoLevel)
            .apply();
      }
    }
  }

  /**
   * Gives a switch a track tinted with the theme color when checked and the plain unselected track
   * otherwise.
   */
  public final void styleSwitchTrack(Switch switchButton) {
    StateListDrawable drawable = new StateListDrawable();

    // The selected track resource must be a GradientDrawable for this cast to succeed.
    GradientDrawable trackSelected = (GradientDrawable) context.getResources().getDrawable(R.drawable.ic_switch_track_select);
    trackSelected.setColor(LoadingStyle.getThemeColor(context));
    // StateListDrawable uses the first entry that matches. The checked entry must come before the
    // empty state set, which matches every state.
    drawable.addState(new int[] {android.R.attr.state_checked}, trackSelected);
    drawable.addState(new int[] {}, context.getResources().getDrawable(R.drawable.ic_switch_track_unselect));

    switchButton.setTrackDrawable(drawable);
  }

  /**
   * Applies a remote config to the panel: the banner image, which settings rows and action buttons
   * show, and the mask color. A null config is accepted. The banner then falls back to the default
   * image, the settings rows keep their layout visibility and the action row is hidden.
   */
  public void applyFeatureConfig(FeatureConfig featureConfig) {
    this.featureConfig = featureConfig;
    AdPage page = null;
    if(this.featureConfig != null
        && this.featureConfig.getFAB() != null
        && this.featureConfig.getFAB().getMenu() != null) {
      page = this.featureConfig.getFAB().getMenu().getAdPage();
    }
    // The default image is used when there is no ad page, the ad is off or the image URL is empty.
    if (page == null ||!page.getAd() || TextUtils.isEmpty(page.getImgURL())) {
      adBannerImage.setImageResource(R.mipmap.ic_loading_bg);
    } else {
      try {
        RequestOptions myOptions = new RequestOptions()
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.mipmap.ic_loading_bg);
        Glide.with(context).load(page.getImgURL()).apply(myOptions).into(adBannerImage);
      } catch (Throwable throwable) {
        Glide.with(context).load(page.getImgURL()).centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.ic_loading_bg).into(adBannerImage);
      }
    }

    Setting setting = null;
    if(this.featureConfig != null
        && this.featureConfig.getFAB() != null
        && this.featureConfig.getFAB().getMenu() != null) {
      setting = this.featureConfig.getFAB().getMenu().getSetting();
    }
    // Without a Setting, the four settings rows keep their current visibility.
    if (setting != null) {
      View netStateTitle = rootView.findViewById(R.id.net_state_title);
      View netStateSwitchButton = rootView.findViewById(R.id.net_state_switch);
      styleSwitchTrack((Switch) netStateSwitchButton);
      if (setting.getNetState()) {
        netStateTitle.setVisibility(View.VISIBLE);
        netStateSwitchButton.setVisibility(View.VISIBLE);
      } else {
        netStateTitle.setVisibility(View.GONE);
        netStateSwitchButton.setVisibility(View.GONE);
      }

      View suspendStateTitle = rootView.findViewById(R.id.suspend_state_title);
      View suspendSwitchButton = rootView.findViewById(R.id.suspend_switch_button);
      styleSwitchTrack((Switch) suspendSwitchButton);
      if (setting.getOnHook()) {
        suspendStateTitle.setVisibility(View.VISIBLE);
        suspendSwitchButton.setVisibility(View.VISIBLE);
      } else {
        suspendStateTitle.setVisibility(View.GONE);
        suspendSwitchButton.setVisibility(View.GONE);
      }

      View qualityContainer = rootView.findViewById(R.id.quality_layout);
      if(setting.getQualitySelection()) {
        qualityContainer.setVisibility(View.VISIBLE);
      } else {
        qualityContainer.setVisibility(View.GONE);
      }

      View downloadS = rootView.findViewById(R.id.download_progress_container);
      if (setting.getDownloadProgress()) {
        downloadS.setVisibility(View.VISIBLE);
      } else {
        downloadS.setVisibility(View.GONE);
      }
    }

    qualityChooser.setEnabled(true);

    // Counts the enabled actions among restart, small window and multi-client. Disabled ones
    // become INVISIBLE and keep their space, and the whole row is hidden only when the count is 0.
    // For example, restart alone gives 1, so the row shows with two empty slots.
    int srmOptCount = 0;

    View smallWindowClickView = rootView.findViewById(R.id.small_window_click);
    View restartGameClickView = rootView.findViewById(R.id.restart_game_click);
    View gameMultiInstanceClickView = rootView.findViewById(R.id.game_multi_instance_click);
    if (setting != null) {
      if (setting.getRestart()) {
        restartGameClickView.setVisibility(View.VISIBLE);
        srmOptCount++;
      } else {
        restartGameClickView.setVisibility(View.INVISIBLE);
      }
      if (setting.getSmallWindow()) {
        smallWindowClickView.setVisibility(View.VISIBLE);
        srmOptCount++;
      } else {
        smallWindowClickView.setVisibility(View.INVISIBLE);
      }
      if (setting.getMultiClient()) {
        gameMultiInstanceClickView.setVisibility(View.VISIBLE);
        srmOptCount++;
      } else {
        gameMultiInstanceClickView.setVisibility(View.INVISIBLE);
      }
    }
    rootView.findViewById(R.id.srm_layout).setVisibility(srmOptCount>0?View.VISIBLE:View.GONE);

    // The download mask is repainted with the current theme color.
    MaskView maskView = downloadProgressBar.maskView;
    maskView.paint.setColor(LoadingStyle.getThemeColor(maskView.getContext()));
    maskView.invalidate();
  }

  /**
   * Handles the suspend and network switches. Changes made from code, such as in
   * applyCurrentUiState, also arrive here.
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (buttonView.getId() == R.id.suspend_switch_button) {
      // Turning suspend on only opens the timeout dialog. TimeoutBridge then applies the chosen
      // time, or resets the switch on cancel.
      if (isChecked) {
        SuspendTimeoutDialog dialog = new SuspendTimeoutDialog(context);
        dialog.listener = suspendListener;
        dialog.show();
      } else {
        // Only an active suspend is cancelled: timeout 0 goes to the presenter and a toast
        // confirms it. The flag and the property are cleared even without a listener.
        if (suspendStarted) {
          if (listener != null) {
            GameActivityFloatListener floatListener = (GameActivityFloatListener) listener;
            GameFragment fragment = floatListener.activity.mGameFragment;
            ((GamePresenter) fragment.presenter).applySessionTimeout(0);
            String toastText = fragment.getString(R.string.suspend_cancel_toast_text);
            Toast.makeText(fragment.getActivity(), toastText, Toast.LENGTH_LONG).show();
          }
          suspendStarted = false;
          YiKeProperties.putBoolean("suspend_start", false);
        }
      }
    } else if (buttonView.getId() == R.id.net_state_switch) {
      if (listener != null) {
        GameActivityFloatListener floatListener = (GameActivityFloatListener) listener;
        GameFragment fragment = floatListener.activity.mGameFragment;
        // The fragment receives the inverse of the switch state. The new value is then saved
        // together with the current video level.
        fragment.updateNetState(!isChecked);

        settings.networkShowEnable = isChecked;
        settings.prefs.edit()
            .putBoolean("network_state_setting", settings.networkShowEnable)
            .putInt("video_level_setting", settings.videoLevel)
            .apply();
      }
    }
  }
    /**
     * Handed to each SuspendTimeoutDialog opened from onCheckedChanged.
     */
    public SuspendTimeoutDialog.TimeoutListener suspendListener = new TimeoutBridge();

    /**
     * The timeout dialog's listener; the dialog reaches this panel through panel.
     */
    public class TimeoutBridge implements SuspendTimeoutDialog.TimeoutListener {
          public final FloatSettingPanel panel = FloatSettingPanel.this;

          @Override
          public void onTimeSelected(int timeout) {
            if (GConfig.isDebug()) {
              AppLog.d("FloatSettingPanel", "SuspendTimeoutDialog.onTimeSelected: " + timeout);
            }
            if (listener != null) {
              GameActivityFloatListener floatListener = (GameActivityFloatListener) listener;
              GameFragment fragment = floatListener.activity.mGameFragment;
              if (timeout == 0) {
                ((GamePresenter) fragment.presenter).applySessionTimeout(0);
              } else {
                timeout = timeout / 10 * 10;
                ((GamePresenter) fragment.presenter).applySessionTimeout(timeout);
                suspendStarted = true;
                YiKeProperties.putBoolean("suspend_start", suspendStarted);
                String toastText = fragment.getString(R.string.suspend_start_time_toast_text);
                toastText = String.format(toastText, timeout);
                Toast.makeText(fragment.getActivity(), toastText, Toast.LENGTH_LONG).show();
              }
            }
          }

          @Override
          public void onCancel() {
            if (GConfig.isDebug()) {
              AppLog.d("FloatSettingPanel", "SuspendTimeoutDialog.onCancel");
            }
            applyCurrentUiState();
          }

          @Override
          public void onDismiss() {
            if (GConfig.isDebug()) {
              AppLog.d("FloatSettingPanel", "SuspendTimeoutDialog.onDismiss");
            }
          }
        }

  /**
   * suspendStarted is cleared before the switch is unchecked, so the resulting onCheckedChanged
   * skips the cancel call and toast. netStateSwitch is restored to the saved network setting, so
   * its listener does not run and the preference is kept.
   */
  private void applyCurrentUiState() {
    // 挂起
    suspendStarted = false;
    // Persisting false means a panel built later also starts with the switch off.
    YiKeProperties.putBoolean("suspend_start", suspendStarted);
    suspendSwitch.setChecked(false);

    // 网络状态
    netStateSwitch.setChecked(settings.getNetworkShowEnable());

    // 画质
    qualityChooser.setSelectIndex(settings.getVideoLevel());
  }



  /**
   * Dispatches taps. Background taps and the multi-instance and small-window actions fall through
   * to dismiss. Version, banner, restart and every other id return and keep the panel open.
   */
  @Override
  public void onClick(View v) {
    AppLog.d("FloatSettingPanel",
        "onClick getId: " + v.getId() + ", getTag: " + v.getTag());
    int id = v.getId();
    if (id == R.id.content_container || id == R.id.full_container) {
      // a tap on the panel background only closes the panel
    } else if (id == R.id.version) {
      // Each tap restarts the two-second reset. Six taps, each less than two seconds after the
      // last, bring the count to 6 and save "log_terminal" as true; further taps in the same run
      // save it again.
      versionClickCount++;
      if (versionClickCount > 5) {
        SharedPrefs.writeKeyValue(context, "log_terminal", String.valueOf(true));
      }
      handler.removeMessages(1);
      handler.sendEmptyMessageDelayed(1, 2000);
      return;
    } else if (id == R.id.ad_banner_img) {
      AdPage page = null;
      if(featureConfig != null && featureConfig.getFAB() != null && featureConfig.getFAB().getMenu() != null) {
        page = this.featureConfig.getFAB().getMenu().getAdPage();
      }
      // The link opens only for an enabled ad with a non-empty link URL, and context is cast to
      // Activity to start the web view.
      if (page != null && page.getAd() && !TextUtils.isEmpty(page.getLinkURL())) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setData(Uri.parse(page.getLinkURL()));
        ((Activity)context).startActivity(intent);
      }
      return;
    } else if (id == R.id.restart_game_click) {
      if (listener != null) {
        GameFragment fragment = ((GameActivityFloatListener)listener).activity.mGameFragment;
        // Restart is requested through the presenter's yiKe object, and the panel stays open.
        AppLog.d("GameFragment", "FloatListener.onRequestRestartGame");
        ((GamePresenter) fragment.presenter).yiKe.restartGame();
      }
      return;
    } else if (id == R.id.game_multi_instance_click) {
      if (listener != null) {
        GameActivityFloatListener floatListener = (GameActivityFloatListener) listener;
        // The multi-instance panel may be absent; the settings panel closes either way.
        if(floatListener.activity.mMultiOptionPanel != null) {
          floatListener.activity.mMultiOptionPanel.show();
        }
      }
    } else if (id == R.id.small_window_click) {
      if (listener != null) {
        final GameActivityFloatListener floatListener = (GameActivityFloatListener) listener;
        // Without overlay permission an alert is shown. Its OK button opens the permission screen
        // through OverlayPermissionClickListener, and cancel has no listener, so it only closes
        // the alert. With permission the game moves to the floating window. The settings panel
        // closes in both cases.
        if (!SystemUtils.canDrawOverlays(floatListener.activity)) {
          VrAlertDialog dialog = new VrAlertDialog(floatListener.activity);
          dialog.message = floatListener.activity
              .getString(R.string.swin_alert_without_permission);
          String okText = floatListener.activity.getString(R.string.alert_btn_ok);
          dialog.secondButtonListener = new OverlayPermissionClickListener(floatListener);
          dialog.secondButtonText = okText;
          String cancelText = floatListener.activity.getString(R.string.alert_btn_cancel);
          dialog.firstButtonListener = null;
          dialog.firstButtonText = cancelText;
          dialog.show();
        } else {
          floatListener.activity.toGameFloatWindow();
        }
      }
    } else {
      // Only the debug button acts here; taps on float_setting, float_ad_banner and
      // float_container end in this branch without closing the panel.
      if (id == R.id.tv_down_now_complete && listener != null) {
        GameFragment fragment = ((GameActivityFloatListener)listener).activity.mGameFragment;
        ((GamePresenter) fragment.presenter).yiKe
            .onRequestDownNowComplete();
      }
      return;
    }

    dismiss();
  }

}

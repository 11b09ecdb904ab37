/*
 * Handles the SDK's initialisation result for the game screen. When the presenter's activity is
 * still available and the code is 0, it initialises the messenger and packs the app config's apk,
 * main resource and patch descriptions, plus config path and content, into one Bundle. It then
 * starts the upgrade manager, wires the render view and listeners into the presenter's runtime
 * object, and starts that runtime with the game id and the Bundle. Any other code shows an exit
 * dialog and stops the loading progress.
 */
package com.telderex.micro.launch;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.telderex.entity.GameApk;
import com.telderex.micro.R;
import com.telderex.micro.base.GConfig;
import app.util.BundleFormatter;
import app.util.AppLog;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.InitCallback;

import java.util.ArrayList;
import java.util.List;

public class GameInitCallback implements InitCallback {

  public final GamePresenter presenter;
  public final AppConfig config;

  public GameInitCallback(GamePresenter presenter, AppConfig config) {
    this.presenter = presenter;
    this.config = config;
  }

  @Override
  public void onResult(int code, String msg) {
    // The presenter's context is cast to Activity, so the presenter must hold an Activity context.
    // Once that activity is no longer available, nothing below runs, not even the tracking event.
    if (!com.telderex.utils.SystemUtils.isActivityAvailable((Activity) presenter.context)) {
      return;
    }
    // The event is recorded for both success and failure codes.
    EventTrack.event("wdinit");
    if (code == 0) {
      presenter.messenger.init(presenter.context);
      Bundle bundle = new Bundle();
      // With a null config or apk, the Bundle carries at most the optional sdkConfigUrl added
      // below.
      if (config != null && config.getGameApk() != null) {
        GameApk apk = config.getGameApk();
        // Package name, url and md5 are added only when the apk resource object is present.
        // Orientation, input and config entries are added regardless.
        if (apk.getApkRes() != null) {
          bundle.putString("gamePackageName", apk.getApkRes().getPackageName());
          bundle.putString("gameApkUrl", apk.getApkRes().getUrl());
          bundle.putString("gameApkMd5", apk.getApkRes().getMd5());
        }
        bundle.putString("gameOrientation", config.getOrientation());
        bundle.putBoolean("nativeIme", config.isNativeInputEnable());
        bundle.putString("configPath", GConfig.getConfigPath());
        bundle.putString("configContent", GConfig.getConfigContent());
        List<GameApk.MainRes> mainResList = apk.getMainResList();
        if (mainResList != null) {
          // Each main resource becomes its own nested Bundle. A null list leaves the key absent,
          // while an empty list stores an empty array.
          ArrayList<Bundle> mainResBundles = new ArrayList<>();
          for (GameApk.MainRes res : mainResList) {
            Bundle resBundle = new Bundle();
            resBundle.putString("game_main_res_url", res.getResUrl());
            resBundle.putString("game_main_res_md5", res.getResMd5());
            resBundle.putLong("game_main_res_size", res.getResSize());
            resBundle.putInt("game_main_res_code", res.getResVersionCode());
            mainResBundles.add(resBundle);
          }
          bundle.putParcelableArrayList("GAME_MAIN_RES_LIST", mainResBundles);
        }
        List<GameApk.PatchRes> patchResList = apk.getPatchResList();
        if (patchResList != null) {
          ArrayList<Bundle> patchResBundles = new ArrayList<>();
          for (GameApk.PatchRes res : patchResList) {
            Bundle resBundle = new Bundle();
            resBundle.putString("game_patch_res_describe", res.getDescribe());
            resBundle.putInt("game_patch_res_operation", res.getOperation());
            resBundle.putString("game_patch_res_url", res.getUrl());
            resBundle.putBoolean("game_patch_res_enable_multi_thread", res.isEnableMultiThread());
            resBundle.putBoolean("game_patch_res_is_pre", res.isPre());
            patchResBundles.add(resBundle);
          }
          bundle.putParcelableArrayList("game_patch_res_list", patchResBundles);
        }
      }
      // The data source is assumed to be a GameDataSource. The channel's SDK config URL is added
      // only when a channel was matched.
      if (((GameDataSource) presenter.dataSource).getMatchedChannel() != null) {
        bundle.putString("sdkConfigUrl", ((GameDataSource) presenter.dataSource).getMatchedChannel().getSdkConfigUrl());
      }
      AppLog.d("GamePresenter", "AppConfig onDataLoaded" + BundleFormatter.format(bundle));
      // Render target, status listener and runtime handle are all set before start, so the runtime
      // already has them when it begins.
      presenter.upgradeManager.startUpgrade(presenter.upgradeListener);
      // The render container is looked up inside the fragment's root view, and the view is assumed
      // to be a GameFragment.
      presenter.yiKe.setRenderTarget((ViewGroup) ((GameFragment)presenter.view).rootView.findViewById(R.id.game_render_view));
      presenter.yiKe.setOnStatusListener(presenter.statusListener);
      presenter.yiKe.setRuntimeHandle(presenter.runtimeHandle);
      presenter.yiKe.start(GConfig.getGID(), bundle);
    } else {
      String msgError = null;
      // Only code 101 gets a specific message. Every other failure passes null to showExitDialog.
      if (code == 101) {
        msgError = presenter.context.getString(R.string.alert_init_network_unavailable);
      }
      ((GameFragment)presenter.view).showExitDialog(msgError);
      // The loading progress is stopped only on failure. On success it keeps running while the
      // runtime starts.
      presenter.loadingPercent.stop();
    }
  }
}

/*
 * Loads the remote feature configuration in the background and then applies it. The background
 * step picks the user group from GameDataSource and tags event tracking with its id. It then
 * downloads the group's feature URL and turns the "feature_config" object in the response into a
 * FeatureConfig through Gson. A missing group, URL, body or object yields null. The result step
 * stores the config on the data source, applies its theme color, notifies the callback and then
 * starts downloading the loading image.
 */
package com.telderex.micro.launch;

import android.app.Application;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telderex.micro.entity.FeatureConfig;
import com.telderex.micro.runtime.AppContextHolder;
import com.telderex.micro.loading.LoadingStyle;
import com.telderex.micro.l.ThemeColor;
import app.util.AppLog;
import app.util.BackgroundTask;
import app.util.HttpUtils;
import com.telderex.utils.SharedPrefs;
import com.telderex.sdk.EventTrack;

import org.json.JSONObject;

public class FeatureConfigLoader extends BackgroundTask {
  public final GameDataSource dataSource;
  public final ConfigCallback callback;

  public FeatureConfigLoader(GameDataSource dataSource, ConfigCallback callback) {
    this.dataSource = dataSource;
    this.callback = callback;
  }

  @Override
  public Object doInBackground() {
    AppConfig.UserGroup userGroup = dataSource.getMatchedChannel();
    if (userGroup != null) {
      EventTrack.setUserGroup(userGroup.getGroupId());
    }
    AppLog.d("GameDataSource", "loadFeatureConfig userGroup: " + userGroup);
    if (userGroup != null && !TextUtils.isEmpty(userGroup.getFeatureUrl())) {
      String body = HttpUtils.getString(userGroup.getFeatureUrl());
      if (!TextUtils.isEmpty(body)) {
        JSONObject featureJson = AppConfig.parseBody(body, "feature_config", JSONObject.class);
        if (featureJson != null) {
          return new Gson().fromJson(featureJson.toString(), new FeatureConfigToken(this).getType());
        }
      }
    }
    return null;
  }

  @Override
  public void onResult(Object result) {
    FeatureConfig config = (FeatureConfig) result;
    AppLog.d("GameDataSource", "loadFeatureConfig onResult: "
        + (config != null ? config.toString() : "NULL"));
    // Assigned even when null, so a failed load clears any config stored earlier.
    dataSource.featureConfig = config;
    if (config != null && config.getColor() != null) {
      String newColor = dataSource.featureConfig.getColor();
      // A color given without "#", such as "FF5722", becomes "#FF5722", the form Color.parseColor
      // accepts.
      if (!dataSource.featureConfig.getColor().startsWith("#")) {
        newColor = "#" + newColor;
      }
      int color = -1;
      // A separate flag is needed because -1 is a valid parse result (opaque white, 0xFFFFFFFF),
      // so it cannot mark failure; on a bad string the theme color is left unchanged.
      boolean parsed = false;
      try {
        color = Color.parseColor(newColor);
        parsed = true;
      } catch (Exception e) {
        AppLog.e("GameDataSource", "dispatchFeatureConfig color is noe correct: "
            + dataSource.featureConfig.getColor());
      }
      // On success the color goes to both in-memory holders and is saved as a decimal string, so
      // "#FF5722" is stored as "-43230".
      if (parsed) {
        ThemeColor.cachedColor = color;
        LoadingStyle.themeColor = color;
        SharedPrefs.writeKeyValue(AppContextHolder.context,
            "themeColor", String.valueOf(color));
      }
    }
    // The callback runs whether or not a config arrived, and before the loading image download
    // starts.
    if (callback != null) {
      callback.onComplete();
    }
    if (config!=null && !TextUtils.isEmpty(config.getLoadingImageUrl())) {
      Application application = AppContextHolder.context;
      LoadingImageStore store;
      // The store is created at most once; the class lock keeps two callers from each creating
      // one.
      synchronized (LoadingImageStore.class) {
        if (LoadingImageStore.instance == null) {
          LoadingImageStore.instance = new LoadingImageStore(application);
        }
        store = LoadingImageStore.instance;
      }
      String loadingImageUrl = config.getLoadingImageUrl();
      new ImageDownloadLoader(store, loadingImageUrl).start();
    }
  }
}

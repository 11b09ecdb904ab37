/*
 * Holds the loaded app config and the remote feature config, and answers lookups on them.
 * getMatchedChannel picks the user group whose rule matches the current user id.
 * FeatureConfigLoader uses that group to fetch the feature config and stores the result here.
 */
package com.telderex.micro.launch;

import android.text.TextUtils;

import com.telderex.micro.entity.FeatureConfig;
import com.telderex.micro.entity.TipsType;
import com.telderex.micro.subaccount.SubAccount;
import com.telderex.micro.subaccount.SubAccountManager;
import app.util.AppLog;

import java.util.List;
import java.util.regex.Pattern;

public class GameDataSource implements FloatListener {
  public AppConfig appConfig;
  public FeatureConfig featureConfig;

  /**
   * Returns null when the config, the game APK or its resource entry is missing.
   */
  public String getApkPackageName() {
    if (appConfig == null || appConfig.getGameApk() == null || appConfig.getGameApk().getApkRes() == null) {
      return null;
    }
    return appConfig.getGameApk().getApkRes().getPackageName();
  }

  public TipsType getTipsType() {
    if(featureConfig != null) {
      return featureConfig.getTipsType();
    }
    return null;
  }

  public AppConfig.UserGroup getMatchedChannel() {
    if (appConfig == null) {
      AppLog.e("GameDataSource", "mAppConfig is null");
      return null;
    }
    // The first sub-account's uuid is used; an empty one falls back to the manager's userId.
    SubAccount subAccount = SubAccountManager.getInstance().subAccounts.get(0);
    String uuid = subAccount != null ? subAccount.uuid : null;
    if (TextUtils.isEmpty(uuid)) {
      uuid = SubAccountManager.getInstance().userId;
    }
    AppConfig.UserGroup matchedUuid = null;
    List<AppConfig.UserGroup> userGroups = appConfig.getUserGroups();
    if (userGroups != null) {
      AppConfig.UserGroup defaultGroup = null;
      // A blank or "default" rule marks the fallback group, and the last such group wins.
      // Otherwise the first rule matching the whole uuid wins, so "1.*" matches "123" but "12"
      // does not.
      for (AppConfig.UserGroup group : userGroups) {
        if (TextUtils.isEmpty(group.getUuidRule())
            || "default".equalsIgnoreCase(group.getUuidRule())) {
          defaultGroup = group;
          continue;
        }
        // 正则表达式
        if (Pattern.compile(group.getUuidRule()).matcher(uuid).matches()) {
          matchedUuid = group;
          break;
        }
      }
      if (matchedUuid == null) {
        matchedUuid = defaultGroup;
      }
    }
    return matchedUuid;
  }
}

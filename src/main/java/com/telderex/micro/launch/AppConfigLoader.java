/*
 * Loads the app configuration on a background thread and hands it to a GameDataSource.
 * doInBackground first tries a local debug file whose path is kept in shared prefs. If that path
 * is empty, the file reads empty, or it has no app_config object, it fetches the config from the
 * server instead. onResult stores the parsed AppConfig, or null on failure, and then notifies the
 * callback.
 */
package com.telderex.micro.launch;

import android.text.TextUtils;

import com.telderex.micro.base.GConfig;
import app.util.AppLog;
import app.util.BackgroundTask;
import app.util.HttpUtils;
import com.telderex.utils.SharedPrefs;
import com.google.gson.Gson;
import app.util.FileUtil;

import java.io.File;

import org.json.JSONObject;

public class AppConfigLoader extends BackgroundTask {

    public final GameDataSource target;
    public final ConfigCallback callback;

    public AppConfigLoader(GameDataSource target, ConfigCallback callback) {
        this.target = target;
        this.callback = callback;
    }

    @Override
    public Object doInBackground() {
        // 本地调试使用
        String debugConfigPath = SharedPrefs.get("debug_config");
        String debugConfigBody;
        JSONObject appconfigObj;
        // The assignments inside the condition run left to right. Short-circuiting sets
        // debugConfigBody and appconfigObj only when the earlier tests pass, and any failed step
        // drops through to the server fetch.
        if (TextUtils.isEmpty(debugConfigPath)
                || TextUtils.isEmpty(debugConfigBody = FileUtil.readFileToString(new File(debugConfigPath)))
                || (appconfigObj = AppConfig.parseBody(debugConfigBody, "app_config", JSONObject.class)) == null) {
            // 从服务器获取 app_config
            String url = !GConfig.isGray() ? GConfig.getAppConfigUrl()
                    : "https://api-cfg.config.example:18116/v1/config/groove/33/micro_app_test_config";
            String body = HttpUtils.getString(url);
            // An empty or failed response returns null, and onResult stores that null as the
            // config.
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            appconfigObj = AppConfig.parseBody(body, "app_config", JSONObject.class);
            if (appconfigObj == null) {
                return null;
            }
        }
        // Round-trips through text so Gson can map the JSONObject onto AppConfig.
        return new Gson().fromJson(appconfigObj.toString(), AppConfig.class);
    }

    @Override
    public void onResult(Object result) {
        AppConfig appConfig = (AppConfig) result;
        AppLog.d("GameDataSource",
                "loadAppConfig onResult:" + (appConfig != null ? appConfig.toString() : "NULL"));
        // A null result replaces any config loaded earlier.
        target.appConfig = appConfig;
        // The callback fires on success and on failure alike, so it has to check target.appConfig
        // itself.
        if (callback != null) {
            callback.onComplete();
        }
    }
}

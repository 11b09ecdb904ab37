/*
 * Loads the cloud SDK config in the background and, on the result, configures and starts a game
 * session. doInBackground fetches the config from the given or default URL, takes its sdk_config
 * object, falls back to a built-in JSON default, and maps it to CloudConfig with Gson. onResult
 * stores the config on the session; when it is non-null and the hardware check passes, it turns
 * the launch Bundle into a GameApk and orientation, configures presenter.lightPlay and calls
 * prepareForParams, then hands the config to the downloader, speed adjuster, install checker and
 * weak-net detector. Otherwise it reports an error status through the presenter's callbackHelper.
 */
package com.telderex.micro.gamestart;

import android.os.Bundle;
import android.text.TextUtils;

import com.draletro.play.api.GameType;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;
import com.telderex.config.CloudCenter;
import com.telderex.config.YiKeConfig;
import com.telderex.download.Downloader;
import com.telderex.entity.CloudConfig;
import com.telderex.entity.GameApk;
import com.telderex.entity.WeakNetCondition;
import com.telderex.micro.install.InstallChecker;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.YiKeProperties;
import com.telderex.utils.SharedPrefs;
import com.telderex.utils.SystemUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import app.util.AppExecutors;
import app.util.AppLog;
import app.util.BackgroundTask;
import app.util.HttpUtils;

public class LoadConfigTask extends BackgroundTask<CloudConfig> {

    public final SessionState session;
    /**
     * May be null or empty, in which case doInBackground asks YiKeConfig for the default SDK
     * config URL.
     */
    public final String configUrl;
    /**
     * Used only in onResult, after the config has been loaded, for the presenter, game id and
     * launch Bundle.
     */
    public final LaunchParams launchParams;

    public LoadConfigTask(SessionState session, String configUrl, LaunchParams launchParams) {
        super();
        this.session = session;
        this.configUrl = configUrl;
        this.launchParams = launchParams;
    }

    @Override
    public CloudConfig doInBackground() {
        // An empty configUrl falls back to the default URL; if that is empty too, no request is
        // made and the built-in JSON below is used.
        String finallyConfigUrl = configUrl;
        if (TextUtils.isEmpty(configUrl)) {
            finallyConfigUrl = YiKeConfig.getDefaultSDKConfig();
        }
        AppLog.d("DataSourceRepository", "loadCloudConfig, finally url:" + finallyConfigUrl);
        JSONObject configJson = null;
        if (!TextUtils.isEmpty(finallyConfigUrl)) {
            // An empty response leaves configJson null; a non-empty body is searched for its
            // sdk_config value as a JSONObject, and whatever getRealValue returns, possibly null,
            // decides whether the default is used.
            String content = HttpUtils.getString(finallyConfigUrl);
            if (!TextUtils.isEmpty(content)) {
                configJson = CloudCenter.getRealValue(content, "sdk_config", JSONObject.class);
            }
        }

        if (configJson == null) {
            AppLog.d("DataSourceRepository", "use the default sdk config");
            // Built-in fallback with the shape CloudConfig is parsed from: two download strategies
            // with strategyID 2 selected, download and running limits, stream params (resolution
            // 3, videoLevel 2, FPS 60, orientation 1, AVC 1, stream 1, cutout 0) and a
            // WeakNetCondition block with Enable false.
            String defaultConfigStr = "{\n" +
                    "    \"DownloadInfo\":{\n" +
                    "        \"downloadConfig\":{\n" +
                    "            \"autoDownload\":{\n" +
                    "                \"type\":1,\n" +
                    "                \"waitSec\":30\n" +
                    "            },\n" +
                    "            \"strategy\":[\n" +
                    "                {\n" +
                    "                    \"id\":1,\n" +
                    "                    \"label\":\"固定速率\",\n" +
                    "                    \"speed\":1\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"c1\":800,\n" +
                    "                    \"factor1\":1.4,\n" +
                    "                    \"factor2\":1.9,\n" +
                    "                    \"factor3\":3,\n" +
                    "                    \"id\":2,\n" +
                    "                    \"initSpeed\":2000,\n" +
                    "                    \"label\":\"优先画质\",\n" +
                    "                    \"minSpeed\":2000,\n" +
                    "                    \"minVideoQualitys\":{\n" +
                    "                        \"FPS\":60,\n" +
                    "                        \"resolution\":3,\n" +
                    "                        \"videoLevel\":2\n" +
                    "                    },\n" +
                    "                    \"p1\":0.8\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"strategyID\":2\n" +
                    "        },\n" +
                    "        \"downloadLimit\":{\n" +
                    "            \"blackList\":true,\n" +
                    "            \"netType\":1,\n" +
                    "            \"storageMB\":1024\n" +
                    "        }\n" +
                    "    },\n" +
                    "    \"RunningLimit\":{\n" +
                    "        \"DeviceBlackList\":[\n" +
                    "            \"XXXABC\",\n" +
                    "            \"YYYDEF\"\n" +
                    "        ],\n" +
                    "        \"MemoryLimit\":800\n" +
                    "    },\n" +
                    "    \"StreamParams\":{\n" +
                    "        \"AVC\":1,\n" +
                    "        \"FPS\":60,\n" +
                    "        \"cutout\":0,\n" +
                    "        \"orientation\":1,\n" +
                    "        \"resolution\":3,\n" +
                    "        \"stream\":1,\n" +
                    "        \"videoLevel\":2\n" +
                    "    },\n" +
                    "    \"WeakNetCondition\":{\n" +
                    "        \"Enable\":false,\n" +
                    "        \"MinFps\":40,\n" +
                    "        \"RTTDurationMs\":4000,\n" +
                    "        \"RTTMax\":120,\n" +
                    "        \"fpsDurationMs\":1000,\n" +
                    "        \"rule\":\"OR\"\n" +
                    "    }\n" +
                    "}";
            // The literal is fixed, so the catch only satisfies the checked exception; if parsing
            // did fail, configJson stays null and the method returns null.
            try {
                configJson = new JSONObject(defaultConfigStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A null result here makes onResult skip the whole start sequence and report error code
        // 2589.
        CloudConfig config = null;
        if (configJson != null) {
            AppLog.d("DataSourceRepository", "loadCloudConfig configJson = " + configJson);
            Gson parser = new Gson();
            // Goes through a string so Gson can map the JSONObject onto CloudConfig.
            config = parser.fromJson(configJson.toString(), CloudConfig.class);
        }
        return config;
    }

    @Override
    public void onResult(CloudConfig result) {
        AppLog.d("DataSourceRepository", "LoadCloudConfig onResult:" + (result != null ? result.toString() : "NULL"));
        // Assigned before the check even when null, so a failed load also clears any config the
        // session held before.
        session.cloudConfig = result;

        // The check reads the config from presenter.model cast to SessionState, so that
        // object must already hold a non-null cloudConfig. The assignment above provides it when
        // session is that same object.
        if (result != null && SystemUtils.isHardwareAvailAble(
                ((SessionState) launchParams.presenter.model).cloudConfig.getRunningLimit())) {
            // Everything in this branch runs only for a non-null config whose RunningLimit passes
            // the hardware check.
            GamePresenter presenter = launchParams.presenter;
            String gameId = launchParams.gameId;
            Bundle launchBundle = launchParams.launchBundle;
            EventTrack.event("game_start");
            presenter.playStartTime = System.currentTimeMillis();
            // Without a launch Bundle the GameApk and presenter orientation are left as they were,
            // and the config path and content sent to the SDK below become empty strings.
            if (launchBundle != null) {
                launchBundle.getString("gameName", "");
                String gameOrientation = launchBundle.getString("gameOrientation", "");
                String gamePackageName = launchBundle.getString("gamePackageName", "");
                String gameApkUrl = launchBundle.getString("gameApkUrl", "");
                String gameApkMd5 = launchBundle.getString("gameApkMd5", "");
                // Each main resource Bundle becomes one MainRes; a missing url or md5 reads as an
                // empty string and a missing size or code as 0, per Bundle's defaults. A null list
                // yields an empty mainResList.
                ArrayList<Bundle> mainResBundles = launchBundle.getParcelableArrayList("GAME_MAIN_RES_LIST");
                ArrayList<GameApk.MainRes> mainResList = new ArrayList<>();
                if (mainResBundles != null) {
                    for (Bundle resBundle : mainResBundles) {
                        String url = resBundle.getString("game_main_res_url", "");
                        String md5 = resBundle.getString("game_main_res_md5", "");
                        long size = resBundle.getLong("game_main_res_size");
                        int code = resBundle.getInt("game_main_res_code");
                        mainResList.add(new GameApk.MainRes(md5, size, url, code));
                    }
                }
                // Patch resources follow the same pattern, with both flags defaulting to false; a
                // null list yields an empty patchResList rather than null.
                ArrayList<Bundle> patchResBundles = launchBundle.getParcelableArrayList("game_patch_res_list");
                ArrayList<GameApk.PatchRes> patchResList = new ArrayList<>();
                if (patchResBundles != null) {
                    for (Bundle resBundle : patchResBundles) {
                        String describe = resBundle.getString("game_patch_res_describe", "");
                        int operation = resBundle.getInt("game_patch_res_operation");
                        String url = resBundle.getString("game_patch_res_url", "");
                        boolean enableMultiThread = resBundle.getBoolean("game_patch_res_enable_multi_thread", false);
                        boolean isPre = resBundle.getBoolean("game_patch_res_is_pre", false);
                        patchResList.add(new GameApk.PatchRes(describe, operation, url, enableMultiThread, isPre));
                    }
                }
                // The APK resource and both lists form the GameApk that getGameApk later returns
                // to the downloader and the install checker.
                GameApk.ApkRes apkRes = new GameApk.ApkRes();
                apkRes.setUrl(gameApkUrl);
                apkRes.setMd5(gameApkMd5);
                apkRes.setPackageName(gamePackageName);
                GameApk gameApk = new GameApk();
                gameApk.setApkRes(apkRes);
                gameApk.setMainResList(mainResList);
                gameApk.setPatchResList(patchResList);
                ((SessionState) presenter.model).gameApk = gameApk;
                // Orientation strings match case-insensitively; any other value leaves
                // presenter.orientation unchanged, and if that is null the stream config
                // orientation applied below stands.
                if ("landscape".equalsIgnoreCase(gameOrientation)) {
                    presenter.orientation = PlayOrientation.LANDSCAPE;
                } else if ("portrait".equalsIgnoreCase(gameOrientation)) {
                    presenter.orientation = PlayOrientation.PORTRAIT;
                }
                // Missing nativeIme means false; the flag later drives both enableNativeIME and
                // useSDKInputUi.
                presenter.keyboardEnabled = launchBundle.getBoolean("nativeIme", false);
            }
            AppExecutors.getMainExecutor().execute(new PresenterNullCheckRunnable(presenter));
            AppExecutors.getMainExecutor().execute(new PresenterRefRunnable(presenter));
            // Without lightPlay no stream configuration or prepare call happens, but the
            // downloader, speed adjuster, install checker and weak-net detector below are still
            // set up.
            if (presenter.lightPlay != null) {
                GamePresenter.PlayListener listener = presenter.new PlayListener();
                // buildStreamSettings leaves enum fields null and int fields 0 when the config has
                // no stream params, and each setter below is skipped for those values.
                StreamSettings streamSettings = ((SessionState) presenter.model).buildStreamSettings();
                PlayQualityLevel quality = streamSettings.quality;
                if (quality != null) {
                    presenter.lightPlay.setQuality(quality);
                }
                PlayFrameRate frameRate = streamSettings.frameRate;
                if (frameRate != null) {
                    presenter.lightPlay.setFrameRate(frameRate);
                }
                if (streamSettings.bitRate != null) {
                    presenter.lightPlay.setBitRateEnum(streamSettings.bitRate);
                }
                // Only avc value 2 calls forceH265; the default config's AVC 1 leaves it uncalled.
                if (streamSettings.avc == 2) {
                    presenter.lightPlay.forceH265(true);
                }
                int stream = streamSettings.stream;
                // A stream value of 0 skips setStreamProtocol; the default config supplies 1.
                if (stream != 0) {
                    presenter.lightPlay.setStreamProtocol(stream);
                }
                PlayOrientation streamOrientation = streamSettings.orientation;
                if (streamOrientation != null) {
                    presenter.lightPlay.setOrientation(streamOrientation);
                }
                presenter.lightPlay.setFullScreenMode(true);
                presenter.lightPlay.setGameType(2);
                presenter.lightPlay.enableNativeIME(presenter.keyboardEnabled);
                presenter.lightPlay.useSDKInputUi(presenter.keyboardEnabled);
                presenter.lightPlay.enableAutoRequestPermission(true);
                // Applied after the stream orientation, so a Bundle-supplied landscape or portrait
                // takes precedence over the cloud config.
                PlayOrientation gameOrientation = presenter.orientation;
                if (gameOrientation != null) {
                    presenter.lightPlay.setOrientation(gameOrientation);
                }
                // Only a positive cutout applies an inset: with cutoutHeight 80, a portrait
                // configuration (orientation 1) passes 40 as the second argument, any other
                // orientation 80.
                if (streamSettings.cutout > 0) {
                    int cutoutHeight = YiKeProperties.getInt("cutoutHeight");
                    // half the height while the screen is in portrait
                    int cutoutSize = presenter.context.getResources().getConfiguration().orientation == 1
                            ? cutoutHeight / 2 : cutoutHeight;
                    presenter.lightPlay.setCutoutSize(0, cutoutSize);
                }
                // One PlayListener instance serves as error, status, extended status, prepared and
                // permission listener, all registered before prepareForParams.
                presenter.lightPlay.setOnErrorListener(listener);
                presenter.lightPlay.setOnStatusListener(listener);
                presenter.lightPlay.setOnStatusExListener(listener);
                presenter.lightPlay.setOnPreparedListener(listener);
                presenter.lightPlay.setOnPermissionCallback(listener);
                // Path and content are cut to at most 200 and 2500 characters, so a 3000-character
                // content keeps its first 2500; null or empty values become empty strings in the
                // JSON.
                String configPath = launchBundle != null ? launchBundle.getString("configPath") : null;
                String configContent = launchBundle != null ? launchBundle.getString("configContent") : null;
                if (configPath != null && configPath.length() > 200) {
                    configPath = configPath.substring(0, 200);
                }
                if (configContent != null && configContent.length() > 2500) {
                    configContent = configContent.substring(0, 2500);
                }
                JSONObject gameParams = new JSONObject();
                try {
                    gameParams.put("config_path", TextUtils.isEmpty(configPath) ? "" : configPath);
                    gameParams.put("config_content", !TextUtils.isEmpty(configContent) ? configContent : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The pass-through parameters reach the SDK as one JSON string with keys
                // config_path and config_content.
                presenter.lightPlay.setGameParams(GameType.PASS_THROUGH, gameParams.toString());
                // Debug settings come from shared preferences: area and VM id are sent only when
                // non-empty and are parsed as decimal integers, while the log flag is sent on
                // every start.
                String debugArea = SharedPrefs.get("debug_area");
                String debugVmId = SharedPrefs.get("debug_vmid");
                boolean debugMode = SharedPrefs.getBoolean("debug_log");
                if (!TextUtils.isEmpty(debugArea)) {
                    presenter.lightPlay.debug_set("8DF20A61-298E-4696-A1ED-22C51E47CDCF2002", Integer.parseInt(debugArea),
                            null, null, null);
                }
                if (!TextUtils.isEmpty(debugVmId)) {
                    presenter.lightPlay.debug_set("8DF20A61-298E-4696-A1ED-22C51E47CDCF2001", Integer.parseInt(debugVmId),
                            null, null, null);
                }
                presenter.lightPlay.debug_set("8DF20A61-298E-4696-A1ED-22C51E47CDCF3002", debugMode, null, null, null);
                // Any exception from preparation is printed and swallowed, so the downloader,
                // install checker and weak-net setup below still run.
                try {
                    presenter.lightPlay.prepareForParams(gameId, launchBundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The downloader receives the session's GameApk, which is null if no launch Bundle
            // ever set one, together with the config.
            if (presenter.downloader != null) {
                CloudConfig cloudConfig = ((SessionState) presenter.model).cloudConfig;
                if (cloudConfig != null) {
                    // True only when the Bundle holds the autoDownload key set to false; an absent
                    // key or true gives false.
                    boolean autoDownloadDisabled = launchBundle != null && launchBundle.containsKey("autoDownload")
                            && !launchBundle.getBoolean("autoDownload");
                    presenter.downloader.prepare(((SessionState) presenter.model).getGameApk(), cloudConfig,
                            autoDownloadDisabled);
                }
            }
            // The speed adjuster receives the config only when speed adjustment is enabled
            // globally and the adjuster exists.
            if (YiKeConfig.isAdjustSpeedEnable()) {
                Downloader thirdDownloader = presenter.speedAdjuster;
                if (thirdDownloader != null) {
                    CloudConfig cloudConfig = ((SessionState) presenter.model).cloudConfig;
                    if (cloudConfig != null) {
                        AppLog.d("ThirdDownloader", "setSpeed->init");
                        thirdDownloader.config = cloudConfig;
                    }
                }
            }
            // The install checker is given the same GameApk as the downloader.
            InstallChecker installChecker = presenter.installChecker;
            if (installChecker != null) {
                installChecker.check(((SessionState) presenter.model).getGameApk());
            }
            WeakNetDetector weakNetDetector = presenter.playRouter;
            if (weakNetDetector != null) {
                SessionState state = (SessionState) presenter.model;
                CloudConfig cloudConfig = state.cloudConfig;
                WeakNetCondition weakNetCondition;
                // The cloud config's weak-net condition wins; without one, an enabled fallback
                // uses rule OR, min 20 FPS over 3000 ms and RTT max 120 over 10000 ms.
                if (cloudConfig != null && cloudConfig.getWeakNetCondition() != null) {
                    weakNetCondition = state.cloudConfig.getWeakNetCondition();
                } else {
                    weakNetCondition = new WeakNetCondition();
                    weakNetCondition.setEnable(true);
                    weakNetCondition.setMinFps(20);
                    weakNetCondition.setFpsDurationMs(3000);
                    weakNetCondition.setRTTMax(120);
                    weakNetCondition.setRTTDurationMs(10000);
                    weakNetCondition.setRule("OR");
                }
                AppLog.d("WeakNetDetector", "setWeakNetCondition: " + weakNetCondition.toString());
                // Setting the condition is what turns on the checks in
                // WeakNetDetector.recordSample, which only stores samples while it is null or
                // disabled.
                weakNetDetector.condition = weakNetCondition;
            }
        } else {
            // Failure path: a non-null config that fails the hardware check reports 2588, a null
            // config reports 2589, each with a message in the Bundle and the boolean true.
            CallbackHelper callbackHelper = launchParams.presenter.callbackHelper;
            int errorCode = result != null ? 2588 : 2589;
            String message = result != null ? "设备性能不足" : "无法获取配置信息";
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            callbackHelper.onStatus(errorCode, 0, true, bundle);
        }
    }
}

/*
 * Static entry point that configures the micro runtime and exposes its services. Every init
 * overload funnels into the 14-argument form with an int micro type. That form resolves each
 * setting from its argument or the manifest meta-data and stores it in GConfig and YiKeConfig. It
 * then publishes the Application to the context holders, starts EventTrack and the lifecycle
 * statistics, and hands over to ProxyMicroInner. The other methods either tune that state
 * (resource URLs, theme, debug flags, run mode) or delegate to ProxyMicroInner, MicroMessenger,
 * ResDownloader and YiKeManager. init must run before setThemeColor and enableDataCollect, which
 * throw otherwise. The yike_user_protocol preference ties protocol acceptance to data collection.
 */
package com.telderex.micro.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.telderex.base.YiKeApp;
import com.telderex.config.YiKeConfig;
import com.telderex.micro.R;
import com.telderex.micro.analytics.AnalyticsGate;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.runtime.AppContextHolder;
import com.telderex.micro.download.ResDownloader;
import com.telderex.micro.event.DownEvent;
import com.telderex.micro.fileio.FileText;
import com.telderex.micro.fileio.FileTextReader;
import com.telderex.micro.interfaces.ProtocolCallback;
import com.telderex.micro.launch.GameActivity;
import com.telderex.micro.loading.LoadingStyle;
import com.telderex.micro.message.MicroMessenger;
import com.telderex.micro.protocol.ProtocolDialog;
import com.telderex.micro.l.ThemeColor;
import com.telderex.micro.tools.SystemUtils;
import com.telderex.sdk.DebugSetting;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.OnMessageListener;
import com.telderex.sdk.SendListener;
import com.telderex.sdk.YiKeManager;
import com.telderex.sdk.YiKeProperties;
import com.telderex.utils.SharedPrefs;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import app.util.AppLog;
import util.GameInfo;
import app.util.NumberParser;

public class MicroManager {

    private static final String TAG = "MicroManager";

    /**
     * Meta-data names read when the matching init argument is empty. The first six must resolve to
     * a non-empty value or init throws; orientation, biz type and customer may stay empty.
     */
    private static final String MICRO_APP_ID = "MICRO_APP_ID";
    private static final String MICRO_BIZ_ID = "MICRO_BIZ_ID";
    private static final String MICRO_ACCESS_KEY = "MICRO_ACCESS_KEY";
    private static final String MICRO_SECRET = "MICRO_SECRET";
    private static final String MICRO_GAME_GID = "MICRO_GAME_GID";
    private static final String MICRO_GAME_CONFIG_URL = "MICRO_GAME_CONFIG_URL";
    private static final String MICRO_GAME_ORIENTATION = "MICRO_GAME_ORIENTATION";
    private static final String MICRO_BIZ_TYPE = "MICRO_BIZ_TYPE";
    private static final String MICRO_CUSTOMER = "MICRO_CUSTOMER";
    // the download's patch servers: op 1002 lists, their files, op 1001 files
    private static final String MICRO_PATCH_LIST_URL = "MICRO_PATCH_LIST_URL";
    private static final String MICRO_PATCH_FILE_URL = "MICRO_PATCH_FILE_URL";
    private static final String MICRO_HARRY_PATCH_URL = "MICRO_HARRY_PATCH_URL";
    //动态是否加载协议
    private static final String MICRO_SHOW_PROTOCOL = "MICRO_SHOW_PROTOCOL";

    /**
     * Path shape required by attach: a leading slash followed by zero or more segments of word
     * characters and dots, each optionally ending in a slash. "/data/app/lib/" and "/" match;
     * "lib/x" (no leading slash) and "/my dir" (space) do not.
     */
    private static final String DIR_COMPILE = "\\/([\\w\\.]+\\/?)*";

    private MicroManager() {
    }

    /**
     * Same as enableCloudGame true: micro type 1, every value taken from meta-data, no channel
     * report and empty channel strings.
     */
    public static void init(Application application) {
        init(application, true, null, null,
                null, null, null, null,
                null, null, null, false,
                "", "");
    }

    public static void init(Application application, boolean enableCloudGame) {
        init(application, enableCloudGame, null, null, null,
                null, null, null, null,
                null, null, false,
                "", "");
    }

    public static void init(Application application, boolean enableCloudGame, String appId, String bizId, String accessKey,
                            String secret, String gid, String configUrl) {
        init(application, enableCloudGame, appId, bizId, accessKey,
                secret, gid, configUrl, null,
                null, null, false,
                "", "");
    }

    /**
     * Maps the boolean to micro type 1 for true and 2 for false; the Bundle-only overload passes 0
     * instead.
     */
    public static void init(Application application, boolean enableCloudGame, String appId, String bizId, String accessKey,
                            String secret, String gid, String configUrl, String orientation,
                            String bizType, String customer, boolean isEnableYiKeChannel,
                            String channelId, String channel) {
        init(application, enableCloudGame ? 1 : 2, appId, bizId, accessKey,
                secret, gid, configUrl, orientation,
                bizType, customer, isEnableYiKeChannel,
                channelId, channel);
    }


    public static void init(Application application, Bundle bundle) {
        init(application, 0, bundle);
    }

    public static void init(Application application, boolean enableCloudGame, Bundle bundle) {
        init(application, enableCloudGame ? 1 : 2, bundle);
    }

    /**
     * Reads each value under its own key. An absent string key yields null, which the main init
     * then fills from meta-data or rejects, and an absent enableYiKeChannel reads as false.
     */
    public static void init(Application application, int microType, Bundle bundle) {
        if (bundle == null) {
            throw new RuntimeException("Bundle is null, Please check the init method");
        }

        init(application, microType, bundle.getString("appId"), bundle.getString("bizId"), bundle.getString("accessKey"),
                bundle.getString("secret"), bundle.getString("gid"), bundle.getString("configUrl"),
                bundle.getString("orientation"), bundle.getString("bizType"), bundle.getString("customer"),
                bundle.getBoolean("enableYiKeChannel"),
                bundle.getString("channelId"), bundle.getString("channel"));
    }

    public static void init(Application application, int microType, String appId, String bizId, String accessKey,
                            String secret, String gid, String configUrl, String orientation,
                            String bizType, String customer, boolean isEnableYiKeChannel,
                            String channelId, String channel) {
        if (application == null) {
            throw new RuntimeException("Application is null, Please check the init method");
        }
        // The micro type is stored before validation, so it stays set even if a required value
        // below is missing and init throws.
        YiKeConfig.setMicroType(microType);

        // For each required value a non-empty argument wins, otherwise the meta-data entry is
        // used. If both are empty, a RuntimeException with the given message stops init before any
        // context is published.
        appId = checkAndFindData(application, appId, MICRO_APP_ID, "Initialization failed because appId is empty");
        GConfig.setAppId(appId);
        bizId = checkAndFindData(application, bizId, MICRO_BIZ_ID, "Initialization failed because bizId is empty");
        GConfig.setBizId(bizId);
        accessKey = checkAndFindData(application, accessKey, MICRO_ACCESS_KEY, "Initialization failed because accessKey is empty");
        GConfig.setAccessKey(accessKey);
        secret = checkAndFindData(application, secret, MICRO_SECRET, "Initialization failed because secret is empty");
        GConfig.setAccessKeySecret(secret);
        gid = checkAndFindData(application, gid, MICRO_GAME_GID, "Initialization failed because gid is empty");
        GConfig.setGID(gid);
        configUrl = checkAndFindData(application, configUrl, MICRO_GAME_CONFIG_URL, "Initialization failed because configUrl is empty");
        GConfig.setAppConfigUrl(configUrl);

        // The patch servers the meta-data names; a missing one keeps YiKeConfig's own.
        String patchListUrl = SystemUtils.getMetaData(application, MICRO_PATCH_LIST_URL);
        String patchFileUrl = SystemUtils.getMetaData(application, MICRO_PATCH_FILE_URL);
        String harryPatchUrl = SystemUtils.getMetaData(application, MICRO_HARRY_PATCH_URL);
        YiKeConfig.setPatchUrls(TextUtils.isEmpty(patchListUrl) ? YiKeConfig.getPatchListUrl() : patchListUrl,
                TextUtils.isEmpty(patchFileUrl) ? YiKeConfig.getPatchFileUrl() : patchFileUrl,
                TextUtils.isEmpty(harryPatchUrl) ? YiKeConfig.getHarryPatchUrl() : harryPatchUrl);

        // Optional values also fall back to meta-data but may end up null or empty without error.
        orientation = checkAndFindDataNoError(application, orientation, MICRO_GAME_ORIENTATION);
        GConfig.setOrientation(orientation);

        bizType = checkAndFindDataNoError(application, bizType, MICRO_BIZ_TYPE);
        GConfig.setBizType(bizType);

        customer = checkAndFindDataNoError(application, customer, MICRO_CUSTOMER);
        GConfig.setCustomer(customer);

        // Contexts are published only after every required value has resolved, so a failed init
        // leaves AppContextHolder.context unset and setThemeColor keeps throwing.
        YiKeApp.setContext(application);
        YiKeApp.setApp(application);
        AppContextHolder.context = application;
        EventTrack.initialize(application, channelId, channel);
        EventTrack.setMicroType(microType);

        // User variables need both optional values; if either is missing the call is skipped.
        if (!TextUtils.isEmpty(bizType) && !TextUtils.isEmpty(customer)) {
            EventTrack.initUserVariable(bizType, customer);
        }

        AppLog.d("Statistics", "setGid: " + gid);
        // The gid goes to analytics as a number through NumberParser.toIntSafe, while the log line
        // above keeps the raw string.
        AnalyticsGate.setUserProperty("ugid", NumberParser.toIntSafe(gid));
        String gameName = GameInfo.getGameName(application);
        AppLog.d("Statistics", "setGameName: " + gameName);
        AnalyticsGate.setUserProperty("game_name", gameName);


        // Collection is switched on here only if the stored flag is already true.
        // enableDataCollect stores that flag, so a first run does not enable collection at this
        // point.
        boolean userProtocol = SharedPrefs.getBoolean("yike_user_protocol");
        if (userProtocol) {
            EventTrack.enableDataCollect();
        }


        // The GConfig value is read once at this point; later changes to it are not passed on to
        // EventTrack by init.
        boolean debug = GConfig.isEventTrackDebug();
        EventTrack.setDebugMode(debug);


        // Registration is guarded by MicroAppUtils' own flag, so repeated init calls in the main
        // process do not register the tracker twice.
        MicroAppUtils.globeAppStatics(application);
        ProxyMicroInner.init(application);

        // A case-insensitive match of the resolved appId against this literal turns Flags.enabled
        // off; other app IDs leave it unchanged.
        if ("example-partner".equalsIgnoreCase(GConfig.getAppId())) {
            Flags.enabled = false;
        }

        // Channel data is read from the installed APK only when the caller opts in.
        if (isEnableYiKeChannel) {
            readAndReportChannel(application);
        }
    }

    public static void setGameResource(String resUrl, String resMd5) {
        setGameResource(resUrl, resMd5, 0);
    }

    /**
     * Fixes micro type 1 and stores the resource descriptor in YiKeProperties; the two-argument
     * form stores a size of 0.
     */
    public static void setGameResource(String resUrl, String resMd5, long resSize) {
        YiKeConfig.setMicroType(1);
        YiKeProperties.putString("resUrl", resUrl);
        YiKeProperties.putString("resMd5", resMd5);
        YiKeProperties.putLong("resSize", resSize);
    }

    /**
     * Fixes micro type 2; no size is stored for the APK.
     */
    public static void setApkDownloadPath(String apkUrl, String apkMd5) {
        YiKeConfig.setMicroType(2);
        YiKeProperties.putString("apkUrl", apkUrl);
        YiKeProperties.putString("apkMd5", apkMd5);
    }

    public static void setLoadBackground(int resId) {
        LoadingStyle.loadingBackgroundRes = resId;
    }

    /**
     * Sets the background before the theme color, so the background is already applied if
     * setThemeColor then throws for a missing init.
     */
    public static void setDefaultAssetBundle(int resId, String hexColor) {
        setLoadBackground(resId);
        setThemeColor(hexColor);
    }

    /**
     * Switches SDK and lpSDK logging together. GConfig.eventTrackDebug is called only for true, so
     * passing false does not undo an earlier true here.
     */
    public static void setDebugEnable(boolean debug) {
        GConfig.setDebug(debug);
        AppLog.setDebugEnabled(debug);

        DebugSetting.logEnable(debug);

        Bundle bundle = new Bundle();
        bundle.putBoolean("lp_debug", debug);
        DebugSetting.debug_set("lpSDK_debug", bundle);

        if (debug) {
            GConfig.eventTrackDebug();
        }
    }

    /**
     * Passes the gray flag both to GConfig and to DebugSetting under yike_sdk_gray.
     */
    public static void setDebugEnvironment(boolean isGray) {
        GConfig.setGrayEnable(isGray);

        Bundle params = new Bundle();
        params.putBoolean("config_gray", isGray);
        DebugSetting.debug_set("yike_sdk_gray", params);
    }

    /**
     * Returns the argument when non-empty, else the meta-data value as is, which may be null or
     * empty.
     */
    private static String checkAndFindDataNoError(Context context, String data, String key) {
        if (!TextUtils.isEmpty(data)) {
            return data;
        }
        data = SystemUtils.getMetaData(context, key);
        return data;
    }

    private static String checkAndFindData(Context context, String data, String key, String msg) {
        if (TextUtils.isEmpty(data)) {
            data = SystemUtils.getMetaData(context, key);
            if (TextUtils.isEmpty(data)) {
                throw new RuntimeException(msg);
            } else {
                return data;
            }
        }
        return data;
    }

    public static void addMessageListener(OnMessageListener listener) {
        MicroMessenger.getInstance().addMessageListener(listener);
    }

    /**
     * Requires init and a non-null value. A missing "#" is added, so "FF8800" becomes "#FF8800",
     * which parses to 0xFFFF8800 and is stored as the decimal string "-30720". An unparseable
     * value is only logged and leaves the cached color, loading style and preference unchanged.
     */
    public static void setThemeColor(String themeColor) {
        if (AppContextHolder.context == null) {
            throw new RuntimeException("Please execute the init method first");
        }

        String hexColor = themeColor;
        if (!hexColor.startsWith("#")) {
            hexColor = "#" + hexColor;
        }

        int color = -1;
        boolean parsed = false;
        try {
            color = Color.parseColor(hexColor);
            parsed = true;
        } catch (Exception ex) {
            AppLog.e(TAG, "setThemeColor is not correct: " + themeColor);
        }

        if (parsed) {
            ThemeColor.cachedColor = color;
            LoadingStyle.themeColor = color;
            SharedPrefs.writeKeyValue(AppContextHolder.context, "themeColor", String.valueOf(color));
        }
    }

    /**
     * Sets YiKeApp's context before initializing the messenger, then registers the listener on it.
     */
    public static void initMessaging(Context context, OnMessageListener listener) {
        YiKeApp.setContext(context);
        MicroMessenger.getInstance().init(context);
        addMessageListener(listener);
    }

    public static void sendMessage(String message, SendListener listener) {
        MicroMessenger.getInstance().sendMessage(message, listener);
    }

    public static void releaseMessaging() {
        MicroMessenger.getInstance().release();
    }

    public static void activityInit(Context context) {
        ProxyMicroInner.activityInit(context);
    }

    public static boolean isLocalGameReady(Context context) {
        return ResDownloader.isLocalGameReady(context);
    }

    public static boolean isRunningCloud(Context context) {
        return YiKeManager.isRunningCloud(context);
    }

    public static ApplicationInfo getApplicationInfo(Context context, ApplicationInfo applicationInfo) {
        return ProxyMicroInner.getApplicationInfo(context, applicationInfo);
    }

    public static PackageManager getPackageManager(Context context, PackageManager pm) {

        // On API levels above M (24 and later) the given manager is returned unchanged; only API
        // 23 and lower go through ProxyMicroInner.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            return pm;
        }

        return ProxyMicroInner.getPackageManager(context, pm);
    }

    public static String getPackageCodePath(Context context, String defaultValue) {
        return ProxyMicroInner.getPackageCodePath(context, defaultValue);
    }

    public static String getAssetsPath(Context context) {
        return ProxyMicroInner.getAssetsPath(context);
    }

    public static String getLibPath(Context context) {
        return ProxyMicroInner.getLibPath(context);
    }

    /**
     * Requires YiKeApp.sContext. It then persists yike_user_protocol, so later inits enable
     * collection at startup and both protocol checks skip the dialog.
     */
    public static void enableDataCollect() {
        if (YiKeApp.sContext == null) {
            throw new RuntimeException("Please execute the init method first");
        }

        SharedPrefs.putBoolean("yike_user_protocol", true);
        EventTrack.enableDataCollect();
    }

    /**
     * A null context throws before any intent is built; otherwise GameActivity is started with a
     * plain Intent.
     */
    public static void startCloudGame(Context context) {
        if (context == null) {
            throw new RuntimeException("Context is empty");
        }

        Intent intent = new Intent(context, GameActivity.class);
        context.startActivity(intent);
    }

    public static String getVersion() {
        return "3.32.4";
    }

    public static void setOnGameStatusListener(OnGameStatusListener listener) {
        MicroEventDispatcher.instance().setOnGameStatusListener(listener);
    }

    /**
     * @param filePath 实际加载库路径
     */
    public static void safeLibraryLoad(String filePath) {
        ProxyMicroInner.safeLibraryLoad(filePath);
    }

    /**
     * Each non-empty path must match DIR_COMPILE, or a RuntimeException is thrown before any state
     * changes. The overrides are then stored in ResDownloader even when null, so attach(base)
     * clears earlier ones, and only after that is ProxyMicroInner called.
     */
    public static void attach(Context base, String assetsPath, String libPath) {
        if (!TextUtils.isEmpty(assetsPath) || !TextUtils.isEmpty(libPath)) {
            Pattern compile = Pattern.compile(DIR_COMPILE);
            if (!TextUtils.isEmpty(assetsPath)) {
                if (!compile.matcher(assetsPath).matches()) {
                    throw new RuntimeException("assetsPath illegal");
                }
            }

            if (!TextUtils.isEmpty(libPath)) {
                if (!compile.matcher(libPath).matches()) {
                    throw new RuntimeException("libPath illegal");
                }
            }
        }

        ResDownloader.assetsPathOverride = assetsPath;
        ResDownloader.libPathOverride = libPath;

        ProxyMicroInner.attach(base, assetsPath, libPath);
    }

    public static void attach(Context base, String assetsPath) {
        attach(base, assetsPath, null);
    }

    public static void attach(Context base) {
        attach(base, null);
    }

    /**
     * 设置是否微端类型
     *
     * @param microType 是微端类型
     * @param fileUrl   下载文件的Url
     * @param md5       下载文件的md5值（校验下载文件是否有效）
     * @param fileSize  下载文件的大小
     */
    public static void setRunningConfig(boolean microType, String fileUrl, String md5, long fileSize) {
        // true maps to type 1 and false to 2. A call with the current type returns at once without
        // posting, and a stored 2 or 3 cannot change. Example: after a Bundle init (type 0),
        // setRunningConfig(true, ...) stores the resource, sets 1 and posts DownEvent. A later
        // false call still passes, since 1 may change, and sets 2; after that any true call
        // throws.
        int type = microType ? 1 : 2;
        AppLog.d(TAG, "setRunningConfig supportOneInstall:" + microType +
                " url : " + fileUrl + " md5 : " + md5 + " size : " + fileSize);
        //类型相同则直接返回
        if (YiKeConfig.getMicroType() == type) {
            return;
        }

        if (YiKeConfig.getMicroType() == 2 || YiKeConfig.getMicroType() == 3) {
            throw new IllegalArgumentException("Init has set the microType and cannot be changed");
        }

        //保存下载的文件信息
        if (microType) {
            setGameResource(fileUrl, md5, fileSize);
        } else {
            setApkDownloadPath(fileUrl, md5);
        }
        //发送事件给相关监听器
        EventBus.getDefault().post(new DownEvent());
    }

    public static void setRunningConfig(boolean microType, String fileUrl, String md5) {
        setRunningConfig(microType, fileUrl, md5, 0);
    }

    /**
     * Reads the file at the APK's sourceDir as text through FileTextReader, parses it as a JSON
     * object and copies every key into a string map. The channel entry is taken out and the rest
     * is wrapped with it in a FileText, whose text, when non-empty, becomes GConfig's config
     * content. A failed ApplicationInfo lookup, a null read or a JSONException each leave GConfig
     * untouched.
     */
    private static void readAndReportChannel(Application application) {
        String apkPath = null;
        try {
            ApplicationInfo applicationInfo = application.getApplicationInfo();
            if (applicationInfo != null) {
                apkPath = applicationInfo.sourceDir;
            }
        } catch (Throwable ignore) {
        }
        FileText fileNote = null;
        if (!TextUtils.isEmpty(apkPath)) {
            File apkFile = new File(apkPath);
            HashMap<String, String> maps = null;
            JSONObject jsonObject;
            try {
                String fileText = FileTextReader.readFile(apkFile);
                if (fileText != null) {
                    jsonObject = new JSONObject(fileText);

                    Iterator<?> keys = jsonObject.keys();
                    maps = new HashMap<String, String>();
                    while (keys.hasNext()) {
                        String key = keys.next().toString();
                        String value = jsonObject.getString(key);
                        maps.put(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (maps != null) {
                String channel = maps.get("channel");
                // channel is removed after being read, so the map given to FileText holds only the
                // other keys; a missing channel key gives null.
                maps.remove("channel");
                fileNote = new FileText(channel, maps);
            }
        }

        String content = null;
        if (fileNote != null) {
            content = fileNote.text;
        }
        if (!TextUtils.isEmpty(content)) {
            GConfig.setConfigContent(content);
        }
    }

    /**
     * 检查用户协议，如果想打开协议需要配置如下meta-data
     * showProtocol为true打开显示,false不显示
     * <meta-data android:name="MICRO_SHOW_PROTOCOL" android:value="true/false"/>
     *
     * @param activity
     * @param cancelable  返回键是否关闭dialog
     * @param url         协议网页的url
     * @param aListener   回调
     */
    public static void flexibleCheckUserProtocol(Activity activity, boolean cancelable, String url, final ProtocolCallback aListener) {
        // Three outcomes. If the user already accepted, onClickAccept is called immediately. If
        // not, and MICRO_SHOW_PROTOCOL parses as true (case-insensitive, so "TRUE" counts and
        // "yes" does not), the dialog is shown with the callback attached. Otherwise onClickAccept
        // is called immediately, with no dialog and no flag stored.
        boolean protocolChecked = SharedPrefs.getBoolean("yike_user_protocol");
        if (!protocolChecked) {
            String showProtocol = SystemUtils.getMetaData(activity, MICRO_SHOW_PROTOCOL);
            if (!TextUtils.isEmpty(showProtocol) && Boolean.parseBoolean(showProtocol)) {
                ProtocolDialog dialog = new ProtocolDialog(activity, R.style.YiKeCommonDialogStyle, cancelable);
                // The URL is loaded only when the dialog built a web view; the dialog is shown
                // either way.
                if (dialog.webView != null) {
                    dialog.webView.loadUrl(url);
                }
                dialog.callback = aListener;
                dialog.show();
            } else {
                if (aListener != null) {
                    aListener.onClickAccept();
                }
            }
        } else {
            if (aListener != null) {
                aListener.onClickAccept();
            }
        }
    }


    /**
     * 检查用户协议
     *
     * @param activity
     * @param cancelable 返回键是否关闭dialog
     * @param url        协议网页的url
     * @param aListener  回调
     */
    public static void checkUserProtocol(Activity activity, boolean cancelable, String url, final ProtocolCallback aListener) {
        // Unlike flexibleCheckUserProtocol, the dialog appears whenever the flag is unset, with no
        // meta-data switch. A null listener is attached to the dialog as is but skipped on the
        // accepted path.
        boolean isUserProtocol = SharedPrefs.getBoolean("yike_user_protocol");
        if (!isUserProtocol) {
            ProtocolDialog dialog = new ProtocolDialog(activity, R.style.YiKeCommonDialogStyle, cancelable);
            if (dialog.webView != null) {
                dialog.webView.loadUrl(url);
            }
            dialog.callback = aListener;
            dialog.show();
        } else {
            if (aListener != null) {
                aListener.onClickAccept();
            }
        }
    }
}

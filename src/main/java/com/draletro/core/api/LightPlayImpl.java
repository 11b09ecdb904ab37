/*
 * Implements the player API by storing host settings in the DataCenter singletons and handing the
 * work to GameFlowManager, StreamPlayer and NetworkManager. initSDK comes first: it fills the app
 * data and session, reads the service URLs from the manifest meta-data, and starts the network,
 * quality and cloud config services. prepareForParams then requests an area and prepares the game
 * flow on the ACC URL, and startPlay binds the view before starting play. Keyed debug access and a
 * force quit over its own socket sit beside this path; release stops the stream and drops the
 * host's view and activity.
 */
package com.draletro.core.api;

import com.draletro.player.StreamPlayer;
import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.datareport.qualityReport.QualityReportManager;
import com.draletro.core.helper.LightPermissionManager;
import com.draletro.core.helper.NetworkStatusHelper;
import com.draletro.play.api.OnCloudTaskListener;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.utils.HttpRequest;
import com.draletro.play.utils.StatsSink;
import com.draletro.play.utils.TimingEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.draletro.ui.cloud.LightCloudTaskListener;
import com.draletro.ui.interfaces.ICloudTask;
import com.draletro.ui.util.LightUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.AppDataCenter;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.DataCenterInfo;
import com.draletro.core.datacenter.entity.AreaAccessInfo;
import com.draletro.core.datacenter.SdkInfo;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.helper.ProxyCreator;
import com.draletro.core.network.NetworkManager;
import com.draletro.core.network.NetworkMessages;
import com.draletro.core.network.api.RequestContext;
import com.draletro.core.network.api.RequestIds;
import com.draletro.core.network.logic.helper.MessageParser;
import com.draletro.play.api.GameType;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.api.OnFileDataCallBack;
import com.draletro.play.api.OnForceQuitListener;
import com.draletro.play.api.OnFrameCaptureCallback;
import com.draletro.play.api.OnPermissionListener;
import com.draletro.play.api.OnPlayErrorListener;
import com.draletro.play.api.OnPlayPreparedListener;
import com.draletro.play.api.OnPlayStatusExListener;
import com.draletro.play.api.OnPlayStatusListener;
import com.draletro.play.api.OnRestartGameCallBack;
import com.draletro.play.api.OnScreenshotCallBack;
import com.draletro.play.api.PlayBitRate;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;
import com.telderex.micro.proto.ByteBlob;
import com.telderex.sdk.OnMessageListener;

import app.util.AppLog;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ILightPlay over the core: the app data of initSDK goes to AppDataCenter, prepareForParams runs
 * the game flow over the ACC channel and startPlay launches on the stream server. The ACC server's
 * address is the application's meta-data ACC_URL_KEY (a ws:// URL).
 */
public class LightPlayImpl implements ILightPlay {
    private static final String TAG = "LightPlay";
    /** The meta-data that names the ACC websocket server. */
    public static final String ACC_URL_KEY = "com.draletro.ACC_URL";
    /** Meta-data naming the dial-point service, the quality report config and the cloud config. */
    public static final String DIAL_POINT_URL_KEY = "com.draletro.DIAL_POINT_URL";
    public static final String QUALITY_CONFIG_URL_KEY = "com.draletro.QUALITY_CONFIG_URL";
    public static final String CLOUD_CONFIG_URL_KEY = "com.draletro.CLOUD_CONFIG_URL";
    /** Meta-data naming the area-access service: the area a prepared session plays in. */
    public static final String AREA_ACCESS_URL_KEY = "com.draletro.AREA_ACCESS_URL";
    /**
     * Milliseconds given to fetchConfigWithTimeout in initSDK.
     */
    private static final long CLOUD_CONFIG_TIMEOUT = 10000L;
    /**
     * Every special debug key is this prefix followed by a code, so a bare code such as "1051"
     * matches nothing and falls through to the stored values.
     */
    private static final String KEY_PREFIX = "8DF20A61-298E-4696-A1ED-22C51E47CDCF";

    /**
     * ConcurrentHashMap rejects null keys and values, which is why debug_set returns early when
     * either is null.
     */
    private final Map<String, Object> debugValues = new ConcurrentHashMap<>();
    /**
     * Weak references so the player does not keep the host's view or activity alive; release and
     * setRenderTarget replace the reference instead of clearing it.
     */
    private WeakReference<LightPlayView> renderTarget = new WeakReference<>(null);
    private WeakReference<Activity> activity = new WeakReference<>(null);
    /**
     * Null until initSDK runs, and null when the meta-data or the key is missing; prepareForParams
     * and forceQuit then fail early.
     */
    private String accUrl;

    @Override
    public void initSDK(Context context, Bundle params) {
        AppDataCenter app = DataCenter.getInstance().getAppData();
        // Bundle.getLong gives 0 for an absent timestamp. appToken defaults to an empty string and
        // isPhone to true; the other values are null when absent.
        app.initialize(context, params.getString("appId"), params.getString("accessKey"), params.getString("bizId"),
                params.getString("sign"), params.getLong("timestamp"), params.getString("nonce"),
                params.getString("uuid"), params.getString("appToken", ""), params.getBoolean("isPhone", true),
                params.getString("accessKeySecret"));
        // Without appUserId the uuid stands in, for example a bundle with only uuid "u1" gives the
        // app user id "u1".
        app.setAppUserId(params.getString("appUserId", params.getString("uuid")));
        app.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // The application context is stored, so the session never holds the caller's activity.
        DataCenter.getInstance().getSession().networkContext = context.getApplicationContext();
        DataCenter.getInstance().getSession().userName = app.uuid == null ? "" : app.uuid;
        // the flow id names this player's session from the start (debug_get 1051)
        DataCenter.getInstance().getSession().flowId = RequestIds.nextId();
        try {
            // GET_META_DATA is needed because ApplicationInfo.metaData stays null without it.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            accUrl = info.metaData == null ? null : info.metaData.getString(ACC_URL_KEY);
            // With no meta-data at all the PlayConfig URLs keep their earlier values; a single
            // missing key sets that URL to null.
            if (info.metaData != null) {
                PlayConfig.getInstance().dialPointUrl = info.metaData.getString(DIAL_POINT_URL_KEY);
                PlayConfig.getInstance().qualityConfigUrl = info.metaData.getString(QUALITY_CONFIG_URL_KEY);
                PlayConfig.getInstance().cloudConfigUrl = info.metaData.getString(CLOUD_CONFIG_URL_KEY);
                PlayConfig.getInstance().areaAccessUrl = info.metaData.getString(AREA_ACCESS_URL_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Treated like missing meta-data, so later prepare and force quit calls report that
            // there is no ACC server.
            accUrl = null;
        }
        VIULogger.water(4, TAG, "initSDK app " + app.appId + ", acc " + accUrl);
        app.channel = params.getString("channel", "");
        // The registration, quality and config steps below run again on each initSDK call.
        LightUtils.fallbackContext = context.getApplicationContext();
        NetworkStatusHelper.getInstance().register(context.getApplicationContext());
        QualityReportManager.getInstance().init();
        CloudConfigCenter.getInstance().init(context.getApplicationContext());
        // The outcome of the config fetch is only logged; nothing here waits for it.
        CloudConfigCenter.getInstance().fetchConfigWithTimeout((ok, msg) ->
                VIULogger.water(4, TAG, "cloud config " + ok + " " + msg), CLOUD_CONFIG_TIMEOUT);
    }

    @Override
    public String getVersion() {
        return SdkInfo.VERSION;
    }

    @Override
    public void onResume() {
        // The flag follows the host activity: true after onResume, false after onStop.
        DataCenter.getInstance().getStreamConfig().active = true;
    }

    @Override
    public void onStop() {
        DataCenter.getInstance().getStreamConfig().active = false;
    }

    @Override
    public void release() {
        // the stream ends at once, so no stream status reaches a host that has let go
        StreamPlayer.getInstance().stop();
        GameFlowManager.getInstance().release();
        // The LightCloudTaskListener that setRenderTarget built with the activity goes with it.
        APPListenerHelper.getInstance().cloudTaskListener = null;
        // statuses already on their way (a stream that just connected) no longer reach the host
        APPListenerHelper.getInstance().statusListener = null;
        APPListenerHelper.getInstance().statusExListener = null;
        APPListenerHelper.getInstance().errorListener = null;
        // The permission, force-quit and message listeners are left as they were set.
        APPListenerHelper.getInstance().preparedListener = null;
        // A fresh empty reference, so getRenderTarget returns null from now on.
        renderTarget = new WeakReference<>(null);
        activity = new WeakReference<>(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        VIULogger.water(9, TAG, "onActivityResult " + requestCode + " " + resultCode);
        // Only a LightCloudTaskListener's tasks are asked. The first task that returns true takes
        // the result, and the later ones are skipped.
        OnCloudTaskListener tasks = APPListenerHelper.getInstance().cloudTaskListener;
        if (tasks instanceof LightCloudTaskListener) {
            for (ICloudTask task : ((LightCloudTaskListener) tasks).tasks.values()) {
                if (task.onActivityResult(requestCode, resultCode, data)) {
                    return;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        VIULogger.water(9, TAG, "onRequestPermissionsResult " + requestCode);
        LightPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** 1051: the flow id; 1025: the running game's figures; other keys: what debug_set stored. */
    @Override
    public Object debug_get(String key) {
        // Example: KEY_PREFIX + "1051" returns the session's live flow id. Because this check
        // comes before the stored values, a debug_set on the same key is stored but never read
        // back.
        if ((KEY_PREFIX + "1051").equals(key)) {
            return DataCenter.getInstance().getSession().getFlowId();
        }
        if ((KEY_PREFIX + "1025").equals(key)) {
            // A new map on every call, with bitrate and FPS turned into strings.
            HashMap<String, String> info = new HashMap<>();
            info.put("flowId", DataCenter.getInstance().getSession().getFlowId());
            info.put("gid", DataCenter.getInstance().getSession().getGid());
            info.put("bitrate", String.valueOf(DataCenter.getInstance().getStreamState().getBitrate()));
            info.put("FPS", String.valueOf(DataCenter.getInstance().getStreamConfig().fps));
            return info;
        }
        // Null for a key that was never set.
        return debugValues.get(key);
    }

    /**
     * 3002 and 2005 switch the debug log; 2024 and 2026 force quit the session their bundle names
     * (2026 answers the force-quit listener); every value is kept for debug_get.
     */
    @Override
    public void debug_set(String key, Object value, Object arg1, Object arg2, Object arg3) {
        // Calls with a null key or value do nothing at all, neither store nor switch nor quit.
        if (key == null || value == null) {
            return;
        }
        // Every value is stored before any action, including the Bundles that trigger a force
        // quit.
        debugValues.put(key, value);
        // Only a Boolean value switches the log; a value of another type is stored and changes
        // nothing.
        if (((KEY_PREFIX + "3002").equals(key) || (KEY_PREFIX + "2005").equals(key)) && value instanceof Boolean) {
            AppLog.setDebugEnabled((Boolean) value);
        }
        if (((KEY_PREFIX + "2024").equals(key) || (KEY_PREFIX + "2026").equals(key)) && value instanceof Bundle) {
            // With 2024 the listener argument is null, and only 2026 passes the registered
            // force-quit listener.
            forceQuit((Bundle) value, (KEY_PREFIX + "2026").equals(key) ? APPListenerHelper.getInstance().forceQuitListener : null);
        }
    }

    /**
     * Asks the ACC server to end the session the bundle names (uuid, gid, flowId, with the app's
     * appId, bizId, accessKey and accessKeySecret), also one of an earlier run: the exit request
     * goes on a connection of its own whose handshake carries the bundle. The listener, if any,
     * hears the server's code and message, or CODE_RELEASE_BE_EXIT_REQ_FAIL when no answer comes.
     */
    private void forceQuit(Bundle session, OnForceQuitListener listener) {
        // Each failure path reports this one code, and a server answer carries the server's own
        // code.
        int failed = ReportCode.CODE_RELEASE_BE_EXIT_REQ_FAIL.reportCode();
        if (TextUtils.isEmpty(accUrl)) {
            // Reported before any socket is made.
            APPListenerHelper.getInstance().dispatchOnForceQuit(listener, failed, "no ACC server (meta-data " + ACC_URL_KEY + ")");
            return;
        }
        // Each bundle entry becomes a handshake header through String.valueOf, so a number goes as
        // its digits and a null value as "null".
        Map<String, String> headers = new HashMap<>();
        for (String name : session.keySet()) {
            headers.put(name, String.valueOf(session.get(name)));
        }
        // A fresh request id; onMessage accepts only the answer that carries it.
        String id = RequestIds.nextId();
        byte[] exit = MessageNano.toByteArray(ProxyCreator.createExitGameRequest(id, 0));
        // The last argument is the client's connect timeout in milliseconds.
        new WebSocketClient(URI.create(accUrl), new Draft_6455(), headers, 5000) {
            // Set in onMessage and read by the timer callback and by onClose, hence volatile.
            private volatile boolean answered;

            @Override
            public void onOpen(ServerHandshake handshake) {
                // The exit request is sent only once the handshake is done. The 5000 ms timer then
                // closes the socket if no matching answer came, and that close reaches onClose,
                // which reports the failure.
                send(exit);
                TimeoutManager.getInstance().startTimeout("forceQuit_" + id, 5000, (key, tick) -> {
                    if (!answered) {
                        close();
                    }
                });
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                // The remaining bytes are copied into an array for the parser.
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                MessageParser.ParseResult result = new MessageParser().parse(data);
                // Frames that fail to parse or that carry another request id are ignored, so only
                // the timer ends the wait.
                if (result != null && id.equals(result.requestId)) {
                    // Set before close, so onClose does not report a failure for a request that
                    // was answered.
                    answered = true;
                    VIULogger.water(4, TAG, "force quit " + session.getString("flowId") + ": " + result.errorCode + " " + result.errorMessage);
                    APPListenerHelper.getInstance().dispatchOnForceQuit(listener, result.errorCode, result.errorMessage);
                    close();
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // Reached after the timer's close or a server close that came before a matching
                // answer.
                if (!answered) {
                    APPListenerHelper.getInstance().dispatchOnForceQuit(listener, failed, "force quit not answered: " + code + " " + reason);
                }
            }

            @Override
            public void onError(Exception ex) {
                // Errors are only logged here.
                VIULogger.water(6, TAG, "force quit: " + ex);
            }
        }.connect();
    }

    /**
     * gid names the game; params may carry "flowId" (else the one made by initSDK stays). Without an
     * ACC server in the meta-data no area can be applied for, which is reported as the final failure
     * (2013).
     */
    @Override
    public void prepareForParams(String gid, Bundle params) {
        // The gid is stored as given. Its numeric form falls back to 0 when it is not a decimal
        // long: "1024" gives 1024, while "abc" or a null gid gives 0.
        DataCenter.getInstance().getSession().setGid(gid);
        // An empty or missing flowId leaves the current one in place.
        String flowId = params == null ? null : params.getString("flowId");
        if (!TextUtils.isEmpty(flowId)) {
            DataCenter.getInstance().getSession().flowId = flowId;
        }
        try {
            DataCenter.getInstance().getStreamState().gameId = Long.parseLong(gid);
        } catch (NumberFormatException e) {
            DataCenter.getInstance().getStreamState().gameId = 0;
        }
        DataCenter.getInstance().getStreamState().timestamp = System.currentTimeMillis();
        // The area is requested even without an ACC server; its answer arrives later through the
        // request's callback.
        requestAreaAccess();
        if (TextUtils.isEmpty(accUrl)) {
            // Returns without preparing the game flow.
            AppReporter.getInstance().report(ReportCode.CODE_APLY_AREA_FINAL_FAIL, "no ACC server (meta-data " + ACC_URL_KEY + ")");
            return;
        }
        GameFlowManager.getInstance().prepare(accUrl);
    }

    /**
     * Asks the area-access service which area the session plays in (its idc, type and RTT dial
     * point); the current-area ping uses it once the game plays.
     */
    private void requestAreaAccess() {
        DataCenterInfo session = DataCenter.getInstance().getSession();
        // Cleared first, so an area from an earlier prepare never remains, even when no URL is
        // set.
        session.areaAccessInfo = null;
        String url = PlayConfig.getInstance().areaAccessUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // uuid, gid and flow id name the session to the service, the flow id being the one this
        // prepare may just have set.
        HashMap<String, String> body = new HashMap<>();
        body.put("uuid", DataCenter.getInstance().getAppData().uuid);
        body.put("gid", session.getGid());
        body.put("flow_id", session.getFlowId());
        // Up to 3 retries. A reply that is not valid JSON is logged and leaves areaAccessInfo
        // null.
        new HttpRequest.HttpRequestBuilder().setRetryCount(3).build().request(url, body, new StatsSink() {
            @Override
            public void onSuccess(String content, long cost) {
                try {
                    // Written from the request's callback, so readers see null until the answer
                    // has been parsed.
                    session.areaAccessInfo = new Gson().fromJson(content, AreaAccessInfo.class);
                } catch (JsonSyntaxException e) {
                    VIULogger.water(6, TAG, "area access: " + e);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                VIULogger.water(6, TAG, "area access failed: " + code + " " + message);
            }

            @Override
            public TimingEventListener getTimingListener() {
                // No timing listener is attached to this request.
                return null;
            }
        });
    }

    @Override
    public void startPlay(LightPlayView view, Activity activity) {
        // The stream player gets the view before the game flow starts play.
        setRenderTarget(view, activity);
        GameFlowManager.getInstance().startPlay();
    }

    @Override
    public void setRenderTarget(LightPlayView view, Activity activity) {
        // Replaces any earlier target; a null view or activity is stored as an empty reference.
        this.renderTarget = new WeakReference<>(view);
        StreamPlayer.getInstance().setRenderTarget(view);
        this.activity = new WeakReference<>(activity);
        // the image tasks of the cloud side run on the play activity
        if (activity != null) {
            // A null activity leaves the earlier cloud task listener in place.
            APPListenerHelper.getInstance().cloudTaskListener = new LightCloudTaskListener(activity);
        }
    }

    /** The view the stream is shown in, if the host still holds it. */
    public LightPlayView getRenderTarget() {
        // Null after release, or once the host's view has been collected.
        return renderTarget.get();
    }

    @Override
    public void restartGame(OnRestartGameCallBack callBack) {
        // Both calls go through the LS client of the current game flow.
        GameFlowManager.getInstance().getLsClient().restartGame(callBack);
    }

    @Override
    public void getFileData(String fileName, String savePath, OnFileDataCallBack callBack) {
        GameFlowManager.getInstance().getLsClient().getFileData(fileName, savePath, callBack);
    }

    /**
     * The frame comes from the stream server's screenshot. A failed capture calls back nothing:
     * the caller's own timeout reports it (YiKe's captureFrame answers 2 after 200 ms).
     */
    @Override
    public void captureFrame(OnFrameCaptureCallback callback) {
        GameFlowManager.getInstance().getLsClient().requestScreenshot(new OnScreenshotCallBack() {
            @Override
            public void onSuccess(byte[] data) {
                // BitmapFactory returns null for bytes it cannot decode, and that null reaches the
                // callback.
                callback.onFrameCaptured(BitmapFactory.decodeByteArray(data, 0, data.length));
            }

            @Override
            public void onFailed(String message) {
                VIULogger.water(6, TAG, "captureFrame failed: " + message);
            }
        });
    }

    @Override
    public Bundle getClientAreaInfo() {
        // A copy, so changes the caller makes do not reach the stream state; the Bundle copy is
        // shallow.
        return new Bundle(DataCenter.getInstance().getStreamState().clientAreaInfo);
    }

    @Override
    public void setQuality(PlayQualityLevel quality) {
        DataCenter.getInstance().getStreamConfig().quality = quality;
    }

    @Override
    public void setFrameRate(PlayFrameRate frameRate) {
        DataCenter.getInstance().getStreamConfig().setFrameRate(frameRate);
    }

    @Override
    public void setBitRateEnum(PlayBitRate bitRate) {
        // A null bit rate is ignored and the previous one stays, while setQuality and
        // setOrientation store null as given.
        if (bitRate != null) {
            DataCenter.getInstance().getStreamConfig().bitRate = bitRate;
        }
    }

    @Override
    public void forceH265(boolean force) {
        DataCenter.getInstance().getAppData().setH265(force);
    }

    @Override
    public void setStreamProtocol(int protocol) {
        DataCenter.getInstance().getAppData().setStreamProtocol(protocol);
    }

    @Override
    public void setOrientation(PlayOrientation orientation) {
        DataCenter.getInstance().getStreamConfig().orientation = orientation;
        // The orientation is kept in both the stream config and the app data.
        DataCenter.getInstance().getAppData().playOrientation = orientation;
    }

    @Override
    public void setFullScreenMode(boolean fullScreen) {
        DataCenter.getInstance().getAppData().setNativeFullScreen(fullScreen);
    }

    @Override
    public void setGameType(int gameType) {
        DataCenter.getInstance().getAppData().setGameType(gameType);
    }

    @Override
    public void setGameParams(GameType type, String params) {
        DataCenter.getInstance().getAppData().addGameType(type, params);
    }

    @Override
    public void setCutoutSize(int left, int size) {
        // The cutout offset and size are stored together for the stream config to use.
        DataCenter.getInstance().getStreamConfig().cutoutLeft = left;
        DataCenter.getInstance().getStreamConfig().cutoutSize = size;
    }

    @Override
    public void enableNativeIME(boolean enable) {
        DataCenter.getInstance().getAppData().setEnableNativeIME(enable);
    }

    @Override
    public void useSDKInputUi(boolean use) {
        DataCenter.getInstance().getAppData().setEnableSDKIME(use);
    }

    @Override
    public void enableAutoRequestPermission(boolean enable) {
        DataCenter.getInstance().getAppData().setAutoRequestPermission(enable);
    }

    /** Tells the ACC server the session's heartbeat, idle-alert and idle-quit times (cmd 53). */
    @Override
    public void setSessionTimeout(int heartbeatTimeout, int inactiveAlertTimeout, int inactiveQuitTimeout, Object callback) {
        // Each request gets a fresh id, which NetworkManager receives with it.
        String id = RequestIds.nextId();
        send(id, ProxyCreator.createSessionTimeoutRequest(id, heartbeatTimeout, inactiveAlertTimeout, inactiveQuitTimeout));
    }

    /** Tells the ACC server the player is active (cmd 37). */
    @Override
    public void setActiveState() {
        String id = RequestIds.nextId();
        // true reports the stream status as active.
        send(id, ProxyCreator.createSendStreamStatusRequest(id, true));
    }

    private void send(String id, ByteBlob request) {
        // request.first is both the command number sent and the one logged. The answer and the
        // timeout are only logged, and no caller hears of either.
        NetworkManager.getInstance().sendRequest(id, request.first, MessageNano.toByteArray(request), new NetworkMessages.Callback() {
            @Override
            public void onSuccess(int msgId, Object obj, RequestContext context) {
                VIULogger.water(9, TAG, "cmd " + request.first + " answered");
            }

            @Override
            public void onTimeout(RequestContext context) {
                VIULogger.water(6, TAG, "cmd " + request.first + " timeout");
            }
        });
    }

    @Override
    public void setAudioMute(boolean mute) {
        DataCenter.getInstance().getAudioState().setAudioMuted(mute);
    }

    @Override
    public void disableInputMouseAndKeyBoard(boolean disable) {
        DataCenter.getInstance().getAppData().setDisableInputDevices(disable);
    }

    @Override
    public void setOnErrorListener(OnPlayErrorListener listener) {
        // Each setter replaces the earlier listener, and a null one unregisters it.
        APPListenerHelper.getInstance().errorListener = listener;
    }

    @Override
    public void setOnStatusListener(OnPlayStatusListener listener) {
        APPListenerHelper.getInstance().statusListener = listener;
    }

    @Override
    public void setOnStatusExListener(OnPlayStatusExListener listener) {
        APPListenerHelper.getInstance().statusExListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPlayPreparedListener listener) {
        APPListenerHelper.getInstance().preparedListener = listener;
    }

    @Override
    public void setOnPermissionCallback(OnPermissionListener listener) {
        APPListenerHelper.getInstance().permissionListener = listener;
    }

    @Override
    public void setOnForceQuitListener(OnForceQuitListener listener) {
        APPListenerHelper.getInstance().forceQuitListener = listener;
    }

    @Override
    public boolean sendGameData(byte[] data) {
        // The stream player's input channel answers, and its result is returned as is.
        return StreamPlayer.getInstance().getInputChannel().sendGameData(data);
    }

    @Override
    public void setOnMessageListener(OnMessageListener listener) {
        APPListenerHelper.getInstance().messageListener = listener;
    }
}

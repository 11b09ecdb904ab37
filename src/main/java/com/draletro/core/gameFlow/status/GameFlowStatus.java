/*
 * Drives the launch stage of the game flow. On entry it registers for ACC channel messages and two
 * events, sends a launch or relaunch request and arms an allocation timeout, then waits for device
 * status pushes. Status message 17 moves the flow on: types 1, 4 and 5 store the allocated stream
 * settings and addresses in DataCenter and go to startGsmAndLs or waitingStartGame, type 2 starts
 * queue-rank polling, and type 11 rearms the allocation timeout. Request callbacks, timeout keys
 * and launch flags are shared by these paths, so each sender first drops its own previous
 * callback. onExit undoes the three registrations from onEnter and clears the cached launch
 * identifiers.
 */
package com.draletro.core.gameFlow.status;

import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.draletro.core.api.APIFactory;
import com.draletro.core.common.log.LogHelper;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutConstants;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.AddressUseStatus;
import com.draletro.core.datacenter.entity.DomainParseEntity;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.eventsystem.EventManager;
import com.draletro.core.eventsystem.TokenInvalidEvent;
import com.draletro.core.eventsystem.WebsocketOpenedEvent;
import com.draletro.core.gameFlow.BaseGameFlow;
import com.draletro.core.gameFlow.GameFlowCode;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.helper.ProxyCreator;
import com.draletro.core.network.NetworkManager;
import com.draletro.core.network.NetworkMessages;
import com.draletro.core.network.api.NetworkApi;
import com.draletro.core.network.api.RequestContext;
import com.draletro.core.network.api.RequestIds;
import com.draletro.core.utils.DisplayUtils;
import com.draletro.core.utils.SessionUtils;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.manager.PlayManager;
import com.draletro.play.utils.ReportHelper;
import com.telderex.micro.proto.ByteBlob;
import com.telderex.micro.proto.DetailedRecord;
import com.telderex.micro.proto.DeviceStatus;
import com.telderex.micro.proto.ErrorInfo;
import com.telderex.micro.proto.FourCounters;
import com.telderex.micro.proto.ItemInfo;
import com.telderex.micro.proto.ThreeIntMessage;
import com.telderex.micro.proto.Wrapper;

import org.greenrobot.eventbus.Subscribe;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GameFlowStatus extends BaseGameFlow implements NetworkMessages.Listener {

    /**
     * Callback of the pending launch or relaunch request; it is non-null only while one is
     * registered, and stopLaunchGame unregisters and clears it.
     */
    public NetworkMessages.Callback launchCallback;
    /**
     * Callback of the latest queue-rank request; each poll replaces it after cancelQueueRankReq
     * has dropped the old one.
     */
    public NetworkMessages.Callback queueRankCallback;
    /**
     * Callback of the pending exit request sent by requestRelease; cancelReleaseReq clears it.
     */
    public NetworkMessages.Callback exitCallback;
    /**
     * Current queue poll interval in seconds, where 0 means no polling is scheduled;
     * stopPollQueueInfo resets it to 0 so the next startRankPeriod call is not skipped as a
     * repeat.
     */
    private int rankPeriod = 0;
    /**
     * Set from the IS_RALLOCETYPE extra in onEnter; it picks the realloc report codes and the
     * startGsmAndLs transition after allocation.
     */
    public boolean isRealloc = false;

    /**
     * Makes requestLaunch send the relaunch request instead of the first launch; it is cleared
     * when a relaunch is refused, so the retry falls back to a normal launch.
     */
    public boolean isReLaunch = false;
    /**
     * True from sending a launch or relaunch request until its success or timeout callback runs;
     * the WebsocketOpenedEvent handler reads it so it does not send a second request.
     */
    public boolean launchRequesting = false;
    // 游戏是否已启动
    public boolean launched = false;
    /**
     * Stream description sent with the launch request; it is built once, reused by retries, and
     * cleared by onExit.
     */
    public String streamInfo = null;
    /**
     * Request id of the relaunch request; it is generated once, reused by retries, and reset to
     * empty by onExit.
     */
    public String sessionId = "";
    /**
     * Set at the end of onEnter, after the launch request is sent; allocation and prepare reports
     * pass it as their start time.
     */
    public long startTime = 0L;

    /**
     * 处理 ACC 通道上的设备状态通知
     *
     * @param channel
     * @param msgId
     * @param extra
     * @param obj
     */
    @Override
    public void onMessage(NetworkApi.ChannelType channel, int msgId, String extra, Object obj) {
        // Only status message 17 is handled. Page url and referrer are stored whenever metadata is
        // present, and a non-empty page url is also saved as the session.
        if (msgId == 17) {
            DeviceStatus deviceStatus = (DeviceStatus) obj;
            if (deviceStatus.metadata!= null){
                DataCenter.getInstance().getStreamState().setPageUrl(deviceStatus.metadata.pageUrl);
                DataCenter.getInstance().getStreamState().setReferrer(deviceStatus.metadata.referrer);

                if (!TextUtils.isEmpty(deviceStatus.metadata.pageUrl)){
                    SessionUtils.saveSession(deviceStatus.metadata.pageUrl);
                }
            }

            // Types 1, 4 and 5 share the allocation-success path, 2 is queuing and 11 is prepare;
            // any other type is ignored.
            switch (deviceStatus.type) {
                case 1:
                case 4:
                case 5:
                    //分配成功
                    ReportCode code = ReportCode.CODE_NOTIFY_GAME_STATUS_ALLOC_LS;
                    LogHelper.log("AREA: receive alloc success notify:" + code.reportCode());
                    LogHelper.flush();
                    //取消分配超时
                    cancelAllocateTimeOut();
                    DataCenter.getInstance().getStreamState().setAttributesId(deviceStatus.metadata.extra);
                    DataCenter.getInstance().getStreamState().setOsVersion(deviceStatus.metadata.osVersion);
                    DataCenter.getInstance().getStreamState().setChannel(deviceStatus.metadata.channel);
                    if (deviceStatus.items!=null){
                        DataCenter.getInstance().getStreamState().setSessionIdentifier(deviceStatus.items.description);
                    }
                    DataCenter.getInstance().getStreamState().setTimestampMs(deviceStatus.metadata.timestampMs);
                    DataCenter.getInstance().getStreamState().setStreamInfos(ProxyCreator.toList(deviceStatus.metadata.segments));
                    DataCenter.getInstance().getStreamState().setDeviceModel(deviceStatus.metadata.deviceModel);
                    DataCenter.getInstance().getStreamState().setWeight(deviceStatus.weight);
                    DataCenter.getInstance().getStreamState().setDurationMs(deviceStatus.metadata.durationMs);
                    DataCenter.getInstance().getStreamState().setUserId(deviceStatus.metadata.userId);
                    // A zero level or zero flags value keeps the current runtime config value; any
                    // other value replaces it.
                    if (deviceStatus.extras.level != 0){
                        DataCenter.getInstance().getRuntimeConfig().setStreamType(deviceStatus.extras.level);
                    }
                    VIULogger.water(9, logTag(), "streamType: "+ deviceStatus.extras.level);
                    if (deviceStatus.extras.flags != 0){
                        DataCenter.getInstance().getRuntimeConfig().setTransportMode(deviceStatus.extras.flags);
                    }
                    // The address list is rebuilt before the codec checks, so the addresses are
                    // stored even when the method returns early below.
                    handleAllocResource(deviceStatus);

                    ThreeIntMessage attributes = deviceStatus.attributes;
                    if (attributes != null){
                        // Mouse and keyboard input is blocked only when both fields equal 1.
                        if (attributes.second == 1){
                            if (attributes.first == 1){
                                //点击屏蔽鼠标键盘
                                APIFactory.createILightPlay().disableInputMouseAndKeyBoard(true);
                            }
                        }
                    }

                    // With networkType 0 handling stops here after one report: the launch
                    // callback, queue polling and the flow state are left as they are.
                    if (deviceStatus.metadata != null && deviceStatus.metadata.networkType == 0) {
                        AppReporter.getInstance().report(ReportCode.CODE_NOTIFY_GAME_STATUS_ALLOC_GFE, DisplayUtils.toLogString(deviceStatus.toString()));
                        return;
                    }
                    // preferHardware forces hardware decoding; otherwise extras.mode 1 selects it.
                    // The lowLatency check below can still switch it on.
                    if (DataCenter.getInstance().getRuntimeConfig().preferHardware){
                        DataCenter.getInstance().getStreamState().setHwCodec(true);
                    }else {
                        DataCenter.getInstance().getStreamState().setHwCodec(deviceStatus.extras.mode == 1);
                    }

                    // The fps can only be lowered here: with maxFps 60, a type of 30 sets 30,
                    // while 0 or 90 leaves the current value.
                    if(deviceStatus.extras.type != 0 && deviceStatus.extras.type < DataCenter.getInstance().getFpsConfig().maxFps){
                        VIULogger.water(4, logTag(), "fps limit ,use be fps: " + deviceStatus.extras.type);
                        DataCenter.getInstance().getFpsConfig().setFps(deviceStatus.extras.type);
                    }

                    if (DataCenter.getInstance().getDeviceInfo().lowLatency){
                        DataCenter.getInstance().getStreamState().setHwCodec(true);
                    }
                    DataCenter.getInstance().getStreamState().setStatus(deviceStatus.metadata.status);
                    DataCenter.getInstance().getRuntimeConfig().setIslandStatusVisible(deviceStatus.metadata.status == 1);

                    // Which report is sent depends on the h265 flag already in the stream state;
                    // the new mode appears only in the message text.
                    if (DataCenter.getInstance().getStreamState().h265){
                        AppReporter.getInstance().report(ReportCode.CODE_NOTIFY_CODEC_H265, deviceStatus.extras.mode+" Client:"+ DataCenter.getInstance().getClientInfo().clientSupport);
                    }else{
                        AppReporter.getInstance().report(ReportCode.CODE_NOTIFY_CODEC_H264, deviceStatus.extras.mode+" Client:"+ DataCenter.getInstance().getClientInfo().clientSupport);
                    }

                    //返回 be 的编解吗，client播放不兼容报错上报
                    if (deviceStatus.extras.mode == 1) {
                        // Mode 1 with clientSupport 0 is reported and ends handling before
                        // cancelAllocation and the state change. Mode 0 with clientSupport 1 below
                        // is only reported, and handling goes on.
                        if (DataCenter.getInstance().getClientInfo().clientSupport == 0){
                            AppReporter.getInstance().report(ReportCode.CODE_PLAYER_NOT_SUPPORT_ERROR, deviceStatus.extras.mode+" Client:"+ DataCenter.getInstance().getClientInfo().clientSupport);
                            return;
                        }
                    }
                    if (deviceStatus.extras.mode == 0){
                        if (DataCenter.getInstance().getClientInfo().clientSupport == 1){
                            AppReporter.getInstance().report(ReportCode.CODE_PLAYER_SUPPORT_ERROR, deviceStatus.extras.mode+" Client:"+ DataCenter.getInstance().getClientInfo().clientSupport);
                        }
                    }
                    //取消分配超时和启动请求
                    cancelAllocation();
                    //停止排队轮询
                    stopQueuePolling();
                    //退出排队状态
                    if (DataCenter.getInstance().getAudioState().noiseSuppress){
                        // noiseSuppress works as the in-queue flag: the type 2 branch sets it on
                        // its first report, and clearing it here means the queue-out report is
                        // sent once per queue stay.
                        DataCenter.getInstance().getAudioState().noiseSuppress = false;
                        AppReporter.getInstance().reportOnly(ReportCode.CODE_NOTIFY_GAME_STATUS_QUEUE_OUT);
                    }
                    //上报分配成功
                    if (isRealloc) {
                        // A realloc reports with startTime and goes straight to startGsmAndLs. A
                        // first allocation reports twice, once with retryFlag and once with the
                        // flowSessionId as JSON, then waits for the game start.
                        AppReporter.getInstance().report(ReportCode.CODE_REALLOC_NOTIFY_GAME_STATUS_ALLOC_LS, DisplayUtils.toLogString(deviceStatus.toString()), 0, 0,"",startTime);

                        //go to state startGsmAndLs
                        goToState(GameFlowCode.startGsmAndLs);
                    } else {
                        AppReporter.getInstance().report(code, DisplayUtils.toLogString(deviceStatus.toString()), DataCenter.getInstance().getStreamState().retryFlag, 0,"",startTime);
                        try {
                            AppReporter.getInstance().report(code, DisplayUtils.toLogString(deviceStatus.toString()), new JSONObject().put("flowSessionId", DataCenter.getInstance().getStreamState().flowSessionId).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // go to waitingStartGame
                        goToState(GameFlowCode.waitingStartGame);
                        // Listeners hear that play is prepared only on the first-allocation path,
                        // after the state change.
                        APPListenerHelper.getInstance().dispatchOnPlayPreparedListener();
                    }
                    //上报会话身份: the session's user id, flow id and area type (2058)
                    try {
                        // A JSONException while building the object is only printed, so only this
                        // one report is lost.
                        AppReporter.getInstance().report(ReportCode.CODE_NOTIFY_SESSION_IDENTITY, new JSONObject()
                                .put("uuid", deviceStatus.metadata.userId)
                                .put("flowid", DataCenter.getInstance().getSession().getFlowId())
                                .put("areaType", DataCenter.getInstance().getSession().getAreaType()).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    ReportCode codeQueue = ReportCode.CODE_NOTIFY_GAME_STATUS_QUEUING;
                    LogHelper.log("AREA: receive alloc queuing notify:" + codeQueue.reportCode());
                    //排队
                    if (!DataCenter.getInstance().getAudioState().noiseSuppress) {
                        // The queuing report goes out only on the first type 2 notice of a queue
                        // stay; later notices only refresh the rank.
                        DataCenter.getInstance().getAudioState().noiseSuppress = true;
                        AppReporter.getInstance().report(codeQueue, DisplayUtils.toLogString(deviceStatus.toString()), deviceStatus.retryCount, deviceStatus.maxRetries,"",0L);
                    }
                    // One rank request is sent at once. onQueuingNotify then drops the launch
                    // callback and allocation deadline and sets polling to every 15 seconds,
                    // unless it already runs at 15.
                    requestQueueRank();
                    onQueuingNotify();
                    break;
                case 11:
                    //分配准备中，无法启动，开始等待
                    ReportCode codePrepare = ReportCode.CODE_NOTIFY_GAME_STATUS_ALLOC_PREPARE;
                    LogHelper.log("AREA: receive alloc prepare notify:" + codePrepare.reportCode());
                    // Prepare reports are skipped during a realloc.
                    if (!isRealloc){
                        AppReporter.getInstance().report(codePrepare, DisplayUtils.toLogString(deviceStatus.toString()), 0, 0,"",startTime);
                    }
                    // The timeout is armed only if none is pending, so an existing deadline is
                    // kept. Queue polling stops and the queue flag is cleared, as on success.
                    startAllocateTimeOut();
                    stopQueuePolling();
                    if (DataCenter.getInstance().getAudioState().noiseSuppress){
                        DataCenter.getInstance().getAudioState().noiseSuppress = false;
                        AppReporter.getInstance().reportOnly(ReportCode.CODE_NOTIFY_GAME_STATUS_QUEUE_OUT);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 释放游戏对局
     *
     * @param code 释放原因
     */
    public void requestRelease(int code, boolean autoRePrepare) {
        // Any earlier exit callback is dropped first, so only the latest release acts on a
        // response.
        cancelReleaseReq();
        // An exit request is sent only after a launch response set launched; otherwise only the
        // optional re-prepare runs.
        if (launched) {
            exitCallback = new NetworkMessages.Callback() {
                @Override
                public void onSuccess(int msgId, Object obj, RequestContext context) {
                    // launched is cleared only on success; after a timeout it stays true while the
                    // flow may still re-prepare.
                    launched = false;
                    if (autoRePrepare) {
                        goToState(GameFlowCode.rePrepareArea);
                    }
                }

                @Override
                public void onTimeout(RequestContext context) {
                    //失败后重新开始
                    if (NetworkManager.getInstance().isConnected(NetworkApi.ChannelType.ACC)){
                        AppReporter.getInstance().report(ReportCode.CODE_RELEASE_BE_EXIT_REQ_TIMEOUT, "WebSocket is Connected");
                    }else{
                        AppReporter.getInstance().report(ReportCode.CODE_RELEASE_BE_EXIT_REQ_FAIL, "WebSocket not Connected");
                    }

                    if (autoRePrepare) {
                        goToState(GameFlowCode.rePrepareArea);
                    }
                }
            };
            String requestId = RequestIds.nextId();
            // code is the release reason from the caller, for example the response timestamp
            // passed by onOtherGameRunning.
            ByteBlob request = ProxyCreator.createExitGameRequest(requestId, code);
            NetworkManager.getInstance().sendRequestWithFlag(requestId, 9, MessageNano.toByteArray(request), exitCallback, NetworkApi.SEND_OPTION);
        } else {
            // 未进行Prepare，直接逻辑上退出
            if (autoRePrepare) {
                goToState(GameFlowCode.rePrepareArea);
            }
        }
    }


    @Override
    public void dumpState() {
        // Logs the runtime config under a fixed tag.
        VIULogger.water(9, "GameStatus_allocResourc", DataCenter.getInstance().getRuntimeConfig().toString());
    }

    @Override
    public void onEnter() {
        // The extra is read as a Boolean. When it is absent, isRealloc keeps its previous value,
        // while isReLaunch is set to false.
        Object object = getExtra("IS_RALLOCETYPE");
        boolean realloc;
        if (object != null){
            realloc = (Boolean) object;
            isRealloc = realloc;
        }else{
            realloc = false;
        }

        isReLaunch = realloc;
        // The listeners are registered before beginLaunch, so status pushes and events that answer
        // the launch request reach this state.
        NetworkManager.getInstance().register(NetworkApi.ChannelType.ACC, this);
        EventManager.getInstance().register(TokenInvalidEvent.class, this);
        EventManager.getInstance().register(WebsocketOpenedEvent.class, this);
        PlayManager.getInstance().setConfig(PlayConfig.get().getPlayMode());
        //触发运行
        beginLaunch();
        // startTime is taken after the launch request has been sent.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onExit() {
        // Stops the allocation deadline, queue polling, and the launch, rank and exit callbacks
        // before the listeners are unregistered.
        cancelAllocation();
        stopQueuePolling();
        cancelReleaseReq();
        NetworkManager.getInstance().unregister(NetworkApi.ChannelType.ACC, this);
        EventManager.getInstance().unregister(TokenInvalidEvent.class, this);
        EventManager.getInstance().unregister(WebsocketOpenedEvent.class, this);
        // Clearing these makes the next onEnter build a new stream info and relaunch id instead of
        // reusing the old ones.
        streamInfo = null;
        sessionId = "";
    }

    /**
     * No per-tick work is done; progress comes only from messages, events and timeouts.
     */
    @Override
    public void onTick(long tick) {

    }

    /**
     * Starts a launch attempt: it ends queue polling and any exit request, arms the allocation
     * deadline if none is pending, then sends a launch or relaunch. onEnter calls it, and so does
     * a reopened websocket.
     */
    public void beginLaunch() {
        VIULogger.water(4, logTag(), "beginLaunch");
        stopQueuePolling();
        cancelReleaseReq();
        startAllocateTimeOut();

        requestLaunch();
    }

    /**
     * On a queuing notice, the launch callback and allocation deadline are dropped and rank
     * polling starts at 15 seconds; later rank responses may change that interval.
     */
    public void onQueuingNotify() {
        cancelAllocation();
        startRankPeriod(15);
    }

    /**
     * It checks for a pending timeout first, so it logs and cancels only when one exists.
     */
    public void cancelAllocateTimeOut() {
        if (TimeoutManager.getInstance().hasTimeout(TimeoutConstants.ALLOCATE_KEY)) {
            VIULogger.water(9, logTag(), "cancelAllocateTimeOut");
            TimeoutManager.getInstance().cancelTimeout(TimeoutConstants.ALLOCATE_KEY);
        }
    }

    /**
     * Called when the launch attempt has been settled by allocation or queuing, and from onExit.
     */
    public void cancelAllocation() {
        //取消分配超时、取消启动请求
        cancelAllocateTimeOut();
        stopLaunchGame();
    }

    public void stopQueuePolling() {
        stopPollQueueInfo();
    }

    /**
     * Removes the exit callback from the ACC channel and clears it; it does nothing when no
     * release is pending.
     */
    public void cancelReleaseReq() {
        if (exitCallback != null) {
            NetworkManager.getInstance().unregister(NetworkApi.ChannelType.ACC, exitCallback);
            exitCallback = null;
        }
    }

    /**
     * startRankPeriod and stopPollQueueInfo both get their key here, built from the class name
     * plus "poll", so they address the same timer.
     */
    public String getPollTimeoutKey() {
        return TimeoutConstants.buildKey(GameFlowStatus.class.getName() + "poll");
    }

    /**
     * isReLaunch picks the request. Both launch callbacks call back here on timeout, so a retry
     * follows the flag as it is at that moment.
     */
    public void requestLaunch() {
        if (!isReLaunch) {
            requestLaunchGame();
        } else {
            requestReLaunchGame();
        }
    }

    @Subscribe
    public void onEvent(TokenInvalidEvent event) {
        // The remaining token retries are kept in the audio state's volume level. With 2 left, it
        // becomes 1 and the flow re-prepares; at 0 or below the final failure is reported and the
        // state does not change.
        int retry = DataCenter.getInstance().getAudioState().getVolumeLevel();
        if (retry <= 0) {
            AppReporter.getInstance().report(ReportCode.CODE_APLY_AREA_FINAL_FAIL, ReportCode.CODE_WEBSOCKET_CLOSE_TOKENVALID.reportCode() + " onWebsockectTokenInvalid retry three times!");
            return;
        }
        DataCenter.getInstance().getAudioState().setVolumeLevel(retry - 1);
        VIULogger.water(9, logTag(), "on onWebsockectTokenInvalid event");
        AppReporter.getInstance().reportOnly(ReportCode.CODE_WEBSOCKET_CLOSE_TOKENVALID);
        goToState(GameFlowCode.rePrepareArea);
    }

    @Subscribe
    public void onEvent(WebsocketOpenedEvent event) {
        VIULogger.water(9, logTag(), "on onWebsocketOpened event");
        // A reopened socket restarts the launch only when no request is in flight; a pending one
        // is left to answer or time out.
        if (!launchRequesting) {
            beginLaunch();
        }
    }

    /**
     * Sends the first-time launch request after dropping any previous launch callback.
     */
    public void requestLaunchGame() {
        VIULogger.water(8, logTag(), "requestLaunchGame()");
        stopLaunchGame();
        launchCallback = new NetworkMessages.Callback() {
            @Override
            public void onSuccess(int msgId, Object obj, RequestContext context) {
                // Any response clears launchRequesting and sets launched, so a later
                // requestRelease sends an exit request.
                launchRequesting = false;
                launched = true;
                DetailedRecord response = (DetailedRecord) obj;
                ErrorInfo error = response.payload;
                int retryCount = error.retryCount;
                // Code 0 records launch success; the allocation timeout reads that flag to choose
                // between its launch-failed and plain timeout reports.
                if (error.code == 0) {
                    //启动成功，记录并上报
                    DataCenter.getInstance().getStreamState().setLaunchSucceeded(true);
                    ReportCode launchSuccess = ReportCode.CODE_REQ_LAUNCH_GAME_SUCC;
                    LogHelper.log("AREA: receive launch game:" + launchSuccess.reportCode());
                    AppReporter.getInstance().report(launchSuccess, "deviceInfo:"+DisplayUtils.formatDeviceInfo(DataCenter.getInstance().getRuntimeConfig().deviceInfo)+",rspBody:"+DisplayUtils.toLogString(response.toString()),0, 0,"",context.sendTime);

                } else {
                    // the refusal ended the session (NetworkManager reported it as an error): no timeout, no retry
                    cancelAllocation();
                }
                // The label and the detail's user id are stored whether the code is 0 or not.
                String strLable=response.label;
                DataCenter.getInstance().getStreamState().setLabel(strLable);
                if (null != response.detail) {
                    DataCenter.getInstance().getStreamState().setUserId(response.detail.userId);
                }
                // The error's retryCount is compared with the other-game-running report code; on a
                // match the running game is released with auto re-prepare.
                if (retryCount == ReportCode.CODE_RSP_LAUNCH_GAME_OTHER_GAME_RUNNING.reportCode()) {
                    GameFlowStatus.this.onOtherGameRunning(response);
                }
            }

            @Override
            public void onTimeout(RequestContext context) {
                VIULogger.water(8, logTag(), "requestLaunchGame()");
                // A timed-out launch clears launchRequesting and the success flag, reports
                // according to the socket state, then retries at once through requestLaunch.
                launchRequesting = false;
                DataCenter.getInstance().getStreamState().setLaunchSucceeded(false);
                if (NetworkManager.getInstance().isConnected(NetworkApi.ChannelType.ACC)){
                    AppReporter.getInstance().report(ReportCode.CODE_RSP_LAUNCH_GAME_SEND_TIMEOUT, "WebSocket is Connected");
                }else{
                    AppReporter.getInstance().report(ReportCode.CODE_REQ_LAUNCH_GAME_SEND_FAILED, "WebSocket not Connected");
                }

                GameFlowStatus.this.requestLaunch();

            }
        };
        String requestId = RequestIds.nextId();
        // The stream info is built only when empty, so retries send the same string.
        if (TextUtils.isEmpty(streamInfo)) {
            streamInfo = ProxyCreator.buildStreamInfo(true);
        }
        ByteBlob request = ProxyCreator.createLaunchGameRequest(requestId, streamInfo);
        // Set before sending, so a WebsocketOpenedEvent handled from here on does not start
        // another launch.
        launchRequesting = true;
        LogHelper.log("AREA: send launch game");
        VIULogger.water(9, logTag(), "send CGReqLaunchGame StreamInfo:" + streamInfo);
        // The message id comes from the request's first field.
        NetworkManager.getInstance().sendRequest(requestId, request.first, MessageNano.toByteArray(request), launchCallback);
    }

    /**
     * Sends the relaunch request after dropping any previous launch callback.
     */
    public void requestReLaunchGame() {
        VIULogger.water(8, logTag(), "requestReLaunchGame()");
        stopLaunchGame();
        launchCallback = new NetworkMessages.Callback() {
            @Override
            public void onSuccess(int msgId, Object obj, RequestContext context) {
                launchRequesting = false;
                Wrapper wrapper = (Wrapper) obj;
                // A non-zero code turns this state into a normal launch: isReLaunch is cleared, so
                // requestLaunch sends requestLaunchGame.
                if (wrapper.body.code != 0) {
                    isReLaunch = false;
                    GameFlowStatus.this.requestLaunch();
                } else {
                    // launched is set only when the relaunch is accepted.
                    launched = true;
                }
            }

            @Override
            public void onTimeout(RequestContext context) {
                launchRequesting = false;
                VIULogger.water(8, logTag(), "requestReLaunchGame()");
                if (NetworkManager.getInstance().isConnected(NetworkApi.ChannelType.ACC)){
                    AppReporter.getInstance().report(ReportCode.CODE_RELAUNCH_GAME_SEND_TIMEOUT, "WebSocket is Connected");
                }else{
                    AppReporter.getInstance().report(ReportCode.CODE_RELAUNCH_GAME_SEND_FAIL, "WebSocket not Connected");
                }
                GameFlowStatus.this.requestLaunch();
            }
        };
        // The same id serves as the request id for every relaunch retry; a new one is made only
        // after onExit clears it.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = RequestIds.nextId();
        }
        ByteBlob request = ProxyCreator.createRelaunchGameRequest(sessionId);
        launchRequesting = true;
        NetworkManager.getInstance().sendRequest(sessionId, request.first, MessageNano.toByteArray(request), launchCallback);
    }


    public void startAllocateTimeOut() {
        // Armed only when no deadline is pending, so repeated beginLaunch calls keep the first
        // deadline.
        if (!TimeoutManager.getInstance().hasTimeout(TimeoutConstants.ALLOCATE_KEY)) {
            VIULogger.water(4, logTag(), "startAllocateTimeOut");
            TimeoutManager.getInstance().startTimeout(TimeoutConstants.ALLOCATE_KEY, TimeoutConstants.ALLOCATE_DELAY, new TimeoutCallback() {
                @Override
                public void onTimeout(String key, long ignore) {
                    //按当前状态上报分配超时原因
                    if (isRealloc) {
                        AppReporter.getInstance().reportOnly(ReportCode.CODE_NOTIFY_GAME_STATUS_REALLOC_TIMEOUT);
                    } else {
                        if (!DataCenter.getInstance().getStreamState().isWebSocketConnected()){
                            AppReporter.getInstance().reportOnly(ReportCode.CODE_NOTIFY_GAME_STATUS_ALLOC_TIMEOUT_NOT_CONNECT);
                        }else{
                            if (!DataCenter.getInstance().getStreamState().isLaunchSucceeded()){
                                AppReporter.getInstance().reportOnly(ReportCode.CODE_NOTIFY_GAME_STATUS_ALLOC_TIMEOUT_LAUNCH_FAILED);
                            }else{
                                AppReporter.getInstance().reportOnly(ReportCode.CODE_NOTIFY_GAME_STATUS_ALLOC_TIMEOUT);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Unregisters the launch callback from the ACC channel and clears the field; it does nothing
     * when none is set.
     */
    public void stopLaunchGame() {
        if (null != launchCallback) {
            VIULogger.water(8, logTag(), "stopLaunchGame()");
            NetworkManager.getInstance().unregister(NetworkApi.ChannelType.ACC, launchCallback);
            launchCallback = null;
        }
    }


    /**
     * Sends one rank request; the poll timer calls this again each time it fires.
     */
    private void requestQueueRank() {
        //cancel the pending request before sending a new one.
        cancelQueueRankReq();

        queueRankCallback = new NetworkMessages.Callback() {
            @Override
            public void onSuccess(int msgId, Object obj, RequestContext context) {
                FourCounters response = (FourCounters) obj;

                VIULogger.water(8, logTag(), "ReqLaunchRank received ,errcode:" + response.payload.code + ",info rank:" + response.second + ",total:" + response.third + ",ewtime:" + response.fourth+",response:"+DisplayUtils.toLogString(response.toString()));
                // The interval changes only when the code is 0, the rank is not negative and first
                // is positive; for example, first 10 switches polling to every 10 seconds, and
                // rank, total and time are reported. Otherwise the current interval stays.
                if (response.payload.code == 0 && response.second >= 0 && response.first > 0){
                    startRankPeriod(response.first);
                    ReportHelper.reportRank(response.second,response.third,response.fourth);
                }
            }

            @Override
            public void onTimeout(RequestContext context) {
                // A timeout only reports; the next request still comes from the poll timer.
                VIULogger.water(6, logTag(), "ReqLaunchRank timeout");
                if (NetworkManager.getInstance().isConnected(NetworkApi.ChannelType.ACC)){
                    AppReporter.getInstance().report(ReportCode.CODE_QUEUE_INFO_REQ_TIMEOUT, "WebSocket is Connected");
                }else{
                    AppReporter.getInstance().report(ReportCode.CODE_QUEUE_INFO_REQ_FAILED, "WebSocket not Connected");
                }

            }
        };

        String requestId = RequestIds.nextId();
        ByteBlob request = ProxyCreator.createLaunchRankRequest(requestId);
        NetworkManager.getInstance().sendRequest(requestId, 21, MessageNano.toByteArray(request), queueRankCallback);
    }

    private void cancelQueueRankReq() {
        if (null != queueRankCallback) {
            VIULogger.water(8, logTag(), "cancelGameQueueRankReq()");
            NetworkManager.getInstance().unregister(NetworkApi.ChannelType.ACC, queueRankCallback);
            queueRankCallback = null;
        }
    }

    private void startRankPeriod(int period) {
        // A repeat of the current period returns at once, so rank responses do not restart the
        // timer. The period is in seconds: 15 gives 15000 ms.
        if (rankPeriod == period) {
            return;
        }
        VIULogger.water(8, logTag(), "startReqRankPeriod, period:" + period);
        rankPeriod = period;
        TimeoutManager.getInstance().startTimeout(getPollTimeoutKey(), rankPeriod * 1000, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String key, long tick) {
                requestQueueRank();
            }
        });
    }

    private void stopPollQueueInfo() {
        // Besides cancelling the timer, it drops an outstanding rank callback and resets
        // rankPeriod to 0.
        cancelQueueRankReq();
        if (TimeoutManager.getInstance().hasTimeout(getPollTimeoutKey())) {
            VIULogger.water(8, logTag(), "stopPollQueueInfo");
            TimeoutManager.getInstance().cancelTimeout(getPollTimeoutKey());
        }
        rankPeriod = 0;
    }

    public static void handleAllocResource(DeviceStatus deviceStatus) {
        // Rebuilds the domain list. After clearing it, the primary entry from the metadata session
        // id and title is added with tpaFlag true, ahead of one entry per events item with the
        // flag false.
        if (DataCenter.getInstance().getStreamState().getDomainEntities()  != null && DataCenter.getInstance().getStreamState().getDomainEntities().size() > 0){
            DataCenter.getInstance().getStreamState().clearDomainEntities();
        }
        if(deviceStatus.metadata != null){
            // The metadata bitrate is multiplied by 100, so 40 is stored as 4000.
            DataCenter.getInstance().getStreamState().setBitrate(deviceStatus.metadata.bitrate*100);
            addAddressEntry(deviceStatus.metadata.sessionId, deviceStatus.metadata.title,true);
        }

        ItemInfo[] items = deviceStatus.metadata.events;
        if (items == null || items.length == 0) {
            // An empty event list is only logged.
            VIULogger.water(9, "GameStatus_allocResource", "spareResourceAddress empty");
        }
        for (int i = 0; i < items.length; i++) {
            ItemInfo item = items[i];
            addAddressEntry(item.key, item.value,false);
        }

    }

    /**
     * Builds one entry holding three status objects in the order domain, ipv6, ipv4, appends it to
     * the stream state's list (creating the list if absent), and writes the list back.
     */
    private static void addAddressEntry(String domain, String ip,boolean tpaFlag) {
        DomainParseEntity domainParseEntity = new DomainParseEntity();
        CopyOnWriteArrayList<AddressUseStatus> addressUseStatuses = new CopyOnWriteArrayList<>();
        AddressUseStatus domainIns = new AddressUseStatus();
        domainIns.setConnectType(AddressUseStatus.ConnectType.domain);
        AddressUseStatus ipv6Ins = new AddressUseStatus();
        ipv6Ins.setConnectType(AddressUseStatus.ConnectType.ipv6);
        AddressUseStatus ip4Ins = new AddressUseStatus();
        ip4Ins.setConnectType(AddressUseStatus.ConnectType.ipv4);

        // Each address is set only when its string is not empty; the domain-typed object gets no
        // address here.
        if (!TextUtils.isEmpty(domain)) {
            ip4Ins.setAddress(domain);
        }
        // For the primary entry, ipv4Open false is reported.
        if (!DataCenter.getInstance().getRuntimeConfig().ipv4Open && tpaFlag ){
            AppReporter.getInstance().reportOnly(ReportCode.CODE_IPV4_NOT_OPEN_PRIORITY);
        }

        if (!TextUtils.isEmpty(ip)) {
            ipv6Ins.setAddress(ip);
            //current get IPV4 notice IPV6 off
            if (!DataCenter.getInstance().getRuntimeConfig().ipv4Open){
                ipv6Ins.setDisable(true);
            }
        }else {
            // A primary entry with no ip while ipv4Open is true is reported as missing addresses.
            if (tpaFlag && DataCenter.getInstance().getRuntimeConfig().ipv4Open ){
                AppReporter.getInstance().reportOnly(ReportCode.CODE_IPV4_IPV6_NOT_EXIST);
            }
        }
        addressUseStatuses.add(domainIns);
        addressUseStatuses.add(ipv6Ins);
        addressUseStatuses.add(ip4Ins);
        domainParseEntity.setAddressUseStatuses(addressUseStatuses);
        CopyOnWriteArrayList<DomainParseEntity> domainEntities = DataCenter.getInstance().getStreamState().getDomainEntities();
        if (domainEntities == null){
            domainEntities = new CopyOnWriteArrayList<>();
        }
        domainEntities.add(domainParseEntity);
        DataCenter.getInstance().getStreamState().setDomainEntities(domainEntities);
    }

    public void onOtherGameRunning(DetailedRecord gameLaunchRsp) {
        // The response timestamp is cast to int to serve as the release code, keeping its low 32
        // bits; auto re-prepare is requested.
        requestRelease((int) gameLaunchRsp.timestamp, true);
    }
}

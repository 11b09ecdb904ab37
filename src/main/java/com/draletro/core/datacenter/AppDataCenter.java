/*
 * Holds the host app's parameters for a session: credentials and signing data from initialize and
 * setTicket, device and orientation info, play-mode flags, stream protocol choices and many input
 * and display switches. Values are set through logging setters and read back by getters or public
 * fields. initialize must run first: it fills the play-mode bit map that getSupportModeFlags
 * reads, derives gameType and streamProtocol from PlayConfig, and records orientation.
 * resolveStreamProtocol merges the back-end value, the local value and adapter availability into
 * one protocol number, and reset clears only part of the state between sessions.
 */
package com.draletro.core.datacenter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.draletro.adapter.contract.AdapterContract;
import com.draletro.core.api.ReportParams;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.entity.ScanCodeEntity;
import com.draletro.play.api.GameType;
import com.draletro.play.api.PlayMode;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.config.PlayConfig;
import com.telderex.micro.proto.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * App端数据类，存放App端参数，及通信时服务来源参数
 */
public class AppDataCenter {
    public boolean tryH264;
    public boolean reservedFlagJ;
    public boolean ipV6Priority;
    public Context appContext;
    private boolean nativeFullScreen;
    public long wallPaperId;
    public boolean isH265;
    public ScanCodeEntity scanCodeEntity;
    public boolean hideParentView;
    public long entryUuid;
    public List<KeyValue> gameTypeEntries;
    public boolean noFreeVPad;
    public String appId = "";
    public String sign;
    private int rSetId;
    public boolean fullLandScape;
    public String ticketNonce;
    public String bizId;
    public boolean reservedFlagM;
    /**
     * Local protocol choice: initialize sets it to 2 when gameType is 2 and to 1 otherwise.
     * resolveStreamProtocol falls back to it only when beStreamProtocol is 0.
     */
    private int streamProtocol;
    private long reservedLong;
    public long timeStamp;
    private boolean enableSDKIME;
    public String ticket;
    public boolean disableAllInputCmd;
    public String accessKey = "";
    /**
     * Defaults to 2, and reset puts it back to 2.
     */
    public int allocateResourceType = 2;
    public SignType signType = SignType.v1;
    private int kickedUuid;
    private boolean systemMouseHide;
    /**
     * Numeric form of uuid. initialize sets it only when uuid parses as a long; otherwise it keeps
     * its earlier value, which is 0 on a new object.
     */
    public long numericUuid;
    public String reservedText2;
    public String areaToken = "";
    private boolean disableDecodeFlow;
    public boolean relativeMode;
    private boolean openFloatViewInput;
    public String nonce;
    public String sessionId;
    public long ticketStamp;
    public PlayOrientation playOrientation = PlayOrientation.PORTRAIT;
    /**
     * Defaults to 1. initialize overwrites it with 2 or 1 depending on
     * PlayConfig.useSecondGameType().
     */
    public int gameType = 1;
    public String archiveName;
    /**
     * Mode this client joins with. null means none, which getJoinModeFlag reports as 0.
     */
    private PlayMode joinMode;
    private boolean interceptCmdAndConsume;
    public int volume = 100;
    private boolean callOnNewInterface;
    /**
     * Maps each play mode to its bit (1, 2, 4, 8, 16). It stays empty until initialize calls
     * initPlayModeMap.
     */
    private Map<PlayMode, Integer> playModeBits = new HashMap<>();
    public boolean isPhone;

    public boolean isCallOnNewInterface() {
        return this.callOnNewInterface;
    }

    public boolean isEnableNativeIME() {
        return this.enableNativeIME;
    }

    private boolean interceptCmd;

    public boolean isInterceptCmdAndConsume() {
        return this.interceptCmdAndConsume;
    }

    /**
     * Defaults to the empty string, and reset restores that.
     */
    public String belaunchExternalParams = "";

    public String reservedText1;
    public boolean reservedFlagI;

    public boolean disableInputDevices;
    public String accessKeySecret = "";

    public int roomPriority;

    public boolean isStreamChanged() {
        return this.streamChanged;
    }

    private int targetUuid;
    /**
     * Starts as a fresh ReportParams; setReportParams replaces the whole object.
     */
    public ReportParams reportParams = new ReportParams();
    public String uuid;

    public boolean getEnableVfr() {
        return this.enableVfr;
    }

    /**
     * Protocol from setBeStreamProtocol. Any nonzero value takes precedence over streamProtocol in
     * resolveStreamProtocol.
     */
    private int beStreamProtocol;
    public String lsLaunchExternalParams = "";
    public String deviceModel;

    public String reservedText3;
    private int queueLevel;

    public String appToken = "";
    private int rtcRenderType;

    public String getAppUserId() {
        return this.appUserId;
    }

    public long getEntryUuid() {
        return this.entryUuid;
    }

    public boolean isSignWithTicket() {
        return this.signWithTicket;
    }

    private long archiveId;

    /**
     * True only when joinMode is PlayMode.Watch; a null joinMode gives false.
     */
    public boolean isWatchMode() {
        if (this.joinMode == PlayMode.Watch) return true;
        return false;
    }

    public boolean isAutoRequestPermission() {
        return this.autoRequestPermission;
    }

    public boolean isNativeFullScreen() {
        return this.nativeFullScreen;
    }

    public String reservedText4;
    public long getArchiveId() {
        return this.archiveId;
    }

    /**
     * Modes the client supports. setSupportModes replaces this list object, and
     * getSupportModeFlags ORs the bits of its entries.
     */
    public List<PlayMode> supportModes = new ArrayList<>();
    public String appUserId;

    /**
     * Maps bizId to a client type number, checked in order. Null or empty gives 1,
     * "lightplay_sdk_android" gives 2, "lightplay_sdk_tv" or any id containing "iptv" (for example
     * "box_iptv") gives 3, "tvbox" gives 6, and anything else gives 1.
     */
    public int getClientType() {
        if (TextUtils.isEmpty(bizId)) {
            return 1;
        } else if ("lightplay_sdk_android".equals(bizId)) {
            return 2;
        } else if ("lightplay_sdk_tv".equals(bizId) || bizId.contains("iptv")) {
            return 3;
        } else if ("tvbox".equals(bizId)) {
            return 6;
        }
        return 1;
    }

    public void setScanCodeEntity(ScanCodeEntity scanCodeEntity) {
        this.scanCodeEntity = scanCodeEntity;
    }

    /**
     * Appends one entry per call, so repeated calls add duplicates. STEAM maps to 1, LEGEND to 2,
     * CLOUD_NATIVE_GAME to 3, PASS_THROUGH keeps the starting 4, and any other type gets 0. Each
     * entry takes desc as its label and index 1.
     */
    public void addGameType(GameType gameType, String desc) {
        int mappedGameType = 4;
        switch (gameType) {
            case STEAM: {
                mappedGameType = 1;
                break;
            }
            case LEGEND: {
                mappedGameType = 2;
                break;
            }
            case CLOUD_NATIVE_GAME: {
                mappedGameType = 3;
                break;
            }
            case PASS_THROUGH: {
                break;
            }
            default: {
                mappedGameType = 0;
            }
        }
        KeyValue keyValue = new KeyValue();
        keyValue.kind = mappedGameType;
        keyValue.label = desc;
        keyValue.index = 1;
        // The list is null after reset, so it is created on first use.
        if (gameTypeEntries == null) {
            gameTypeEntries = new ArrayList<>();
        }
        gameTypeEntries.add(keyValue);
    }

    public int authVer = 1;
    public void setRtcRenderType(int rtcRenderType) {
        // Like most setters here, it logs the new value at level 9 under the "DataCenter" tag,
        // then stores it.
        VIULogger.water(9, "DataCenter", "API-> setRtcRenderType=" + rtcRenderType);
        this.rtcRenderType = rtcRenderType;
    }

    public String appUniqueToken = "";
    /** The file that caches the area RTTs (MultiAreaRttCollector). */
    /** The host's channel (initSDK "channel"); it picks the config servers. */
    public String channel = "";
    public String configName = "area_rtt_cache.json";
    /** Take the account's addresses from the server config instead of the cloud config list. */
    public boolean serverConfig;

    public boolean useServerConfig() {
        return serverConfig;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public boolean isNoFreeVPad() {
        return this.noFreeVPad;
    }

    public void setFullLandScape(boolean fullLandScape) {
        VIULogger.water(9, "DataCenter", "API-> setFullLandScape=" + fullLandScape);
        this.fullLandScape = fullLandScape;
    }

    public boolean isOpenFloatViewInput() {
        return this.openFloatViewInput;
    }

    /**
     * Choosing Watch also turns on disableAllInputCmd. Switching to another mode later does not
     * turn it off again.
     */
    public void setJoinMode(PlayMode joinMode) {
        VIULogger.water(9, "DataCenter", "API-> setJoinMode=" + joinMode);
        this.joinMode = joinMode;
        if (joinMode == PlayMode.Watch) {
            setDisableAllInputCmd(true);
        }
    }

    public void setAppToken(String appToken) {
        VIULogger.water(9, "DataCenter", "API-> setAppToken=" + appToken);
        this.appToken = appToken;
    }

    public boolean isDisableDecodeFlow() {
        return this.disableDecodeFlow;
    }

    public String reservedText5;

    public void setReportParams(ReportParams reportParams) {
        this.reportParams = reportParams;
    }

    /**
     * True when no supported mode is listed and joinMode maps to 0, for example an empty
     * supportModes with a null joinMode. It needs playModeBits filled whenever supportModes is
     * non-empty.
     */
    public boolean isNoPlayMode() {
        int playModes = getSupportModeFlags();
        if (playModes == 0 && getJoinModeFlag() == 0) {
            return true;
        }
        return false;
    }

    private boolean signWithTicket;
    public boolean isEnableSDKIME() {
        return this.enableSDKIME;
    }

    /**
     * Clears the per-session tokens, game type entries, launch params and a few switches, and sets
     * allocateResourceType back to 2. Credentials, ticket data, joinMode, supportModes and the
     * other fields keep their values.
     */
    public void reset() {
        appToken = "";
        appUniqueToken = "";
        gameTypeEntries = null;
        openUsbDriverService = false;
        areaToken = "";
        belaunchExternalParams = "";
        lsLaunchExternalParams = "";
        allocateResourceType = 2;
        disableDecodeFlow = false;
    }

    public void setAllocateResourceType(int resourceType) {
        VIULogger.water(9, "DataCenter", "API-> setAllocateResourceType=" + resourceType);
        this.allocateResourceType = resourceType;
    }

    private boolean streamChanged;
    public void setArchiveId(long archiveId) {
        VIULogger.water(9, "DataCenter", "API-> setArchiveId=" + archiveId);
        this.archiveId = archiveId;
    }
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /** When set, the stream server's domain is resolved by the client and the result is reported. */
    public boolean domainParseEnabled;

    /**
     * Reads the current Configuration orientation and sets both fullLandScape and playOrientation
     * from it. Any value other than landscape counts as portrait. A null context leaves both
     * unchanged.
     */
    public void updateOrientation(Context context) {
        if (context == null) {
            return;
        }
        Configuration config = context.getResources().getConfiguration();
        setFullLandScape(config.orientation == Configuration.ORIENTATION_LANDSCAPE);
        playOrientation = (config.orientation == Configuration.ORIENTATION_LANDSCAPE) ? PlayOrientation.LANDSCAPE : PlayOrientation.PORTRAIT;
        VIULogger.water(9, "AppData", "App orientation: " + ((playOrientation.ordinal() == 0) ? "LANDSCAPE" : "PORTRAIT"));
    }

    /**
     * context must not be null, because getApplicationContext is called on it. Only the
     * application context is kept, not the given one.
     */
    public void initialize(Context context, String appID, String accessKey, String bizId, String sign, long timestamp, String nonce, String uuid, String appToken, boolean isPhone, String accessKeySecret) {
        this.appContext = context.getApplicationContext();
        this.appId = appID;
        this.accessKey = accessKey;
        this.bizId = bizId;
        this.uuid = uuid;
        this.appToken = appToken;
        this.isPhone = isPhone;
        this.accessKeySecret = accessKeySecret;
        this.sign = sign;
        this.timeStamp = timestamp;
        this.nonce = nonce;

        // A uuid that is not a number, or is null, throws NumberFormatException here, which is
        // ignored.
        try {
            this.numericUuid = Long.parseLong(uuid);
        } catch (NumberFormatException ignore) {}
        // Replaces any earlier game type entries with an empty list.
        gameTypeEntries = new ArrayList<>();
        deviceModel = android.os.Build.BRAND + " " + android.os.Build.MODEL;
        // Fills playModeBits, which getSupportModeFlags needs before it can handle any listed
        // mode.
        initPlayModeMap();

        // Example: when useSecondGameType() is true, gameType is 2 and streamProtocol becomes 2;
        // otherwise both are 1.
        gameType = PlayConfig.getInstance().useSecondGameType() ? 2 : 1;
        streamProtocol = gameType == 2 ? 2 : 1;
        // Runs last so fullLandScape and playOrientation match the device's orientation at init
        // time.
        updateOrientation(context);
    }

    /**
     * Starts with beStreamProtocol when it is nonzero, otherwise uses streamProtocol if positive,
     * else 1. If AdapterContract reports it is unavailable, 2 is returned regardless. Example:
     * be=0 and stream=0 give 1, or 2 when the adapter is unavailable.
     */
    public int resolveStreamProtocol() {
        int protocol = beStreamProtocol;
        if (protocol == 0) {
            protocol = streamProtocol > 0 ? streamProtocol : 1;
        }
        // Protocol 2 is forced when the adapter reports it is not available
        if (!AdapterContract.isAvailable()) {
            return 2;
        }
        return protocol;
    }

    public int getRtcRenderType() {
        return this.rtcRenderType;
    }

    public void setTryH264(boolean tryH264) {
        VIULogger.water(9, "DataCenter", "API-> setTryH264=" + tryH264);
        this.tryH264 = tryH264;
    }

    private boolean enableVfr;

    public void setInterceptCmd(boolean interceptCmd) {
        VIULogger.water(9, "DataCenter", "API-> setInterceptCmdAndConsume= " + interceptCmdAndConsume);
        this.interceptCmd = interceptCmd;
    }

    public boolean isInterceptCmd() {
        return this.interceptCmd;
    }

    /**
     * These bits must match the values in getJoinModeFlag, so join and supported modes can be
     * compared as flags.
     */
    private void initPlayModeMap() {
        this.playModeBits.put(PlayMode.CutScreen, 1);
        this.playModeBits.put(PlayMode.Assist, 2);
        this.playModeBits.put(PlayMode.Against, 4);
        this.playModeBits.put(PlayMode.Watch, 8);
        this.playModeBits.put(PlayMode.Meeting, 16);
    }

    private boolean enableNativeIME;

    public int getBeStreamProtocol() {
        return this.beStreamProtocol;
    }

    public void setEntryUuid(long entryUuid) {
        VIULogger.water(9, "DataCenter", "API-> setEntryUuid=" + entryUuid);
        this.entryUuid = entryUuid;
    }

    /**
     * Reads isPhone from the instance returned by DataCenter.getInstance().getAppData(), not from
     * this object's field.
     */
    public String getDeviceType() {
        return DataCenter.getInstance().getAppData().isPhone ? "android-phone" : "android-tv";
    }

    public void setAppUniqueToken(String appUniqueToken) {
        VIULogger.water(9, "DataCenter", "API-> setAppUniqueToken=" + appUniqueToken);
        this.appUniqueToken = appUniqueToken;
    }

    public void setEnableSDKIME(boolean isEnable) {
        VIULogger.water(9, "DataCenter", "API-> enableNativeIME=" + isEnable);
        this.enableSDKIME = isEnable;
    }

    public void setEnableNativeIME(boolean isEnable) {
        VIULogger.water(9, "DataCenter", "API-> enableNativeIME=" + isEnable);
        this.enableNativeIME = isEnable;
    }

    /**
     * Stores the ticket credentials together, without logging. isCallOnNewInterface and
     * isSignWithTicket read back the last two arguments.
     */
    public void setTicket(String ticket, String ticketNonce, long ticketStamp, boolean callOnNewInterface, boolean signWithTicket) {
        this.ticket = ticket;
        this.ticketNonce = ticketNonce;
        this.ticketStamp = ticketStamp;
        this.callOnNewInterface = callOnNewInterface;
        this.signWithTicket = signWithTicket;
    }

    public void setWallPaperId(long wallPaperId) {
        VIULogger.water(9, "DataCenter", "API-> setWall_paper_id=" + wallPaperId);
        this.wallPaperId = wallPaperId;
    }

    public long getWallPaperId() {
        return this.wallPaperId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    /**
     * Uses the same bits as playModeBits but does not need the map, so it works before initialize.
     * A null or unlisted mode gives 0.
     */
    public int getJoinModeFlag() {
        if (this.joinMode == null) return 0;
        if (this.joinMode == PlayMode.CutScreen) return 1;
        if (this.joinMode == PlayMode.Assist) return 2;
        if (this.joinMode == PlayMode.Against) return 4;
        if (this.joinMode == PlayMode.Watch) return 8;
        if (this.joinMode == PlayMode.Meeting) return 16;
        return 0;
    }

    public void setAutoRequestPermission(boolean autoRequestPermission) {
        this.autoRequestPermission = autoRequestPermission;
    }

    public String getArchiveName() {
        return this.archiveName;
    }

    public void setKickedUuid(int kickedUuid) {
        VIULogger.water(9, "DataCenter", "API-> setKickedUuid= " + kickedUuid);
        this.kickedUuid = kickedUuid;
    }

    public int getKickedUuid() {
        return this.kickedUuid;
    }

    public void setArchiveName(String archiveName) {
        VIULogger.water(9, "DataCenter", "API-> setArchiveName=" + archiveName);
        this.archiveName = archiveName;
    }

    private String meetingId;

    /**
     * interceptCmd is set to true on every call, even when consumption is turned off.
     */
    public void setInterceptCmdAndConsume(boolean interceptCmdAndConsume) {
        VIULogger.water(9, "DataCenter", "API-> setInterceptCmdAndConsume= " + interceptCmdAndConsume);
        this.interceptCmdAndConsume = interceptCmdAndConsume;
        setInterceptCmd(true);
    }

    public void setDisableDecodeFlow(boolean disableDecodeFlow) {
        VIULogger.water(9, "DataCenter", "API-> setDisableDecodeFlow=" + disableDecodeFlow);
        this.disableDecodeFlow = disableDecodeFlow;
    }

    private JSONObject baseInfo;

    public JSONObject getBaseInfo() {
        return this.baseInfo;
    }

    public void setBaseInfo(JSONObject baseInfo) {
        VIULogger.water(9, "DataCenter", "API-> setBaseInfo" + baseInfo);
        this.baseInfo = baseInfo;
    }

    public void setQueueLevel(int queueLevel) {
        VIULogger.water(9, "DataCenter", "API-> setQueueLevel= " + queueLevel);
        this.queueLevel = queueLevel;
    }

    public int getQueueLevel() {
        return this.queueLevel;
    }

    public void setAreaToken(String areaToken) {
        VIULogger.water(9, "DataCenter", "API-> setAreaToken=" + areaToken);
        this.areaToken = areaToken;
    }

    public void setDisableAllInputCmd(boolean disableAllInputCmd) {
        VIULogger.water(9, "DataCenter", "API-> setDisableAllInputCmd=" + disableAllInputCmd);
        this.disableAllInputCmd = disableAllInputCmd;
    }

    public void setBeStreamProtocol(int streamProtocol) {
        VIULogger.water(9, "DataCenter", "API-> setBeStreamProtocol=" + streamProtocol);
        this.beStreamProtocol = streamProtocol;
    }

    public void setRSetId(int rSetId) {
        VIULogger.water(9, "DataCenter", "API-> setRSetID= " + rSetId);
        this.rSetId = rSetId;
    }

    private boolean autoRequestPermission;

    public void ignoreAreaToken(String areaToken) {
    }

    public void setBELaunchExternalParams(String launchExternalParams) {
        VIULogger.water(9, "DataCenter", "API-> setBELaunchExternalParmas=" + launchExternalParams);
        this.belaunchExternalParams = launchExternalParams;
    }

    public void setLSLaunchExternalParams(String launchExternalParams) {
        VIULogger.water(9, "DataCenter", "API-> setLSLaunchExternalParmas=" + launchExternalParams);
        this.lsLaunchExternalParams = launchExternalParams;
    }

    public void setDisableInputDevices(boolean disableInputDevices) {
        VIULogger.water(9, "DataCenter", "API-> setDisableInputDevices=" + disableInputDevices);
        this.disableInputDevices = disableInputDevices;
    }

    public void setRoomPriority(int roomPriority) {
        VIULogger.water(9, "DataCenter", "API-> setRoomPriority=" + roomPriority);
        this.roomPriority = roomPriority;
    }

    public String getPlatformInfo() {
        return DeviceInfo.getPlatformInfo();
    }

    public void setH265(boolean isH265) {
        VIULogger.water(9, "DataCenter", "API-> AppData->setH265=" + isH265);
        this.isH265 = isH265;
    }

    public void setIpV6Priority(boolean ipV6Priority) {
        VIULogger.water(9, "DataCenter", "API-> setIpV6Priority=" + ipV6Priority);
        this.ipV6Priority = ipV6Priority;
    }

    public void setEnableVfr(boolean enableVfr) {
        VIULogger.water(9, "DataCenter", "API-> setEnableVfr=" + enableVfr);
        this.enableVfr = enableVfr;
    }

    public void setStreamProtocol(int streamProtocol) {
        VIULogger.water(9, "DataCenter", "API-> setStreamProtocol=" + streamProtocol);
        this.streamProtocol = streamProtocol;
    }

    public void setMeetingId(String meetingId) {
        VIULogger.water(9, "DataCenter", "API-> setMeetingId= " + meetingId);
        this.meetingId = meetingId;
    }

    public void setVolume(int volume) {
        VIULogger.water(9, "DataCenter", "API-> setVolume= " + volume);
        this.volume = volume;
    }

    public void setHideParentView(boolean hide) {
        VIULogger.water(9, "DataCenter", "API-> setHideParentView=" + hide);
        this.hideParentView = hide;
    }

    public int getRSetId() {
        return this.rSetId;
    }

    public int getGameType() {
        return this.gameType;
    }

    public long getReservedLong() {
        return this.reservedLong;
    }

    public void setOpenFloatViewInput(boolean open) {
        VIULogger.water(9, "DataCenter", "API-> setOpenFloatViewInput" + open);
        this.openFloatViewInput = open;
    }

    public void setNativeFullScreen(boolean open) {
        VIULogger.water(9, "DataCenter", "API-> setNativeFullScreen=" + open);
        this.nativeFullScreen = open;
    }

    public void setNoFreeVPad(boolean noVPad) {
        VIULogger.water(9, "DataCenter", "API-> noFreeVPad=" + noVPad);
        this.noFreeVPad = noVPad;
    }

    public String getMeetingId() {
        return this.meetingId;
    }

    public boolean isSystemMouseHide() {
        return this.systemMouseHide;
    }

    // Combines the bit flags of all supported play modes
    public int getSupportModeFlags() {
        // Returns 0 for a null or empty list. Every listed mode must have a bit in playModeBits,
        // so initialize must have run. Example: [Assist, Watch] gives 2 | 8 = 10, and a duplicate
        // entry changes nothing because OR repeats harmlessly.
        if (this.supportModes == null || this.supportModes.size() == 0) return 0;
        int playModeBit = 0;
        for (int i = 0; i < this.supportModes.size(); i++) {
            playModeBit |= playModeBits.get(this.supportModes.get(i)).intValue();
        }
        return playModeBit;
    }

    /**
     * modes must be non-null because its toString is used in the log line. The list is stored as
     * given.
     */
    public void setSupportModes(List<PlayMode> modes) {
        this.supportModes = modes;
        VIULogger.water(9, "DataCenter", "API-> setSupportMode=" + modes.toString());
    }

    public void setOpenGamePadMouseMode(boolean value) {
        VIULogger.water(9, "DataCenter", "API-> setOpenGamePadMouseMode=" + value);
        this.openGamePadMouseMode = value;
    }

    public int getTargetUuid() {
        return this.targetUuid;
    }

    public void setOpenUsbDriverService(boolean value) {
        VIULogger.water(9, "DataCenter", "API-> setOpenUsbDriverService=" + value);
        this.openUsbDriverService = value;
    }

    /**
     * Only assigns and logs when the value actually changes, so repeated cursor updates with the
     * same value make no log entries.
     */
    public void setRelativeMode(boolean isHideLocal) {
        if (this.relativeMode != isHideLocal) {
            VIULogger.water(4, "DataCenter", "receive cursor changed，isHideLocal :" + isHideLocal);
            VIULogger.water(9, "DataCenter", "API-> setRelativeMode=" + isHideLocal);
            this.relativeMode = isHideLocal;
        }
    }

    public void setTargetUuid(int targetUuid) {
        VIULogger.water(9, "DataCenter", "API-> setTargetUuid=" + targetUuid);
        this.targetUuid = targetUuid;
    }

    public void setSessionId(String sessionId) {
        VIULogger.water(9, "DataCenter", "API-> setSessionId=" + sessionId);
        this.sessionId = sessionId;
    }


    /**
     * Signature scheme versions; signType starts at v1.
     */
    public enum SignType {
        v1,
        v31,
        v32
    }

    public void setStreamChanged(boolean streamChanged) {
        this.streamChanged = streamChanged;
    }

    public boolean openGamePadMouseMode;

    public boolean openUsbDriverService;

    @Override
    public String toString() {
        // Builds a one-line dump of most fields for logging. It leaves some out, such as appToken,
        // appUniqueToken, channel and both stream protocol values.
        return "AppData{" +
                "uuID='" + uuid + '\'' +
                ", nUUID=" + numericUuid +
                ", appUserId='" + appUserId + '\'' +
                ", appID='" + appId + '\'' +
                ", areaToken='" + areaToken + '\'' +
                ", appContext=" + appContext +
                ", accessKey='" + accessKey + '\'' +
                ", sign='" + sign + '\'' +
                ", timeStamp=" + timeStamp +
                ", nonce='" + nonce + '\'' +
                ", bizId='" + bizId + '\'' +
                ", accessKeySecret='" + accessKeySecret + '\'' +
                ", isPhone=" + isPhone +
                ", strBELaunchExternalParmas='" + belaunchExternalParams + '\'' +
                ", ticket='" + ticket + '\'' +
                ", ticketNonce='" + ticketNonce + '\'' +
                ", ticketStamp=" + ticketStamp +
                ", authVer=" + authVer +
                ", mPlayModes=" + supportModes +
                ", joinMode=" + joinMode +
                ", playModeData=" + playModeBits +
                ", targetUuid=" + targetUuid +
                ", meetingId='" + meetingId + '\'' +
                ", disableAllInputCmd=" + disableAllInputCmd +
                ", isH265=" + isH265 +
                ", entryUuid=" + entryUuid +
                ", wall_paper_id=" + wallPaperId +
                ", archiveName='" + archiveName + '\'' +
                ", hideParentView=" + hideParentView +
                ", mGameType=" + gameType +
                ", mQueueLevel=" + queueLevel +
                ", isNativeFullScreen=" + nativeFullScreen +
                ", isEnableNativeIME=" + enableNativeIME +
                ", isEnableSDKIME=" + enableSDKIME +
                ", interceptCmdAndConsume=" + interceptCmdAndConsume +
                ", disableDecodeFlow=" + disableDecodeFlow +
                ", mIsStreamChanged=" + streamChanged +
                ", deviceId='" + deviceId + '\'' +
                ", isAutoRequestPermission=" + autoRequestPermission +
                ", callOnNewInterface=" + callOnNewInterface +
                ", signWithTicket=" + signWithTicket +
                ", signType=" + signType +
                ", tryH264=" + tryH264 +
                '}';
    }



    public boolean isTryH264() {
        return this.tryH264;
    }

    public ScanCodeEntity getScanCodeEntity() {
        return this.scanCodeEntity;
    }

    public void setSystemMouseHide(boolean systemMouseHide) {
        VIULogger.water(9, "DataCenter", "API-> setSystemMouseHide= " + systemMouseHide);
        this.systemMouseHide = systemMouseHide;
    }
}

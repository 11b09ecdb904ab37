/*
 * Builds outgoing protobuf-nano messages and JSON strings from the caller's arguments and the
 * shared DataCenter state. Almost every request starts with a PlayerInfo whose avatarUrl takes the
 * playerName argument, whose id is the current wall-clock milliseconds and whose name is the
 * session user name. The message is then serialized into a ByteBlob whose first field holds a
 * fixed type number per request and whose second holds NetworkApi.sourceId. buildStreamInfo also
 * writes back into DataCenter, changing the HEVC and VFR settings that later calls read.
 * createReLaunchGamePrepare returns its message without wrapping it.
 */
package com.draletro.core.helper;

import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.draletro.adapter.contract.AdapterContract;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.network.api.NetworkApi;
import com.draletro.core.utils.DisplayUtils;
import com.draletro.play.api.PlayMode;
import com.draletro.play.binding.input.InputBinder;
import com.draletro.play.binding.video.VideoCodecUtils;
import com.draletro.play.deviceInfo.DeviceInfoManager;
import com.draletro.play.utils.NetworkUtils;
import com.telderex.micro.proto.ByteBlob;
import com.telderex.micro.proto.ContextPayload;
import com.telderex.micro.proto.ErrorInfo;
import com.telderex.micro.proto.GameHeader;
import com.telderex.micro.proto.ItemWrapper;
import com.telderex.micro.proto.KeyValue;
import com.telderex.micro.proto.MessageWithFlag;
import com.telderex.micro.proto.PairMessage;
import com.telderex.micro.proto.PlaybackRecord;
import com.telderex.micro.proto.PlayerInfo;
import com.telderex.micro.proto.Record;
import com.telderex.micro.proto.ReplayHeader;
import com.telderex.micro.proto.ResponseWrapper;
import com.telderex.micro.proto.RoomDetail;
import com.telderex.micro.proto.SceneHeader;
import com.telderex.micro.proto.Single;
import com.telderex.micro.proto.SessionInfo;
import com.telderex.micro.proto.TimeRange;
import com.telderex.micro.proto.Timed;
import com.telderex.micro.proto.TimedLabelMessage;
import com.telderex.micro.proto.TripleCounter;
import com.telderex.micro.proto.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyCreator {
    /**
     * Log tag shared by buildStreamInfo and several request builders; methods that pass their own
     * literal tag do not use it.
     */
    private static String TAG = "ProxyCreater";

    /**
     * Packs the player header with an ErrorInfo of code 0, empty message and retry count 0 into a
     * ContextPayload, sent under type number 16.
     */
    public static ByteBlob createCfmSystemRequest(String playerName) {


        PlayerInfo player = new PlayerInfo();
        player.avatarUrl = playerName;
        // Millisecond clock value at build time, so two requests built within the same millisecond
        // carry the same id.
        player.id = System.currentTimeMillis();
        player.name = DataCenter.getInstance().getSession().userName;

        ErrorInfo info = new ErrorInfo();
        info.code = 0;
        info.message = "";
        info.retryCount = 0;

        ContextPayload req = new ContextPayload();

        req.context = player;
        req.payload = info;

        ByteBlob blob = new ByteBlob();
        blob.first = 16;
        blob.second = NetworkApi.sourceId;
        blob.data = MessageNano.toByteArray(req);

        VIULogger.water(9, "createCGCfmSystem", "send msg");

        return blob;
    }

    /**
     * start and end are copied into the TimeRange as given, with no check that start is not after
     * end; type number 35.
     */
    public static ByteBlob createFreeGamePadRequest(String playerName, int start, int end) {

        PlayerInfo player = new PlayerInfo();
        player.avatarUrl = playerName;
        player.id = System.currentTimeMillis();
        player.name = DataCenter.getInstance().getSession().userName;

        TimeRange range = new TimeRange();
        range.header = player;
        range.start = start;
        range.end = end;

        ByteBlob blob = new ByteBlob();
        blob.first = 35;
        blob.second = NetworkApi.sourceId;
        blob.data = MessageNano.toByteArray(range);

        VIULogger.water(9, "ACC_free_gamePad", "send msg,body=" + DisplayUtils.formatForLog(range.toString()));

        return blob;
    }


    /**
     * The three ints land in the TripleCounter in parameter order as first, second and third,
     * paired with the player header; type number 51 is used by the getter below, this one uses 53.
     */
    public static ByteBlob createSessionTimeoutRequest(String playerName, int title, int url, int game) {


        PlayerInfo player = new PlayerInfo();
        player.avatarUrl = playerName;
        player.id = System.currentTimeMillis();
        player.name = DataCenter.getInstance().getSession().userName;

        TripleCounter counter = new TripleCounter();
        counter.first = title;
        counter.second = url;
        counter.third = game;

        PairMessage pair = new PairMessage();
        pair.first = player;
        pair.second = counter;

        ByteBlob blob = new ByteBlob();
        blob.first = 53;
        blob.second = NetworkApi.sourceId;
        blob.data = MessageNano.toByteArray(pair);

        VIULogger.water(9, "createSessionTimeout", "send msg,body=" + DisplayUtils.formatForLog(pair.toString()));

        return blob;
    }


    /**
     * Same request with an empty label, so callers without a uid get label "" rather than an unset
     * field.
     */
    public static ByteBlob createAllocGamePadRequest(String playerName, int offset, int timestamp, PlayMode playMode) {
        return createAllocGamePadRequestWithInfo(playerName, offset, timestamp, playMode, "");
    }

    public static ByteBlob createAllocGamePadRequestWithInfo(String playerName, int offset, int timestamp, PlayMode playMode, String mUid) {


        PlayerInfo player = new PlayerInfo();
        player.avatarUrl = playerName;
        player.id = System.currentTimeMillis();
        player.name = DataCenter.getInstance().getSession().userName;

        Record record = new Record();
        record.header = player;
        record.offset = offset;
        record.timestamp = timestamp;
        record.label = mUid;

        // Remote maps to 1, Local to 0 and Auth to 2; any other PlayMode leaves mode unassigned,
        // and a null playMode throws NullPointerException at the switch.
        switch (playMode) {
            case Remote:
                record.mode = 1;
                break;
            case Local:
                record.mode = 0;
                break;
            case Auth:
                record.mode = 2;
                break;

        }

        ByteBlob blob = new ByteBlob();
        blob.first = 33;
        blob.second = NetworkApi.sourceId;
        blob.data = MessageNano.toByteArray(record);

        VIULogger.water(9, "ACC_alloc_gamePad", "send msg,body=" + DisplayUtils.formatForLog(record.toString()));

        return blob;
    }


    public static ByteBlob createExitGameRequest(String playerName, long timestamp) {

        // A timestamp of 0 means use the game's stored timestamp; for example 0 sends DataCenter's
        // value, while 1234 is sent unchanged.
        long curTime = (timestamp == 0 ? DataCenter.getInstance().getGame().getTimestamp() : timestamp);

        PlayerInfo player = new PlayerInfo();
        player.avatarUrl = playerName;
        player.id = System.currentTimeMillis();
        player.name = DataCenter.getInstance().getSession().userName;

        Timed timed = new Timed();
        timed.header = player;
        timed.count = curTime;

        ByteBlob blob = new ByteBlob();
        blob.first = 9;
        blob.second = NetworkApi.sourceId;
        blob.data = MessageNano.toByteArray(timed);

        VIULogger.water(9, "ACC_Logic", "send ReqExitGame,body=" + DisplayUtils.formatForLog(timed.toString()));

        return blob;
    }


    public static ByteBlob createGetSessionTimeoutRequest(String playerName, String title) {


        PlayerInfo player = new PlayerInfo();
        player.avatarUrl = playerName;
        player.id = System.currentTimeMillis();
        player.name = DataCenter.getInstance().getSession().userName;

        // The title string is carried next to the player header in a ResponseWrapper and sent
        // under type number 51.
        ResponseWrapper wrapper = new ResponseWrapper();
        wrapper.body = player;
        wrapper.title = title;

        ByteBlob blob = new ByteBlob();
        blob.first = 51;
        blob.second = NetworkApi.sourceId;
        blob.data = MessageNano.toByteArray(wrapper);

        VIULogger.water(9, "createGetSessionTimeout", "send msg,body=" + DisplayUtils.formatForLog(wrapper.toString()));

        return blob;
    }

    public static ByteBlob createSendStreamStatusRequest(String playerName, boolean isAlive) {

        PlayerInfo player = new PlayerInfo();
        player.avatarUrl = playerName;
        player.id = System.currentTimeMillis();
        player.name = DataCenter.getInstance().getSession().userName;

        MessageWithFlag flag = new MessageWithFlag();
        flag.info = player;
        // The boolean is sent as an int: true becomes 1 and false becomes 0.
        flag.flag = isAlive ? 1 : 0;

        ByteBlob blob = new ByteBlob();
        blob.first = 37;
        blob.second = NetworkApi.sourceId;
        blob.data = MessageNano.toByteArray(flag);

        VIULogger.water(9, "ACC_send_stream_status", "send msg,body=" + DisplayUtils.formatForLog(flag.toString()));

        return blob;
    }

    /**
     * Writes only the video fps, under a key spelled with a trailing colon; on JSONException the
     * trace is printed and "{}" is returned.
     */
    public static String buildFinalFpsInfo() {
        JSONObject rootObj = new JSONObject();

        try {
            rootObj.put("finalFps:", DataCenter.getInstance().getVideo().fps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rootObj.toString();
    }

    /**
     * Collects client, display, codec and input settings into JSON; a JSONException stops filling
     * further keys but the partly filled object is still returned. After building the JSON it may
     * change DataCenter's HEVC support and VFR flags. For example, with supportHevc 1 and
     * isTryH264 true, supportHevc becomes 0, clientSupportHevc is rewritten to 0 and
     * CODE_REQ_CODEC_H264 is reported.
     */
    public static String buildStreamInfo(boolean reportMsg) {

        JSONObject rootObj = new JSONObject();
        try {
            rootObj.put("clientType", DataCenter.getInstance().getAppData().getClientType());
            rootObj.put("connectionType", AdapterContract.getConnectionType());

            // Only connection mode 3 adds the videoDataType key.
            if (AdapterContract.getMode() == 3) {
                rootObj.put("videoDataType", "raw.h264");
            }

            // Index 0 is read as the width and index 1 as the height.
            int[] size = DisplayUtils.getDesiredResolution();

            rootObj.put("desiredWidth", size[0]);
            rootObj.put("desiredHeight", size[1]);
            rootObj.put("maxFps", DataCenter.getInstance().getVideo().fps);
            rootObj.put("clientSupportHevc", DataCenter.getInstance().getDevice().supportHevc);
            rootObj.put("videoLevel", DataCenter.getInstance().getVideo().getVideoLevel());
            rootObj.put("withHWCursor", DataCenter.getInstance().getDevice().hwCursor);
            rootObj.put("sdkVersion", DataCenter.getInstance().getDevice().sdkVersion);
            rootObj.put("vibration", true);
            rootObj.put("enableVfr", DataCenter.getInstance().getAppData().getEnableVfr() ? 1 : 0);
            rootObj.put("gid", DataCenter.getInstance().getGame().getGameId());
            rootObj.put("requestUseServerCursorData", true);

            rootObj.put("clientNetworkType", NetworkUtils.getNetworkTypeName(DataCenter.getInstance().getSession().networkContext));
            // dev_identity is added only when the identity is non-empty, so an empty identity
            // leaves the key out.
            if (!TextUtils.isEmpty(DataCenter.getInstance().getDevice().getDevIdentity())) {
                rootObj.put("dev_identity", DataCenter.getInstance().getDevice().getDevIdentity());
            }

            rootObj.put("imeType", DataCenter.getInstance().getAppData().isEnableSDKIME() ? 1 : 0);
            rootObj.put("keyboardType", InputBinder.getInstance().isKeyboardEnabled() ? 1 : 0);
            rootObj.put("screen_density", DisplayUtils.getScreenDensity());
            rootObj.put("supportVideoCodecProfiles", VideoCodecUtils.encodeProfiles(VideoCodecUtils.getSupportedProfiles()));

        } catch (JSONException e) {
            e.printStackTrace();
            VIULogger.water(6, TAG, "streamInfo to json failed " + e.toString());
        }


        // Runs after enableVfr was written, so this string keeps the earlier VFR value and only
        // later calls see it turned off.
        if (DataCenter.getInstance().getDevice().supportHevc != 1) {
            DataCenter.getInstance().getAppData().setEnableVfr(false);
        }

        // Only logs; nothing in the JSON or DataCenter changes here.
        if (DataCenter.getInstance().getDevice().supportHevc == 0 && !DataCenter.getInstance().getAppData().isTryH264()) {
            VIULogger.water(9, TAG, "try h265，but failed ,device only support h264");
        }

        // a device that supports HEVC still falls back to H264 when the session asks for it
        if (DataCenter.getInstance().getDevice().supportHevc == 1) {

            VIULogger.water(4, TAG, "set choice by interface call isTryH264: " + DataCenter.getInstance().getAppData().isTryH264());

            try {

                // Writes into shared device state: once isTryH264 sets it to 0, later calls skip
                // this block and VFR is disabled on the next call, even if isTryH264 later turns
                // false.
                DataCenter.getInstance().getDevice().supportHevc = DataCenter.getInstance().getAppData().isTryH264() ? 0 : 1;
                rootObj.put("clientSupportHevc", DataCenter.getInstance().getAppData().isTryH264() ? 0 : 1);

            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }

        String info = rootObj.toString();


        // The codec report follows supportHevc after the override above, so it matches the
        // clientSupportHevc value in the returned string.
        if (reportMsg) {
            if (DataCenter.getInstance().getDevice().supportHevc == 1) {
                AppReporter.getInstance().reportWithData(ReportCode.CODE_REQ_CODEC_H265, info);
            } else {
                AppReporter.getInstance().reportWithData(ReportCode.CODE_REQ_CODEC_H264, info);
            }
        }

        return info;
    }

    /**
     * Copies the list in order into a fresh array; an empty list gives an empty array and a null
     * list throws NullPointerException.
     */
    private static KeyValue[] toProtoArray(List<KeyValue> list) {
        KeyValue[] array = new KeyValue[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * Returns a raw-typed list in array order; the empty check returns the same empty list the
     * loop would, and a null array throws NullPointerException.
     */
    public static List toList(TimedLabelMessage[] array) {
        List<TimedLabelMessage> list = new ArrayList<>();
        if (array.length == 0) {
            return list;
        }

        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }

        return list;
    }

    /**
     * The request body is only the player header inside a SceneHeader, sent under type number 45.
     */
    public static ByteBlob createDevSummaryRequest(String playerName) {


        PlayerInfo player = new PlayerInfo();
        player.avatarUrl = playerName;
        player.id = System.currentTimeMillis();
        player.name = DataCenter.getInstance().getSession().userName;

        SceneHeader header = new SceneHeader();
        header.player = player;

        ByteBlob blob = new ByteBlob();
        blob.first = 45;
        blob.second = NetworkApi.sourceId;
        blob.data = MessageNano.toByteArray(header);

        VIULogger.water(9, "ACC_ReqIDevSummary", "send msg,body=" + DisplayUtils.formatForLog(header.toString()));

        return blob;
    }

    public static ByteBlob createRecycleGamePadRequest(String playerName, int startTime, int endTime) {

        PlayerInfo player = new PlayerInfo();
        player.avatarUrl = playerName;
        player.id = System.currentTimeMillis();
        player.name = DataCenter.getInstance().getSession().userName;

        // startTime and endTime are copied unchanged into the ReplayHeader, sent under type number
        // 43.
        ReplayHeader header = new ReplayHeader();
        header.player = player;
        header.startTime = startTime;
        header.endTime = endTime;

        ByteBlob blob = new ByteBlob();
        blob.first = 43;
        blob.second = NetworkApi.sourceId;
        blob.data = MessageNano.toByteArray(header);

        VIULogger.water(9, "ACC_recycle_gamePad", "send msg,body=" + DisplayUtils.formatForLog(header.toString()));

        return blob;
    }

    public static ByteBlob createLaunchGameRequest(String playerName, String sessionId) {

        // The device info string for the session's network context goes into the RoomDetail url
        // field.
        String url = DeviceInfoManager.getInstance().getDeviceInfo(DataCenter.getInstance().getSession().networkContext);

        PlayerInfo player = new PlayerInfo();
        player.avatarUrl = playerName;
        player.id = System.currentTimeMillis();
        player.name = DataCenter.getInstance().getSession().userName;


        RoomDetail detail = new RoomDetail();

        detail.timestamp = DataCenter.getInstance().getGame().getTimestamp();
        detail.player = player;
        detail.subtitle = DataCenter.getInstance().getSession().subtitle;
        detail.title = DataCenter.getInstance().getSession().title;
        detail.kind = DataCenter.getInstance().getSession().kind;
        // Session slots are copied from the List into the repeated field through toProtoArray, so
        // a null slot list throws here.
        detail.slots = toProtoArray(DataCenter.getInstance().getSession().slots);
        detail.description = sessionId;
        detail.url = url;
        // The window is fixed at 0 to 65535 regardless of the session, and the caller's sessionId
        // is carried in description; type number 7.
        detail.startTime = 0;
        detail.endTime = 65535;
        detail.duration = DataCenter.getInstance().getGame().sessionLength;
        detail.active = DataCenter.getInstance().getSettings().active;

        ByteBlob blob = new ByteBlob();
        blob.first = 7;
        blob.second = NetworkApi.sourceId;
        blob.data = MessageNano.toByteArray(detail);

        VIULogger.water(9, TAG, "create CGReqLaunchGame,body=" + DisplayUtils.formatForLog(detail.toString()));

        return blob;
    }


    public static ByteBlob createHelloRequest(String playerName) {

        PlayerInfo player = new PlayerInfo();
        player.avatarUrl = playerName;
        player.id = System.currentTimeMillis();
        player.name = DataCenter.getInstance().getSession().userName;

        Single sig = new Single();
        sig.header = player;

        ByteBlob blob = new ByteBlob();
        blob.first = 5;
        blob.second = NetworkApi.sourceId;
        blob.data = MessageNano.toByteArray(sig);


        // Logged at level 3, unlike the other builders here, which log at level 9.
        VIULogger.water(3, "ACC_Hello", "send hello,body=" + DisplayUtils.formatForLog(sig.toString()));
        return blob;
    }

    /**
     * Fills the same RoomDetail fields as createLaunchGameRequest but returns the message itself,
     * with no ByteBlob wrapping, serialization or send log.
     */
    public static RoomDetail createReLaunchGamePrepare(String playerName, String sessionId) {

        String url = DeviceInfoManager.getInstance().getDeviceInfo(DataCenter.getInstance().getSession().networkContext);
        VIULogger.water(4, TAG, "create_ReqReLaunchGamePrepare: " + url);

        PlayerInfo player = new PlayerInfo();
        player.avatarUrl = playerName;
        player.id = System.currentTimeMillis();
        player.name = DataCenter.getInstance().getSession().userName;

        RoomDetail detail = new RoomDetail();
        detail.timestamp = DataCenter.getInstance().getGame().getTimestamp();
        detail.player = player;
        detail.subtitle = DataCenter.getInstance().getSession().subtitle;
        detail.title = DataCenter.getInstance().getSession().title;
        detail.kind = DataCenter.getInstance().getSession().kind;
        detail.slots = toProtoArray(DataCenter.getInstance().getSession().slots);
        detail.description = sessionId;

        detail.url = url;
        detail.active = DataCenter.getInstance().getSettings().active;

        detail.startTime = 0;
        detail.endTime = 65535;
        detail.duration = DataCenter.getInstance().getGame().sessionLength;

        return detail;
    }

    public static ByteBlob createLaunchRankRequest(String playerName) {

        PlayerInfo player = new PlayerInfo();
        player.avatarUrl = playerName;
        player.id = System.currentTimeMillis();
        player.name = DataCenter.getInstance().getSession().userName;

        // The game's stored timestamp goes in the header next to the player, sent under type
        // number 21.
        GameHeader header = new GameHeader();
        header.timestamp = DataCenter.getInstance().getGame().getTimestamp();
        header.player = player;

        ByteBlob blob = new ByteBlob();
        blob.first = 21;
        blob.second = NetworkApi.sourceId;
        blob.data = MessageNano.toByteArray(header);

        VIULogger.water(9, "ACC_Logic", "send ReqLaunchRank,body=" + DisplayUtils.formatForLog(header.toString()));

        return blob;
    }

    public static ByteBlob createUpdateDecodeInfoRequest(String playerName, String decodeinfo) {

        String information = DeviceInfoManager.getInstance().getDeviceInfo(DataCenter.getInstance().getSession().networkContext);

        PlayerInfo player = new PlayerInfo();
        player.avatarUrl = playerName;
        player.id = System.currentTimeMillis();
        player.name = DataCenter.getInstance().getSession().userName;

        // The device info string goes in title and the caller's decode info in summary; type
        // number 61.
        UserInfo info = new UserInfo();
        info.owner = player;
        info.summary = decodeinfo;
        info.title = information;


        ByteBlob blob = new ByteBlob();
        blob.first = 61;
        blob.second = NetworkApi.sourceId;
        blob.data = MessageNano.toByteArray(info);

        VIULogger.water(9, TAG, "create ReqReqUpdateDecodeInfo,body=" + DisplayUtils.formatForLog(info.toString()));

        return blob;
    }

    public static ByteBlob createRelaunchGameRequest(String playerName) {

        PlayerInfo player = new PlayerInfo();
        player.avatarUrl = playerName;
        player.id = System.currentTimeMillis();
        player.name = DataCenter.getInstance().getSession().userName;

        PlaybackRecord record = new PlaybackRecord();
        record.sessionId = DataCenter.getInstance().getGame().getSessionId();
        // The session kind is copied into networkType, and the game's sessionId into sessionId.
        record.networkType = DataCenter.getInstance().getSession().kind;
        // The bitrate is divided by 100 before sending; with an integer bitrate, 2550 becomes 25.
        record.bitrate = DataCenter.getInstance().getGame().getBitrate() / 100;

        // Wraps the game timestamp, player header and playback record together in a SessionInfo;
        // type number 31.
        SessionInfo info = new SessionInfo();
        info.timestamp = DataCenter.getInstance().getGame().getTimestamp();
        info.detail = player;
        info.extra = record;

        ByteBlob blob = new ByteBlob();
        blob.first = 31;
        blob.second = NetworkApi.sourceId;
        blob.data = MessageNano.toByteArray(info);

        VIULogger.water(9, "ACC_Logic", "send ReqRelaunchGame,body=" + DisplayUtils.formatForLog(info.toString()));

        return blob;
    }


    public static ByteBlob createSetHostMethodRequest(String playerName) {

        PlayerInfo player = new PlayerInfo();
        player.avatarUrl = playerName;
        player.id = System.currentTimeMillis();
        player.name = DataCenter.getInstance().getSession().userName;

        ItemWrapper wrapper = new ItemWrapper();
        wrapper.item = player;
        // The session focus mode is sent in the count field, under type number 55.
        wrapper.count = DataCenter.getInstance().getSession().getFocusMode();

        ByteBlob blob = new ByteBlob();
        blob.first = 55;
        blob.second = NetworkApi.sourceId;
        blob.data = MessageNano.toByteArray(wrapper);

        VIULogger.water(9, "ACC_Logic", "send create_ReqSetHostMethod,body=" + DisplayUtils.formatForLog(wrapper.toString()));

        return blob;
    }
}

package com.draletro.core.datareport.appreport;

/**
 * A reportable event of the streaming core: its report code, the status code the host's listeners
 * get for it (0: recorded only, not dispatched) and whether it is an error (onError) rather than
 * a status (onStatus). The status codes are the ones com.telderex handles: 2001 launch request
 * accepted, 2002 queuing, 2003 allocation preparing, 2004 game allocated, 2007 the game ended with
 * an error, 2008 queue rank (onStatusEx), 2011 allocation timed out, 2013 no area could be
 * applied for, 2056 left the queue, 2058 the allocated session's identity (JSON uuid, flowid,
 * areaType), 1002 invalid game id,
 * 2025 show the input UI, 2040 the stream is up, 2022 the stream dropped.
 */
public final class ReportCode {
    private final int reportCode;
    private final int statusCode;
    private final boolean error;
    private final String message;

    private ReportCode(int reportCode, int statusCode, boolean error, String message) {
        this.reportCode = reportCode;
        this.statusCode = statusCode;
        this.error = error;
        this.message = message;
    }

    private static ReportCode status(int reportCode, int statusCode) {
        return new ReportCode(reportCode, statusCode, false, "");
    }

    private static ReportCode record(int reportCode) {
        return new ReportCode(reportCode, 0, false, "");
    }

    // allocation and launch over the ACC channel
    public static final ReportCode CODE_REQ_LAUNCH_GAME_SUCC = status(100101, 2001);
    public static final ReportCode CODE_REQ_LAUNCH_GAME_SEND_FAILED = record(100102);
    public static final ReportCode CODE_RSP_LAUNCH_GAME_SEND_TIMEOUT = record(100103);
    public static final ReportCode CODE_RSP_LAUNCH_GAME_OTHER_GAME_RUNNING = record(100104);
    public static final ReportCode CODE_REQ_LAUNCH_GAME_PARSE_MSG_FAIL = record(100105);
    public static final ReportCode CODE_RELAUNCH_GAME_SEND_TIMEOUT = record(100106);
    public static final ReportCode CODE_RELAUNCH_GAME_SEND_FAIL = record(100107);
    public static final ReportCode CODE_NOTIFY_GAME_STATUS_QUEUING = status(100201, 2002);
    public static final ReportCode CODE_NOTIFY_GAME_STATUS_QUEUE_OUT = status(100202, 2056);
    public static final ReportCode CODE_QUEUE_INFO_REQ_TIMEOUT = record(100203);
    public static final ReportCode CODE_QUEUE_INFO_REQ_FAILED = record(100204);
    public static final ReportCode CODE_QUEUE_RANK = status(100205, 2008);
    public static final ReportCode CODE_NOTIFY_GAME_STATUS_ALLOC_PREPARE = status(100301, 2003);
    public static final ReportCode CODE_NOTIFY_GAME_STATUS_ALLOC_LS = status(100302, 2004);
    public static final ReportCode CODE_REALLOC_NOTIFY_GAME_STATUS_ALLOC_LS = status(100303, 2004);
    public static final ReportCode CODE_NOTIFY_GAME_STATUS_ALLOC_GFE = record(100304);
    public static final ReportCode CODE_NOTIFY_GAME_STATUS_ALLOC_TIMEOUT = status(100305, 2011);
    public static final ReportCode CODE_NOTIFY_GAME_STATUS_ALLOC_TIMEOUT_NOT_CONNECT = status(100306, 2011);
    public static final ReportCode CODE_NOTIFY_GAME_STATUS_ALLOC_TIMEOUT_LAUNCH_FAILED = status(100307, 2011);
    public static final ReportCode CODE_NOTIFY_GAME_STATUS_REALLOC_TIMEOUT = status(100308, 2011);
    public static final ReportCode CODE_NOTIFY_SESSION_IDENTITY = status(100309, 2058);
    public static final ReportCode CODE_RELEASE_BE_EXIT_REQ_TIMEOUT = record(100401);
    public static final ReportCode CODE_RELEASE_BE_EXIT_REQ_FAIL = record(100402);
    public static final ReportCode CODE_WEBSOCKET_CLOSE_TOKENVALID = record(100501);
    public static final ReportCode CODE_APLY_AREA_FINAL_FAIL = status(100502, 2013);
    public static final ReportCode CODE_INIT_PING_RECONNECT_SUCCESS = record(100503);
    // codec choice
    public static final ReportCode CODE_REQ_CODEC_H264 = record(100601);
    public static final ReportCode CODE_REQ_CODEC_H265 = record(100602);
    public static final ReportCode CODE_NOTIFY_CODEC_H264 = record(100603);
    public static final ReportCode CODE_NOTIFY_CODEC_H265 = record(100604);
    public static final ReportCode CODE_PLAYER_NOT_SUPPORT_ERROR = record(100605);
    public static final ReportCode CODE_PLAYER_SUPPORT_ERROR = record(100606);
    public static final ReportCode CODE_LAUNCH_RESPONSE_LEVEL_INVALID = record(100607);
    // addresses of the stream server
    public static final ReportCode CODE_IPV4_NOT_OPEN_PRIORITY = record(100701);
    public static final ReportCode CODE_IPV4_IPV6_NOT_EXIST = record(100702);
    public static final ReportCode CODE_IPV4_IPV6_NOT_CONNECT = record(100703);
    public static final ReportCode CODE_IPV4_DOMAIN_PARSE_FAILED = record(100704);
    public static final ReportCode CODE_IPV4_DOMAIN_NOT_EXIST_IPV6 = record(100705);
    public static final ReportCode CODE_IPV6_STREAM = record(100706);
    // the LS server
    public static final ReportCode CODE_START_STREAM_LAUNCH_SUCC = record(100801);
    public static final ReportCode CODE_START_STREAM_LAUNCH_RETRY_SUCC = record(100802);
    public static final ReportCode CODE_START_STREAM_LAUNCH_RESPONSE_NULL_FAILED = record(100803);
    public static final ReportCode CODE_START_STREAM_LAUNCH_EXECUTE_FAILED = record(100804);
    public static final ReportCode CODE_START_STREAM_RESTARTGAME_EXECUTE_FAILED = record(100805);
    public static final ReportCode CODE_START_STREAM_PRINTSCREEN_EXECUTE_FAILED = record(100806);
    public static final ReportCode CODE_START_STREAM_CANCEL_SUCCESS = record(100807);
    // the app's network
    public static final ReportCode CODE_APP_STATUS_NETWORK_NONE = record(100901);
    public static final ReportCode CODE_APP_STATUS_NEYWORK_WIFI = record(100902);
    public static final ReportCode CODE_APP_STATUS_NETWORK_MOBILE = record(100903);
    // input and control
    public static final ReportCode CODE_IPUT_CONNECT_CONTROL = record(101001);
    public static final ReportCode CODE_FREE_DISABLE_CONTROL_REMOTE_SUCCESS = record(101002);
    public static final ReportCode CODE_FREE_DISABLE_CONTROL_REMOTE_FAILED = record(101003);
    public static final ReportCode CODE_CONFIG_HTTP_FILE_FAILED = record(101004);
    /** The game asks for text: the host shows its input UI. */
    public static final ReportCode CODE_SHOW_KEYBOARD = status(101005, 2025);
    // the stream (audio, video and control sockets)
    public static final ReportCode CODE_STREAM_CONNECTED = status(101201, 2040);
    public static final ReportCode CODE_STREAM_DISCONNECTED = status(101202, 2022);
    // RTC signalling
    public static final ReportCode CODE_RTC_WSS_CONNECT_START = record(101101);
    public static final ReportCode CODE_RTC_WSS_CONNECT_SUCCESS = record(101102);
    public static final ReportCode CODE_RTC_WSS_CONNECT_FAIL = record(101103);
    public static final ReportCode CODE_RTC_WSS_SDP_EXCHANGE = record(101104);

    public int reportCode() {
        return reportCode;
    }

    public int statusCode() {
        return statusCode;
    }

    public boolean isError() {
        return error;
    }

    public String message() {
        return message;
    }

    /** A code that a server answered with (for example an LS retCode), reported under statusCode. */
    public static ReportCode getEnum(int reportCode, int statusCode, boolean isError, String message) {
        return new ReportCode(reportCode, statusCode, isError, message == null ? "" : message);
    }

    @Override
    public String toString() {
        return "ReportCode{" + reportCode + ", status " + statusCode + (error ? ", error" : "") + "}";
    }
}

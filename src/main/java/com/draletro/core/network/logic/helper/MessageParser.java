/*
 * Decodes a raw protobuf-nano frame from the network into a ParseResult that
 * RequestManager.dispatchResponse can route to the waiting request. parse first reads an outer
 * ByteBlob: its first field is the command id, and its data field holds the encoded body. It then
 * picks the body type by that id and decodes data a second time. From each body it takes the
 * PlayerInfo's avatarUrl as the request id and, where the body carries an ErrorInfo, its
 * retryCount, code and message. A decode failure is logged and reported, and parse returns null
 * instead of a result.
 */
package com.draletro.core.network.logic.helper;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.telderex.micro.proto.MessagePairA;
import com.telderex.micro.proto.TimedPairMessage;
import com.telderex.micro.proto.CacheState;
import com.telderex.micro.proto.ResponseBundle;
import com.telderex.micro.proto.PayloadEnvelope;
import com.telderex.micro.proto.ContextPayloadItems;
import com.telderex.micro.proto.ByteBlob;
import com.telderex.micro.proto.DetailedRecord;
import com.telderex.micro.proto.ContextOptions;
import com.telderex.micro.proto.FourCounters;
import com.telderex.micro.proto.MetricsRecord;
import com.telderex.micro.proto.RequestEnvelope;
import com.telderex.micro.proto.TaskInfo;
import com.telderex.micro.proto.ResponseEnvelope;
import com.telderex.micro.proto.DeviceStatus;
import com.telderex.micro.proto.BatchEnvelope;
import com.telderex.micro.proto.ScheduleInfo;
import com.telderex.micro.proto.PageBundle;
import com.telderex.micro.proto.Result;
import com.telderex.micro.proto.Request;
import com.telderex.micro.proto.Envelope;
import com.telderex.micro.proto.Wrapper;
import com.telderex.micro.proto.Bundle2;
import com.telderex.micro.proto.SceneUpdate;
import com.telderex.micro.proto.RoomState;
import com.telderex.micro.proto.GameUpdate;
import com.telderex.micro.proto.ReplayRecord;
import com.telderex.micro.proto.PlayerInfo;
import com.telderex.micro.proto.ErrorInfo;
import com.telderex.micro.proto.PlaybackReport;
import com.telderex.micro.proto.ContextPayload;
import com.telderex.micro.proto.RequestPair;
import com.telderex.micro.proto.ResponsePair;
import com.telderex.micro.proto.MessagePairB;

public class MessageParser {
    /**
     * Tag for every log line written by parse.
     */
    private String logTag = "ParseData";

    /**
     * Flat carrier of what parse extracted; it is an inner, non-static class, so instances are
     * created through a MessageParser instance, as parse does.
     */
    public class ParseResult {
        /**
         * avatarUrl of the body's PlayerInfo; it stays empty for unrecognized commands, and an
         * empty value makes RequestManager.findRequest match on command id instead of request id.
         */
        public String requestId = "";
        /**
         * Command id from the outer ByteBlob's first field, set even when the command is not
         * recognized.
         */
        public int cmdId = 0;
        /**
         * Filled from the ErrorInfo's retryCount, not from any command field; it is 0 for bodies
         * without an ErrorInfo.
         */
        public int subCmdId = 0;
        /**
         * ErrorInfo code; it is also 0 when the body has no ErrorInfo at all, so 0 alone does not
         * show which case applied.
         */
        public int errorCode = 0;
        /** The ErrorInfo's message, the server's own words for errorCode. */
        public String errorMessage = "";
        /**
         * The decoded body, whose type depends on cmdId, or null for an unrecognized command;
         * listeners must cast it according to cmdId.
         */
        public Object payload = null;
        /**
         * Set true for commands 15, 16, 17, 18, 29, 30, 39, 41 and 59 and for unrecognized ids;
         * every other recognized command leaves it false.
         */
        public boolean hasReply = false;
    }

    // Decodes the outer frame, then the command-specific body; returns null if decoding fails.
    public ParseResult parse(Object data) {
        ParseResult result = null;
        // The caller must pass a byte[]; any other type makes this cast throw ClassCastException,
        // which is outside the try and is not caught.
        byte[] d = (byte[]) data;
        // These defaults reach the result whenever a branch does not set them, for example
        // errorCode 0 and an empty requestId.
        int cmdid = 0;
        String reqid = "";
        int retry = 0;
        int errorId = 0;
        String errorMessage = "";
        Object objBean = null;
        boolean hasReply = false;
        try {
            // Outer frame: first selects the body type below and data holds the encoded body; if
            // this decode fails, cmdid is still 0 in the failure log.
            ByteBlob messageList = MessageNano.mergeFrom(new ByteBlob(), d);
            cmdid = messageList.first;
            PlayerInfo playerInfo = null;
            // Each branch decodes data into the one type bound to its id; PlayerInfo and ErrorInfo
            // sit under different field names per type (header, context, first, info or player;
            // payload, body, second, device, detail or position), so a new branch must use the
            // names of its own type.
            if (cmdid == 2) {
                RequestEnvelope header = MessageNano.mergeFrom(new RequestEnvelope(), messageList.data);
                objBean = header;
                ErrorInfo body = header.payload;
                // retryCount later goes into subCmdId and code into errorCode when the result is
                // built.
                retry = body.retryCount;
                errorId = body.code;
                errorMessage = body.message;
                playerInfo = header.header;
                // avatarUrl is the value RequestManager compares with RequestInfo.reqId to find
                // the waiting request.
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 4) {
                ResponseEnvelope header = MessageNano.mergeFrom(new ResponseEnvelope(), messageList.data);
                objBean = header;
                ErrorInfo body = header.payload;
                retry = body.retryCount;
                errorId = body.code;
                errorMessage = body.message;
                playerInfo = header.header;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 6) {
                PayloadEnvelope header = MessageNano.mergeFrom(new PayloadEnvelope(), messageList.data);
                objBean = header;
                ErrorInfo body = header.payload;
                retry = body.retryCount;
                errorId = body.code;
                errorMessage = body.message;
                playerInfo = header.context;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 8) {
                DetailedRecord header = MessageNano.mergeFrom(new DetailedRecord(), messageList.data);
                objBean = header;
                ErrorInfo body = header.payload;
                retry = body.retryCount;
                errorId = body.code;
                errorMessage = body.message;
                playerInfo = header.context;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 10) {
                MessagePairA header = MessageNano.mergeFrom(new MessagePairA(), messageList.data);
                objBean = header;
                ErrorInfo body = header.second;
                retry = body.retryCount;
                errorId = body.code;
                errorMessage = body.message;
                playerInfo = header.first;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 12) {
                ResponseBundle header = MessageNano.mergeFrom(new ResponseBundle(), messageList.data);
                objBean = header;
                ErrorInfo body = header.body;
                retry = body.retryCount;
                errorId = body.code;
                errorMessage = body.message;
                playerInfo = header.header;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 14) {
                CacheState header = MessageNano.mergeFrom(new CacheState(), messageList.data);
                objBean = header;
                ErrorInfo body = header.device;
                retry = body.retryCount;
                errorId = body.code;
                errorMessage = body.message;
                playerInfo = header.info;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 20) {
                BatchEnvelope header = MessageNano.mergeFrom(new BatchEnvelope(), messageList.data);
                objBean = header;
                ErrorInfo body = header.payload;
                retry = body.retryCount;
                errorId = body.code;
                errorMessage = body.message;
                playerInfo = header.header;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 22) {
                FourCounters header = MessageNano.mergeFrom(new FourCounters(), messageList.data);
                objBean = header;
                ErrorInfo body = header.payload;
                retry = body.retryCount;
                errorId = body.code;
                errorMessage = body.message;
                playerInfo = header.context;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 24) {
                Envelope header = MessageNano.mergeFrom(new Envelope(), messageList.data);
                objBean = header;
                ErrorInfo body = header.body;
                retry = body.retryCount;
                errorId = body.code;
                errorMessage = body.message;
                playerInfo = header.header;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 26) {
                PageBundle header = MessageNano.mergeFrom(new PageBundle(), messageList.data);
                objBean = header;
                ErrorInfo body = header.detail;
                retry = body.retryCount;
                errorId = body.code;
                errorMessage = body.message;
                playerInfo = header.info;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 28) {
                ReplayRecord header = MessageNano.mergeFrom(new ReplayRecord(), messageList.data);
                objBean = header;
                ErrorInfo body = header.position;
                retry = body.retryCount;
                errorId = body.code;
                errorMessage = body.message;
                playerInfo = header.player;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 32) {
                Wrapper header = MessageNano.mergeFrom(new Wrapper(), messageList.data);
                objBean = header;
                ErrorInfo body = header.body;
                retry = body.retryCount;
                errorId = body.code;
                errorMessage = body.message;
                playerInfo = header.header;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 15) {
                // Command 15 carries no ErrorInfo in this branch, so the error fields keep their
                // defaults and only the request id and hasReply are set.
                Result header = MessageNano.mergeFrom(new Result(), messageList.data);
                objBean = header;
                PlayerInfo body = header.header;
                reqid = body.avatarUrl;
                hasReply = true;
            } else if (cmdid == 16) {
                // Unlike most branches, the request id is read straight from header.context
                // without going through playerInfo; the ErrorInfo is still copied.
                ContextPayload header = MessageNano.mergeFrom(new ContextPayload(), messageList.data);
                objBean = header;
                ErrorInfo body = header.payload;
                retry = body.retryCount;
                errorId = body.code;
                errorMessage = body.message;
                reqid = header.context.avatarUrl;
                hasReply = true;
            } else if (cmdid == 17) {
                // Commands 17, 18, 30, 29, 39 and 41 share one pattern: no error fields, request
                // id from the header field, and hasReply true.
                DeviceStatus header = MessageNano.mergeFrom(new DeviceStatus(), messageList.data);
                objBean = header;
                playerInfo = header.header;
                reqid = playerInfo.avatarUrl;
                hasReply = true;
            } else if (cmdid == 18) {
                RequestPair header = MessageNano.mergeFrom(new RequestPair(), messageList.data);
                objBean = header;
                playerInfo = header.header;
                reqid = playerInfo.avatarUrl;
                hasReply = true;
            } else if (cmdid == 30) {
                ResponsePair header = MessageNano.mergeFrom(new ResponsePair(), messageList.data);
                objBean = header;
                playerInfo = header.header;
                reqid = playerInfo.avatarUrl;
                hasReply = true;
            } else if (cmdid == 29) {
                MetricsRecord header = MessageNano.mergeFrom(new MetricsRecord(), messageList.data);
                objBean = header;
                playerInfo = header.header;
                reqid = playerInfo.avatarUrl;
                hasReply = true;
            } else if (cmdid == 34) {
                PlaybackReport header = MessageNano.mergeFrom(new PlaybackReport(), messageList.data);
                objBean = header;
                ErrorInfo body = header.detail;
                retry = body.retryCount;
                errorId = body.code;
                errorMessage = body.message;
                playerInfo = header.header;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 36) {
                TimedPairMessage header = MessageNano.mergeFrom(new TimedPairMessage(), messageList.data);
                objBean = header;
                ErrorInfo body = header.second;
                retry = body.retryCount;
                errorId = body.code;
                errorMessage = body.message;
                playerInfo = header.first;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 44) {
                Request header = MessageNano.mergeFrom(new Request(), messageList.data);
                objBean = header;
                ErrorInfo body = header.body;
                retry = body.retryCount;
                errorId = body.code;
                errorMessage = body.message;
                playerInfo = header.header;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 46) {
                ContextPayloadItems header = MessageNano.mergeFrom(new ContextPayloadItems(), messageList.data);
                objBean = header;
                ErrorInfo body = header.payload;
                retry = body.retryCount;
                errorId = body.code;
                errorMessage = body.message;
                playerInfo = header.context;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 38) {
                // Command 38 sets neither the error fields nor hasReply; its request id comes from
                // the first field.
                MessagePairB body = MessageNano.mergeFrom(new MessagePairB(), messageList.data);
                objBean = body;
                playerInfo = body.first;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 39) {
                TaskInfo header = MessageNano.mergeFrom(new TaskInfo(), messageList.data);
                objBean = header;
                playerInfo = header.header;
                reqid = playerInfo.avatarUrl;
                hasReply = true;
            } else if (cmdid == 41) {
                ScheduleInfo header = MessageNano.mergeFrom(new ScheduleInfo(), messageList.data);
                objBean = header;
                playerInfo = header.header;
                reqid = playerInfo.avatarUrl;
                hasReply = true;
            } else if (cmdid == 56) {
                // Commands 56, 62 and 54 take the request id from the player field and, like 52
                // below, leave errorCode 0 and hasReply false.
                SceneUpdate header = MessageNano.mergeFrom(new SceneUpdate(), messageList.data);
                objBean = header;
                playerInfo = header.player;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 62) {
                GameUpdate header = MessageNano.mergeFrom(new GameUpdate(), messageList.data);
                objBean = header;
                playerInfo = header.player;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 54) {
                RoomState header = MessageNano.mergeFrom(new RoomState(), messageList.data);
                objBean = header;
                playerInfo = header.player;
                reqid = playerInfo.avatarUrl;
            } else if (cmdid == 59) {
                // Command 59 sets hasReply but no error fields, reading the request id from
                // context.
                ContextOptions header = MessageNano.mergeFrom(new ContextOptions(), messageList.data);
                objBean = header;
                PlayerInfo body = header.context;
                reqid = body.avatarUrl;
                hasReply = true;
            } else if (cmdid == 52) {
                Bundle2 header = MessageNano.mergeFrom(new Bundle2(), messageList.data);
                objBean = header;
                playerInfo = header.header;
                reqid = playerInfo.avatarUrl;
            } else {
                // Unknown ids are not treated as failures: they are logged at level 6, and parse
                // still returns a result with this cmdId, an empty requestId, a null payload and
                // hasReply true.
                String str = "parse onMessage unrecognized cmd:" + cmdid;
                VIULogger.water(6, logTag, str);
                hasReply = true;
            }
        } catch (InvalidProtocolBufferNanoException ex) {
            // Only InvalidProtocolBufferNanoException from either decode is caught here; cmdid
            // holds the outer id if the outer frame decoded, and 0 otherwise.
            VIULogger.water(6, logTag, "parse onMessage fail, cmdID:" + cmdid);
            // Each parse failure is also sent to AppReporter under the launch-game parse-failure
            // code.
            AppReporter.getInstance().report(ReportCode.CODE_REQ_LAUNCH_GAME_PARSE_MSG_FAIL);
            // result is still null at this point, so the caller receives null.
            return result;
        }

        // Reached only after a successful decode; every field is copied from the locals, including
        // errorMessage from the ErrorInfo message.
        result = new ParseResult();
        result.cmdId = cmdid;
        result.requestId = reqid;
        result.subCmdId = retry;
        result.errorCode = errorId;
        result.errorMessage = errorMessage;
        result.payload = objBean;
        result.hasReply = hasReply;

        return result;
    }


}

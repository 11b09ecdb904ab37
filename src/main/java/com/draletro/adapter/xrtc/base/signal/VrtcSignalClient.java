/*
 * Runs the WebRTC signalling exchange over a SignalTransport. connect creates an OkHttpSocket,
 * registers this object as its listener and opens it. Once connected, a non-remote client sends a
 * join message. Incoming JSON addressed to the local uid is passed to the SignalCallback as remote
 * SDP or ICE candidates. The send methods build join, offer, answer and candidate messages with
 * session ids from DataCenter. The transport field doubles as the live-connection flag: close,
 * failure and disconnectFromRoom clear it, after which incoming messages are ignored, sends are
 * skipped, and connect may open a new socket.
 */
package com.draletro.adapter.xrtc.base.signal;

import com.draletro.adapter.contract.AdapterContract;
import com.draletro.adapter.xrtc.base.util.Logger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.DataCenterEvent;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.appreport.ReportCode;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class VrtcSignalClient implements SignalTransport.SignalListener {

    /**
     * Null whenever no socket is live; connect creates one only while this is null, so repeated
     * connect calls do nothing until a close, failure or disconnectFromRoom clears it.
     */
    private SignalTransport transport;

    /**
     * Chooses whether onConnected sends a join and how sendLocalIceCandidate addresses its
     * message.
     */
    private boolean isRemote;
    private SignalCallback callback;

    public VrtcSignalClient(boolean isRemote, SignalCallback callback) {
        this.isRemote = isRemote;
        this.callback = callback;
    }

    @Override
    public void onConnected() {
        Logger.info("VRTCSignalClient", "RTCWebSocket connected");
        AppReporter.getInstance().report(ReportCode.CODE_RTC_WSS_CONNECT_SUCCESS, "RTC wss onConnected..");
        if (!isRemote) {  // 需主动加入房间
            JSONObject object = new JSONObject();
            putJson(object, "uid", getLocalUid());
            // Here join carries an empty object serialized as the string "{}", whereas
            // sendLocalOffer puts a nested object with the offer under the same key.
            putJson(object, "join", new JSONObject().toString());
            putJson(object, "aSessionId", DataCenter.getInstance().getSessionConfig().getASessionId());
            putJson(object, "vSessionId", DataCenter.getInstance().getSessionConfig().getVSessionId());
            putJson(object, "cSessionId", DataCenter.getInstance().getSessionConfig().getCSessionId());
            putJson(object, "token", "");
            putJson(object, "disableEncryption", AdapterContract.isEncryptionDisabled());
            //传递客户端支持H265硬解的能力:1支持0不支持
            putJson(object, "clientSupportHevc", DataCenter.getInstance().getDevice().supportHevc == 1 ? 1 : 0);
            Logger.debug("VRTCSignalClient", "join： " + object.toString());
            // Skipped if the transport was cleared between the open event and this point.
            if (transport != null) {
                transport.send(object.toString());
            }
        }
        if (callback != null) {
            callback.onSignalConnected(isRemote);
        }
        // Posted after the callback, on every connection, remote or not.
        DataCenter.getInstance().getStreamConfig().post(DataCenterEvent.DataCenterEventType.webrtc_consult);
    }

    @Override
    public void onMessage(String msg) {

        // Messages that arrive after the transport was cleared are dropped before any parsing.
        if (transport == null) {
            Logger.info("VRTCSignalClient", "VRTCSignalClient onMessage, RTC WSS may be disconnected. this is invalid");
            return;
        }

        try {
            JSONObject rsp = new JSONObject(msg);

            String targetUid = rsp.optString("uid");
            // A message without "uid" yields "" from optString, which never matches the local uid
            // because that always contains underscores, so it is ignored.
            if (!getLocalUid().equalsIgnoreCase(targetUid)) {
                return;
            }

            // Keys are tested in the order offer, answer, candidate; a message carrying several is
            // handled only as the first one found.
            if (rsp.has("offer")) {
                JSONObject offer = rsp.optJSONObject("offer");
                String offerPeerId = rsp.optString("peer");
                String type = offer.optString("type");
                // A missing "sdp" throws JSONException, which ends the message in the catch below
                // without calling the callback.
                String sdp = offer.getString("sdp");
                AppReporter.getInstance().report(ReportCode.CODE_RTC_WSS_SDP_EXCHANGE, "PeerConnection receive offer SDP");
                // The report above is still made when no callback is set.
                if (callback == null) return;
                callback.onRemoteSdp(offerPeerId, sdp, type);

            } else if (rsp.has("answer")) {
                JSONObject answer = rsp.optJSONObject("answer");
                String offerPeerId = rsp.optString("peer");
                String type = answer.optString("type");
                String sdp = answer.getString("sdp");
                AppReporter.getInstance().report(ReportCode.CODE_RTC_WSS_SDP_EXCHANGE, "PeerConnection receive answer SDP");
                if (callback == null) return;
                callback.onRemoteSdp(offerPeerId, sdp, type);

            } else if (rsp.has("candidate")) {
                JSONObject candidate = rsp.optJSONObject("candidate");

                String offerPeerId = rsp.optString("peer");
                String id = candidate.optString("sdpMid");
                String label = candidate.optString("candidate");
                // Defaults to 0 when the field is absent or not a number.
                int mlineIndex = candidate.optInt("sdpMLineIndex");
                AppReporter.getInstance().report(ReportCode.CODE_RTC_WSS_SDP_EXCHANGE, "PeerConnection receive IceCandidate");
                if (callback != null) {
                    callback.onRemoteIceCandidate(offerPeerId, id, mlineIndex, label);
                }

            } else {
                if (rsp.has("event")) {
                    Logger.debug("VRTCSignalClient", "onMessage Event： " + rsp.toString());
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed; the connection stays open and nothing is reported to
            // the callback.
            e.printStackTrace();
        }
    }

    @Override
    public void onClosed() {
        Logger.info("VRTCSignalClient", "onClose..");
        // 主动关闭、异常关闭后回调通知
        if (callback != null) {
            callback.onSignalClosed();
        }
        // Clearing the transport lets a later connect call open a fresh socket.
        transport = null;
    }

    @Override
    public void onFailure(String msg) {
        AppReporter.getInstance().report(ReportCode.CODE_RTC_WSS_CONNECT_FAIL, "RTC wss connect fail, errorMsg: " + msg);
        if (callback != null) {
            // The failure text goes only to the report; the callback receives an empty string.
            callback.onConnectFailed("");
        }
        transport = null;
    }

    /**
     * Unlike the join sent from onConnected, this join holds {"offer":{"sdp","type"}}, and its uid
     * comes from the caller rather than getLocalUid.
     */
    public void sendLocalOffer(String uid, String description, String type) {
        JSONObject object = new JSONObject();
        putJson(object, "uid", uid);
        putJson(object, "aSessionId", DataCenter.getInstance().getSessionConfig().getASessionId());
        putJson(object, "vSessionId", DataCenter.getInstance().getSessionConfig().getVSessionId());
        putJson(object, "cSessionId", DataCenter.getInstance().getSessionConfig().getCSessionId());
        putJson(object, "token", "");
        putJson(object, "disableEncryption", AdapterContract.isEncryptionDisabled());
        //传递客户端支持H265硬解的能力:1支持0不支持
        putJson(object, "clientSupportHevc", DataCenter.getInstance().getDevice().supportHevc == 1 ? 1 : 0);

        JSONObject offerObject = new JSONObject();
        JSONObject offerSdp = new JSONObject();
        putJson(offerSdp, "sdp", description);
        putJson(offerSdp, "type", type);
        putJson(offerObject, "offer", offerSdp);
        putJson(object, "join", offerObject);
        if (transport != null) {
            transport.send(object.toString());
        }
        AppReporter.getInstance().report(ReportCode.CODE_RTC_WSS_SDP_EXCHANGE, "send Local offer SDP");
    }

    /**
     * label is written as sdpMLineIndex and id as sdpMid.
     */
    public void sendLocalIceCandidate(String peerId, String id, int label, String candidateText) {
        JSONObject object = new JSONObject();
        putJson(object, "sdpMLineIndex", label);
        putJson(object, "sdpMid", id);
        putJson(object, "candidate", candidateText);

        JSONObject obj = new JSONObject();
        putJson(obj, "candidate", object);
        if (isRemote) { // 回复ice candidate，无需携带本人uid
            putJson(obj, "uid", peerId);
        } else {
            putJson(obj, "uid", getLocalUid());
            putJson(obj, "peer", peerId);
        }
        putJson(obj, "token", "");
        String sendData = obj.toString();
        Logger.debug("VRTCSignalClient", "sendLocalIceCandidate: " + sendData);
        if (transport != null) {
            transport.send(sendData);
        }
        AppReporter.getInstance().report(ReportCode.CODE_RTC_WSS_SDP_EXCHANGE, "send Local Ice: " + sendData);
        // Posted once for every candidate sent, even when no transport was available to send it.
        DataCenter.getInstance().getStreamConfig().post(DataCenterEvent.DataCenterEventType.webrtc_p2p_connect);
    }

    /**
     * The answer always carries the local uid plus the peer it replies to.
     */
    public void sendLocalAnswer(String peerId, String description, String type) {
        JSONObject object = new JSONObject();

        JSONObject answerObject = new JSONObject();
        putJson(answerObject, "sdp", description);
        putJson(answerObject, "type", type);
        putJson(object, "answer", answerObject);

        putJson(object, "uid", getLocalUid());
        putJson(object, "peer", peerId);
        putJson(object, "token", "");

        String sendData = object.toString();

        if (transport != null) {
            transport.send(sendData);
        }
        AppReporter.getInstance().report(ReportCode.CODE_RTC_WSS_SDP_EXCHANGE, "send Local answer SDP");
    }

    // Helper method for building JSON objects.
    private static void putJson(JSONObject json, String key, Object value) {
        // Turns org.json's checked JSONException (raised for example by a null key or a NaN or
        // infinite number) into an unchecked one, so the message builders need no try blocks.
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void connect(URI url) {
        Logger.info("VRTCSignalClient", "webrtc wss start connect, url->" + url);
        DataCenter.getInstance().getStreamConfig().post(DataCenterEvent.DataCenterEventType.webrtc_signal_connect);
        AppReporter.getInstance().report(ReportCode.CODE_RTC_WSS_CONNECT_START, "URL-> " + url);
        // The start event and report above are posted even when the URL is null; that case then
        // fails through the callback without creating a socket.
        if (url != null) {
            if (transport == null) {
                transport = new OkHttpSocket(url);
                transport.setListener(this);
                transport.connect();
            }
        } else {
            if (callback != null) {
                callback.onConnectFailed("url is null");
            }
        }

    }

    public void disconnectFromRoom() {
        Logger.info("VRTCSignalClient", "disconnectFromRoom");
        if (transport != null) {
            // Detaching the listener first means the close events from this deliberate disconnect
            // never reach onClosed, so callback.onSignalClosed is not called.
            transport.setListener(null);
            transport.disconnect();
            transport = null;
        }
    }


    public String getLocalUid() {
        // Recomputed on every call from DataCenter; for example user "u1" with session ids "a",
        // "v" and "c" gives "u1_a_v_c".
        return DataCenter.getInstance().getAppData().getAppUserId() + "_"
                + DataCenter.getInstance().getSessionConfig().getASessionId() + "_"
                + DataCenter.getInstance().getSessionConfig().getVSessionId() + "_"
                + DataCenter.getInstance().getSessionConfig().getCSessionId();
    }
}

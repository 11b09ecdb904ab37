/*
 * Holds one request's bytes, listener and timing while a RequestManager waits for its reply.
 */
package com.draletro.core.network.api;

import com.draletro.core.network.NetClient;

/** A request waiting for its reply in a RequestManager. */
public class RequestInfo extends RequestContext {
    public int rspCmdId;
    public byte[] data;
    public NetClient.ResponseListener listener;
    public long createTime;
    public long lastSendTime;
    public long finishTime;
    public long timeoutMs;
    public boolean canResend = true;

    public RequestInfo(String reqId, int cmdId, byte[] data, NetClient.ResponseListener listener, long timeoutMs) {
        this.reqId = reqId;
        this.cmdId = cmdId;
        // Replies carry the request's command plus one; e.g. a request with cmd 5 is answered by
        // cmd 6.
        this.rspCmdId = cmdId + 1;
        this.data = data;
        this.listener = listener;
        this.timeoutMs = timeoutMs;
        this.createTime = System.currentTimeMillis();
        // Both send times start at creation, before anything goes out.
        this.sendTime = createTime;
        this.lastSendTime = createTime;
    }

    public long getResponseDelta() {
        return finishTime - createTime;
    }

    public long getTimeoutDelta() {
        return finishTime - createTime;
    }
}

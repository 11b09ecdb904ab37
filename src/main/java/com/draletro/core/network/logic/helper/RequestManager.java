/*
 * Keeps the requests sent on one channel until a response or a timeout settles them, leaving the
 * actual sending to subclasses through sendRequest. addRequest records a request, and
 * dispatchResponse matches a parsed response to it and calls its listener. checkTimeouts runs
 * periodically once scheduleTimeoutCheck is called; it resends stale requests and expires those
 * past their total timeout. resendAll resends everything, and destroy clears the table and cancels
 * the periodic check.
 */
package com.draletro.core.network.logic.helper;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.common.timeout.TimeoutUtil;
import com.draletro.core.network.NetClient;
import com.draletro.core.network.api.NetworkApi;
import com.draletro.core.network.api.RequestInfo;

import java.util.concurrent.ConcurrentHashMap;

public abstract class RequestManager {
    /**
     * Each request maps to itself, so the map acts as a thread-safe set; its weakly consistent
     * iteration lets the loops below remove entries while iterating.
     */
    private ConcurrentHashMap<RequestInfo, RequestInfo> pendingRequests = new ConcurrentHashMap<RequestInfo, RequestInfo>();

    public abstract void sendRequest(RequestInfo requestObj);

    private String tag = "pkgManager";
    public NetworkApi.ChannelType channel;

    public RequestManager(NetworkApi.ChannelType c) {
        channel = c;
        // Prefixing the channel makes the log tag, and so the timeout key, distinct per channel.
        tag = channel + "_pkgManager";
    }

    /**
     * Returns the first pending request whose reqId equals a non-empty reqId or, when reqId is
     * empty, whose rspCmdId equals cmdId; map order is not defined, so with several matches any
     * one may be returned.
     */
    public RequestInfo findRequest(String reqId, int cmdId) {
        for (RequestInfo v : pendingRequests.values()) {
            boolean isInvalid = reqId.length() > 0 && v.reqId.equals(reqId);
            boolean isInvalid2 = reqId.length() <= 0 && v.rspCmdId == cmdId;
            if (isInvalid || isInvalid2) {
                return v;
            }
        }
        return null;
    }

    public String getTimeoutKey() {
        return TimeoutUtil.makeKey(getClass().getName() + tag);
    }


    public void removeByListener(NetClient.ResponseListener listener) {
        for (RequestInfo v : pendingRequests.values()) {
            boolean reqDataFix = v != null && v.listener == listener;
            if (reqDataFix) {
                VIULogger.water(3, tag, "remove cmdID:" + v.cmdId + ",reqID:" + v.reqId);
                pendingRequests.remove(v);
            }
        }
    }

    public boolean dispatchResponse(MessageParser.ParseResult result) {
        RequestInfo r = findRequest(result.requestId, result.cmdId);
        if (r != null) {
            r.rspCmdId = result.cmdId;
            r.finishTime = System.currentTimeMillis();
            VIULogger.water(3, tag, "onMessage dispatch message,rsp CmdID:" + result.cmdId + ",reqID:" + result.requestId + ",detalMS=" + r.getResponseDelta());
            NetClient.ResponseListener listener = r.listener;
            if (listener != null) {
                // The listener runs before removal, so the request can still be found while
                // onResponse executes.
                listener.onResponse(r.rspCmdId, result.payload, r);
            }
            pendingRequests.remove(r);
            return true;
        } else {
            VIULogger.water(6, tag, "onMessage but not find rsp cmdID:" + result.cmdId + ",reqID:" + result.requestId);
        }
        return false;
    }

    public void scheduleTimeoutCheck() {
        // destroy cancels this schedule through the same key; removeAll does not.
        TimeoutManager.getInstance().schedule(getTimeoutKey(), 1000L, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String key, long interval) {
                checkTimeouts();
            }
        });
    }


    public void addRequest(RequestInfo r) {
        pendingRequests.put(r, r);
    }

    public void resendAll() {
        for (RequestInfo v : pendingRequests.values()) {
            VIULogger.water(8, tag, "onConnect() ,try send again,cmdID:" + v.cmdId + ",reqID:" + v.reqId);
            // Refreshing lastSendTime restarts the resend spacing in checkTimeouts, while
            // createTime, and so the final deadline, stays unchanged; canResend is not consulted
            // here.
            v.lastSendTime = System.currentTimeMillis();
            sendRequest(v);
        }
    }

    public void checkTimeouts() {
        long currentTime = System.currentTimeMillis();
        for (RequestInfo v : pendingRequests.values()) {
            // Example: with timeoutMs 12000 and resendCount 3, a request last sent 4000 ms ago is
            // resent, and it expires once 12000 ms have passed since createTime; the 3000 ms floor
            // wins when the share is smaller.
            boolean isFix = currentTime - v.createTime < v.timeoutMs;
            if (isFix) {
                // Resend once a share of the total timeout has passed since the last send
                long detlaMs = currentTime - v.lastSendTime;
                if (detlaMs >= v.timeoutMs / NetworkApi.resendCount && detlaMs >= 3000L && v.canResend) {
                    String info = "timeout, try send again,cmdID:" + v.cmdId + "detalMS=" + detlaMs;
                    VIULogger.water(8, tag, info);
                    v.lastSendTime = System.currentTimeMillis();
                    sendRequest(v);
                }
            } else {
                v.finishTime = System.currentTimeMillis();
                VIULogger.water(8, tag, "final timeout, dispatch timeout,reqID=" + v.reqId + ",reqCmdID=" + v.cmdId + ",detalMS=" + v.getTimeoutDelta());
                NetClient.ResponseListener listener = v.listener;
                // The request is removed before onTimeout, so the listener sees it already gone.
                pendingRequests.remove(v);
                if (listener != null) {
                    listener.onTimeout(v);
                }
            }
        }
    }


    public void removeAll() {
        VIULogger.water(8, tag, "removeAll()");
        // Drops pending requests without notifying their listeners.
        pendingRequests.clear();
    }

    public void destroy() {
        pendingRequests.clear();
        TimeoutManager.getInstance().cancel(getTimeoutKey());
    }
}

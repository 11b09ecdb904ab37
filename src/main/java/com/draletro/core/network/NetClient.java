package com.draletro.core.network;

import com.draletro.core.network.api.RequestInfo;

public class NetClient {
    /** Receives the reply to one request, or its final timeout. */
    public interface ResponseListener {
        void onResponse(int rspCmdId, Object payload, RequestInfo request);

        void onTimeout(RequestInfo request);
    }
}

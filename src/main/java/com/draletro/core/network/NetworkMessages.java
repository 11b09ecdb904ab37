package com.draletro.core.network;

import com.draletro.core.network.api.NetworkApi;
import com.draletro.core.network.api.RequestContext;
import com.draletro.core.network.api.RequestInfo;

public class NetworkMessages {
    /** Receives the messages on a channel that answer no request (notices such as cmd 17). */
    public interface Listener {
        void onMessage(NetworkApi.ChannelType channel, int msgId, String extra, Object obj);
    }

    /** The reply to one request as the game flow takes it. */
    public abstract static class Callback implements NetClient.ResponseListener {
        public abstract void onSuccess(int msgId, Object obj, RequestContext context);

        public abstract void onTimeout(RequestContext context);

        @Override
        public final void onResponse(int rspCmdId, Object payload, RequestInfo request) {
            onSuccess(rspCmdId, payload, request);
        }

        @Override
        public final void onTimeout(RequestInfo request) {
            onTimeout((RequestContext) request);
        }
    }
}

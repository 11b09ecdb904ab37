package com.draletro.core.network.api;

/** What a reply's receiver learns about the request it answers. */
public class RequestContext {
    public String reqId = "";
    public int cmdId;
    /** When the request was first sent (ms). */
    public long sendTime;
}

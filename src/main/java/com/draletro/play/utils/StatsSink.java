package com.draletro.play.utils;

/** The result of an HttpRequest: the body and the time it took, or an error code and message. */
public abstract class StatsSink {
    public abstract void onSuccess(String content, long timeCost);

    public abstract void onFailure(int code, String msg);

    public abstract TimingEventListener getTimingListener();
}

package com.draletro.play.utils;

/** Told how long each step of an HTTP request took. */
public interface TimingEventListener {
    void onTimingEvent(String event, long costMs);
}

/*
 * Holds one ControlStreamer, created when the class loads, behind a static instance, so every
 * getInstance().getControlStreamer() call returns that same handler.
 */
package com.draletro.core.controlstreamer;

/** The one ControlStreamer of the process. */
public class ControlStreamerProvider {
    private static final ControlStreamerProvider instance = new ControlStreamerProvider();
    private final ControlStreamer controlStreamer = new ControlStreamer();

    public static ControlStreamerProvider getInstance() {
        return instance;
    }

    public ControlStreamer getControlStreamer() {
        return controlStreamer;
    }
}

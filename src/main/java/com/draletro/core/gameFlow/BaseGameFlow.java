package com.draletro.core.gameFlow;

import java.util.Map;

/** One state of the game flow. The manager calls onEnter and onExit on the core thread. */
public abstract class BaseGameFlow {
    private Map<String, Object> extras;

    public abstract void onEnter();

    public abstract void onExit();

    public void onTick(long tick) {
    }

    public void dumpState() {
    }

    public String logTag() {
        return "GameFlow_" + getClass().getSimpleName();
    }

    /** A value handed to goToState for this entry, or null. */
    public Object getExtra(String key) {
        return extras == null ? null : extras.get(key);
    }

    void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public void goToState(GameFlowCode code) {
        GameFlowManager.getInstance().goToState(code, null);
    }
}

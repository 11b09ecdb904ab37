package com.draletro.play.manager;

import com.draletro.play.api.PlayMode;

/** The play mode of the running game, fixed when the launch begins. */
public class PlayManager {
    private static final PlayManager instance = new PlayManager();
    private volatile PlayMode mode = PlayMode.Remote;

    public static PlayManager getInstance() {
        return instance;
    }

    public void setConfig(PlayMode mode) {
        this.mode = mode;
    }

    public PlayMode getMode() {
        return mode;
    }
}

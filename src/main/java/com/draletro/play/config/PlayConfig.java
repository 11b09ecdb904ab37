package com.draletro.play.config;

import com.draletro.play.api.PlayMode;

/** How the host plays: its play mode and which of the two game types it runs. */
public class PlayConfig {
    private static final PlayConfig instance = new PlayConfig();
    private volatile PlayMode playMode = PlayMode.Remote;
    private volatile boolean secondGameType;

    public static PlayConfig get() {
        return instance;
    }

    public static PlayConfig getInstance() {
        return instance;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    public boolean useSecondGameType() {
        return secondGameType;
    }

    public void setSecondGameType(boolean secondGameType) {
        this.secondGameType = secondGameType;
    }

    /** Servers of the quality side, from the application's meta-data (see LightPlayImpl.initSDK). */
    public volatile String dialPointUrl;
    public volatile String qualityConfigUrl;
    public volatile String cloudConfigUrl;
    public volatile String areaAccessUrl;

    public String getDialPointUrl() {
        return dialPointUrl;
    }
}

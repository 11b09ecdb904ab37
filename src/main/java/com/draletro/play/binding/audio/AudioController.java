package com.draletro.play.binding.audio;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;

/** Applies the audio state (mute) to the stream's sound; the player reads isMuted for each frame. */
public class AudioController {
    private static final AudioController instance = new AudioController();
    private volatile boolean muted;

    public static AudioController getInstance() {
        return instance;
    }

    public void updateAudioState() {
        muted = DataCenter.getInstance().getAudioState().isAudioMuted();
        VIULogger.water(4, "AudioController", "audio muted: " + muted);
    }

    public boolean isMuted() {
        return muted;
    }
}

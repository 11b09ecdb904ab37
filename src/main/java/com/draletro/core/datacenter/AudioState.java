/*
 * Holds the session's voice settings: mute, mic, speaker, camera, echo cancelling, noise
 * suppression and volume level. Changing the mic or the audio mute stores the value and then calls
 * AudioController.getInstance().updateAudioState(), so the controller sees the new state.
 */
package com.draletro.core.datacenter;

import com.draletro.play.binding.audio.AudioController;

/**
 * 语音状态参数
 */
public class AudioState {
    public boolean muted;
    private boolean micEnabled;
    private boolean speakerOn;
    public boolean cameraOn;
    //回音抵消
    public boolean echoCancel;
    //开启降噪
    public boolean noiseSuppress;
    public int volumeLevel;
    private boolean audioMuted;

    /**
     * Starts with the speaker on, volume level 3 and the other switches off. micEnabled and muted
     * keep Java's default of false.
     */
    public AudioState() {
        speakerOn = true;
        cameraOn = false;
        echoCancel = false;
        noiseSuppress = false;
        volumeLevel = 3;
        audioMuted = false;
    }

    /**
     * Restores only audioMuted, volumeLevel and noiseSuppress. Mic, speaker, camera, muted and
     * echoCancel keep their values.
     */
    public void reset() {
        audioMuted = false;
        volumeLevel = 3;

        noiseSuppress = false;
    }

    public void setVolumeLevel(int volumeLevel) {
        this.volumeLevel = volumeLevel;
    }

    public void setMicEnabled(boolean micEnabled) {
        this.micEnabled = micEnabled;
        // Runs after the assignment so updateAudioState reads the new value.
        AudioController.getInstance().updateAudioState();
    }

    public int getVolumeLevel() {
        return this.volumeLevel;
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
        AudioController.getInstance().updateAudioState();
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setCameraOn(boolean cameraOn) {
        this.cameraOn = cameraOn;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }
}

package com.draletro.core.datacenter;

import com.draletro.play.api.PlayBitRate;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** The stream the host asked for through ILightPlay's setters. */
public class StreamConfig {
    public int maxFps = 60;
    public int fps = 60;
    public boolean active = true;
    public PlayOrientation orientation = PlayOrientation.LANDSCAPE;
    public PlayQualityLevel quality = PlayQualityLevel.HIGH;
    public PlayBitRate bitRate = PlayBitRate.HIGH;
    public boolean forceH265;
    public boolean fullScreen;
    public int cutoutLeft;
    public int cutoutSize;
    private final String clientId = UUID.randomUUID().toString();
    private final List<DataCenterEvent> events = Collections.synchronizedList(new ArrayList<>());

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setFrameRate(PlayFrameRate frameRate) {
        maxFps = frameRate == PlayFrameRate.F30 ? 30 : 60;
        fps = maxFps;
    }

    /** The bit rate step as the servers count it, 1 for the lowest. */
    public int getVideoLevel() {
        return bitRate.ordinal() + 1;
    }

    public String getClientId() {
        return clientId;
    }

    public void post(DataCenterEvent.DataCenterEventType type) {
        events.add(new DataCenterEvent(type, System.currentTimeMillis()));
    }

    public List<DataCenterEvent> getEvents() {
        return events;
    }
}

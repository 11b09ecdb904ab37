package com.draletro.core.datacenter;

import com.draletro.play.api.PlayBitRate;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.crypto.SecretKey;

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
    // the picture the stream server sends, and the inset the render view keeps at its top
    public int width = 1280;
    public int height = 720;
    public int topInset;
    public int bitrate = 8000;
    public boolean hwDecode = true;
    public AudioConfig audioConfig = new AudioConfig();
    // the Moonlight-style (GameStream) session of a scan-code control connection
    public int aesKeyId;
    public SecretKey aesKey;
    public String gfeVersion;
    public String rtspSessionUrl;
    public int encryptionFlags;
    /** The key the control socket hands the server; typed text goes out encrypted with it. */
    public volatile String randomKey = "";
    private final String clientId = UUID.randomUUID().toString();
    private final List<DataCenterEvent> events = Collections.synchronizedList(new ArrayList<>());

    /** 1 when the device can decode H.265 too. */
    public int getVideoCapabilities() {
        return DataCenter.getInstance().getDevice().supportHevc == 1 ? 1 : 0;
    }

    public String getRandomKey() {
        return randomKey;
    }

    /** The video the client asks for, sent on the video socket when it opens. */
    public String getVideoParams() {
        return "{\"width\":" + width + ",\"height\":" + height + ",\"fps\":" + fps
                + ",\"bitrate\":" + bitrate + ",\"h265\":" + (forceH265 ? 1 : 0) + "}";
    }

    /** The audio the client plays, sent on the audio socket when it opens. */
    public String getAudioParams() {
        return "{\"sampleRate\":" + audioConfig.sampleRate + ",\"channels\":" + audioConfig.channelCount
                + ",\"frameMs\":" + audioConfig.frameMs + "}";
    }

    /** PCM layout of the stream's sound. */
    public static class AudioConfig {
        public int sampleRate = 48000;
        public int channelCount = 2;
        public int frameMs = 10;

        /** Samples per channel in one frame. */
        public int getFrameSize() {
            return sampleRate / 1000 * frameMs;
        }
    }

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

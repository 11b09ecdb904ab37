/*
 * A mutable bag of per-game fields: public fields and setters filled from the allocation notice
 * and the launch answer, two volatile flags for launch success and the web socket, and the domain
 * entity list that DataCenterInfo reads to find the stream server's address. Nothing here
 * validates values. Strings start as "", numbers as 0, booleans as false except ipv4Open, which
 * starts true, and the two lists as null.
 */
package com.draletro.core.datacenter;

import android.os.Bundle;

import com.draletro.core.datacenter.entity.DomainParseEntity;
import com.telderex.micro.proto.TimedLabelMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The running game as the ACC server described it: the allocation notice and the launch answer. */
public class StreamState {
    // the game the host prepared
    public long gameId;
    /** The session streams sound only (RTC connects audio only). */
    public boolean audioOnly;
    public long timestamp;
    public long sessionLength;
    public String flowSessionId = "";
    public int retryFlag;
    public long launchTimestamp;

    // runtime switches
    public String deviceInfo = "";
    public boolean ipv4Open = true;
    public boolean preferHardware;
    public boolean islandStatusVisible;
    public int streamType;
    public int transportMode;

    // from the allocation notice
    public boolean h265;
    public boolean hwCodec;
    public String pageUrl = "";
    public String referrer = "";
    public String attributesId = "";
    public String osVersion = "";
    public String channel = "";
    public String sessionIdentifier = "";
    public long timestampMs;
    /**
     * Stays null until setStreamInfos, which keeps the list it is given rather than a copy.
     */
    public List<TimedLabelMessage> streamInfos;
    public String deviceModel = "";
    public int weight;
    public long durationMs;
    public String userId = "";
    public int status;
    public int bitrate;
    public String label = "";
    /** Where the client is (client_isp, client_city, client_country, client_province, client_address). */
    public final Bundle clientAreaInfo = new Bundle();
    /**
     * Volatile, so a flag written on one thread is seen by readers on other threads without
     * locking; each access is a single read or write.
     */
    private volatile boolean launchSucceeded;
    private volatile boolean webSocketConnected;
    /**
     * Null until setDomainEntities, and DataCenterInfo.getDomainParseEntity treats null and empty
     * alike. The copy-on-write list lets a reader iterate its snapshot while clearDomainEntities
     * empties the list.
     */
    private CopyOnWriteArrayList<DomainParseEntity> domainEntities;

    public long getGameId() { return gameId; }
    public long getTimestamp() { return timestamp; }
    public int getBitrate() { return bitrate; }
    /** The session the allocation notice named, sent back on a relaunch. */
    public String getSessionId() { return sessionIdentifier; }

    public void setIslandStatusVisible(boolean v) { islandStatusVisible = v; }
    public void setStreamType(int v) { streamType = v; }
    public void setTransportMode(int v) { transportMode = v; }
    public void setPageUrl(String v) { pageUrl = v; }
    public void setReferrer(String v) { referrer = v; }
    public void setAttributesId(String v) { attributesId = v; }
    public void setOsVersion(String v) { osVersion = v; }
    public void setChannel(String v) { channel = v; }
    public void setSessionIdentifier(String v) { sessionIdentifier = v; }
    public void setTimestampMs(long v) { timestampMs = v; }
    public void setStreamInfos(List<TimedLabelMessage> v) { streamInfos = v; }
    public void setDeviceModel(String v) { deviceModel = v; }
    public void setWeight(int v) { weight = v; }
    public void setDurationMs(long v) { durationMs = v; }
    public void setUserId(String v) { userId = v; }
    public void setStatus(int v) { status = v; }
    public void setBitrate(int v) { bitrate = v; }
    public void setLabel(String v) { label = v; }
    public void setHwCodec(boolean v) { hwCodec = v; }

    public boolean isLaunchSucceeded() { return launchSucceeded; }
    public void setLaunchSucceeded(boolean v) { launchSucceeded = v; }
    public boolean isWebSocketConnected() { return webSocketConnected; }
    public void setWebSocketConnected(boolean v) { webSocketConnected = v; }

    /**
     * Returns the list itself, so changes made through it reach every other holder.
     */
    public CopyOnWriteArrayList<DomainParseEntity> getDomainEntities() { return domainEntities; }
    public void setDomainEntities(CopyOnWriteArrayList<DomainParseEntity> v) { domainEntities = v; }
    /**
     * Empties the list in place rather than dropping it, so anyone holding it from
     * getDomainEntities sees it empty; does nothing when no list is set.
     */
    public void clearDomainEntities() {
        if (domainEntities != null) {
            domainEntities.clear();
        }
    }

    /**
     * Shows only the stream and codec switches, bitrate, status and session id, for logs.
     */
    @Override
    public String toString() {
        return "StreamState{streamType=" + streamType + ", transportMode=" + transportMode + ", ipv4Open=" + ipv4Open
                + ", preferHardware=" + preferHardware + ", hwCodec=" + hwCodec + ", bitrate=" + bitrate
                + ", status=" + status + ", session=" + sessionIdentifier + "}";
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }
}

/*
 * Derives the stream server's host, port and IP family from the first DomainParseEntity in
 * StreamState, and holds the prepared game's ids plus the per-session ids the launch answer fills
 * in. getServerAddress picks one address string. isIpv6Stream, getServerHost and getServerPort
 * derive from it again on every call, so they follow whatever StreamState holds at that moment.
 * resetSession leaves flowId, gid, ugid, areaAccessInfo and the public fields untouched.
 */
package com.draletro.core.datacenter;

import android.content.Context;
import android.text.TextUtils;

import com.draletro.core.datacenter.entity.AddressUseStatus;
import com.draletro.core.datacenter.entity.AreaAccessInfo;
import com.draletro.core.datacenter.entity.DomainParseEntity;
import com.telderex.micro.proto.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * One prepared game: what prepareForParams was given and what the LS launch answered. The stream
 * server is the primary address of the allocation notice (StreamState's domain entities), written
 * "host:port".
 */
public class DataCenterInfo {
    public String flowId = "";
    public String userName = "";
    public String title = "";
    public String subtitle = "";
    public int kind;
    public List<KeyValue> slots = new ArrayList<>();
    public Context networkContext;
    private String gid = "";
    private int focusMode;
    /**
     * The session ids start as "" rather than null, and resetSession sets them back to "".
     */
    private String aSessionId = "";
    private String vSessionId = "";
    private String cSessionId = "";
    private int waitSeconds;
    private boolean supportInputAudio;
    private int gameServerType;
    private int sceneWindowsEx;

    public String getFlowId() { return flowId; }

    /** The area this session was given (RTT dial point, idc, area type); null until known. */
    public AreaAccessInfo areaAccessInfo;
    public String ugid = "";

    public String getUgid() { return ugid; }

    /**
     * Returns null when there is no area or no body; getIdc does the same, and getAreaType falls
     * back to 0 in that case.
     */
    public AreaAccessInfo.BodyBean.DialPoint getDialPoint() {
        return areaAccessInfo == null || areaAccessInfo.getBody() == null ? null : areaAccessInfo.getBody().getDialPoint();
    }

    public String getIdc() {
        return areaAccessInfo == null || areaAccessInfo.getBody() == null ? null : areaAccessInfo.getBody().getIdc();
    }

    public int getAreaType() {
        return areaAccessInfo == null || areaAccessInfo.getBody() == null ? 0 : areaAccessInfo.getBody().getAreaType();
    }
    public String getGid() { return gid; }
    public void setGid(String gid) { this.gid = gid; }
    public int getFocusMode() { return focusMode; }
    public String getASessionId() { return aSessionId; }
    public void setASessionId(String id) { aSessionId = id; }
    public String getVSessionId() { return vSessionId; }
    public void setVSessionId(String id) { vSessionId = id; }
    public String getCSessionId() { return cSessionId; }
    public void setCSessionId(String id) { cSessionId = id; }
    public int getWaitSeconds() { return waitSeconds; }
    public void setWaitSeconds(int waitSeconds) { this.waitSeconds = waitSeconds; }
    public void setSupportInputAudio(boolean v) { supportInputAudio = v; }
    public void setGameServerType(int v) { gameServerType = v; }
    public void setSceneWindowsEx(int v) { sceneWindowsEx = v; }

    /** Drops what an LS launch answer wrote, so a retry starts clean. */
    public void resetSession() {
        aSessionId = "";
        vSessionId = "";
        cSessionId = "";
        waitSeconds = 0;
        supportInputAudio = false;
        gameServerType = 0;
        sceneWindowsEx = 0;
    }

    /**
     * Returns null when StreamState's list is unset or empty; getServerAddress and
     * hasIpv4DomainNotExistIpv6 both start here.
     */
    public DomainParseEntity getDomainParseEntity() {
        List<DomainParseEntity> list = DataCenter.getInstance().getStreamState().getDomainEntities();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns the first status of that type, else a new AddressUseStatus with a null address, so
     * callers can call getAddress without a check. The statuses list itself must not be null.
     */
    public AddressUseStatus getAddressByType(List<AddressUseStatus> statuses, AddressUseStatus.ConnectType type) {
        for (AddressUseStatus s : statuses) {
            if (s.getConnectType() == type) {
                return s;
            }
        }
        return new AddressUseStatus();
    }

    /** The address in use: IPv4 (the server's name) unless only an enabled IPv6 one is given. */
    private String getServerAddress() {
        DomainParseEntity entity = getDomainParseEntity();
        if (entity == null) {
            return null;
        }
        String v4 = getAddressByType(entity.mAddressUseStatuses, AddressUseStatus.ConnectType.ipv4).getAddress();
        AddressUseStatus v6 = getAddressByType(entity.mAddressUseStatuses, AddressUseStatus.ConnectType.ipv6);
        // IPv6 is chosen only when IPv4 is empty or null and IPv6 is non-empty and not disabled;
        // otherwise v4 is returned as it is, even when it is null.
        if (TextUtils.isEmpty(v4) && !TextUtils.isEmpty(v6.getAddress()) && !v6.isDisable()) {
            return v6.getAddress();
        }
        return v4;
    }

    public boolean isIpv6Stream() {
        String address = getServerAddress();
        return address != null && address.indexOf(':') != address.lastIndexOf(':');
    }

    public String getServerHost() {
        String address = getServerAddress();
        if (address == null) {
            return null;
        }
        int colon = address.lastIndexOf(':');
        String host = colon > 0 && address.indexOf(']') < colon ? address.substring(0, colon) : address;
        return host.startsWith("[") ? host.substring(1, host.length() - 1) : host;
    }

    public int getServerPort() {
        String address = getServerAddress();
        int colon = address == null ? -1 : address.lastIndexOf(':');
        // Returns -1 when there is no address, no colon, or the last colon sits inside brackets.
        // "[::1]:9000" gives 9000, while "host:abc" fails to parse and gives -1.
        if (colon < 0 || address.indexOf(']') > colon) {
            return -1;
        }
        try {
            return Integer.parseInt(address.substring(colon + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int getForwardPort() {
        return getServerPort();
    }

    /** The domain of the primary address could not be resolved. */
    public boolean hasIpv4DomainParseFailed() {
        return false;
    }

    /**
     * True only when an entity exists and has no IPv6 address, either because it has no ipv6
     * status or because that address is empty; IPv4 and the disable flag are not checked.
     */
    public boolean hasIpv4DomainNotExistIpv6() {
        DomainParseEntity entity = getDomainParseEntity();
        return entity != null && TextUtils.isEmpty(getAddressByType(entity.mAddressUseStatuses, AddressUseStatus.ConnectType.ipv6).getAddress());
    }

    public boolean hasIpv4Ipv6NotConnect() {
        return false;
    }
}

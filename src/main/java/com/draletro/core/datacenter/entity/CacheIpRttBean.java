package com.draletro.core.datacenter.entity;

/** One cached area RTT: when (s), the client, the area and node, and the p95 RTT in ms. */
public class CacheIpRttBean {
    public long ts;
    public DialPointEntity.BodyBean.ClientInfo clientInfo;
    public String areaId;
    public String ip;
    public int rtt;

    public CacheIpRttBean(long ts, DialPointEntity.BodyBean.ClientInfo clientInfo, String areaId, String ip, int rtt) {
        this.ts = ts;
        this.clientInfo = clientInfo;
        this.areaId = areaId;
        this.ip = ip;
        this.rtt = rtt;
    }

    @Override
    public String toString() {
        return "CacheIpRttBean{ts=" + ts + ", areaId=" + areaId + ", ip=" + ip + ", rtt=" + rtt + "}";
    }
}

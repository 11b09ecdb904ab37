package com.draletro.play.areaping;

import android.net.Uri;

/** One area to ping: its RTT websocket URL, the dial ISP, the data centre (idc) and the area type. */
public class AreaNode {
    private final String url;
    private final String isp;
    private final String idc;
    private final int areaType;

    public AreaNode(String url, String isp, String idc, int areaType) {
        this.url = url;
        this.isp = isp;
        this.idc = idc;
        this.areaType = areaType;
    }

    public String getUrl() {
        return url;
    }

    public String getIsp() {
        return isp;
    }

    /** The area is named by its data centre. */
    public String getAreaId() {
        return idc;
    }

    public int getAreaType() {
        return areaType;
    }

    /** The host of the RTT URL. */
    public String getIp() {
        return url == null ? null : Uri.parse(url).getHost();
    }

    @Override
    public String toString() {
        return "AreaNode{" + url + ", isp=" + isp + ", idc=" + idc + ", areaType=" + areaType + "}";
    }
}

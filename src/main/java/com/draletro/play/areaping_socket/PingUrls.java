/*
 * Builds AreaNode values and socket URLs for the ping classes. currentNode reads the area's own
 * dial point from DataCenter, and nodeFromDialPoint converts one entry of a dial point list.
 * socketUrlOf adds the current flow id to a node's URL when connecting.
 */
package com.draletro.play.areaping_socket;

import android.text.TextUtils;

import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.DataCenterInfo;
import com.draletro.core.datacenter.entity.AreaAccessInfo;
import com.draletro.core.datacenter.entity.DialPointEntity;
import com.draletro.play.areaping.AreaNode;

public class PingUrls {
    /**
     * apply current rtt areaNode
     */
    public static final AreaNode currentNode() {
        DataCenterInfo info = com.draletro.core.datacenter.DataCenter.getInstance().getInfo();
        AreaAccessInfo.BodyBean.DialPoint dialPoint = info.getDialPoint();
        if (dialPoint != null) {
           // The IDC and area type come from DataCenterInfo, not from the dial point.
           return new AreaNode(dialPoint.getRtt_ws_url(),dialPoint.getDial_isp(),info.getIdc(),info.getAreaType());
        }
        return null;
    }

    /**
     * convert pick node
     */
    public static final AreaNode nodeFromDialPoint(DialPointEntity.BodyBean.DialPointsBean dialPoint) {
        // Entries without an RTT WebSocket URL give null, so they never become pings.
        if (dialPoint != null && !TextUtils.isEmpty(dialPoint.getRttWsUrl())) {
            return new AreaNode(dialPoint.getRttWsUrl(),dialPoint.getDialIsp(),dialPoint.getIdc(),dialPoint.getAreaType());
        }
        return null;
    }

    public static final String socketUrlOf(AreaNode node) {
        // Expects a non-null node; an empty URL yields null, which connect treats as a failure.
        if (TextUtils.isEmpty(node.getUrl())) {
            return null;
        }
        return appendFlowId(node.getUrl());
    }

    /**
     * add flow id to url
     */
    public static final String appendFlowId(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return null;
        }
        String flowId = DataCenter.getInstance().getInfo().getFlowId();
        StringBuilder builder = new StringBuilder(originUrl);
        builder.append("?flow_id=").append(flowId);
        return builder.toString();
    }
}

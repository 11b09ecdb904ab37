/*
 * Gson maps a JSON "body" holding "idc", "areaType" and "dialPoint" (with "rtt_ws_url" and
 * "dial_isp") onto these nested classes, which have getters and no setters. A missing key leaves
 * its field null, or 0 for areaType, and DataCenterInfo's getters pass that value on.
 */
package com.draletro.core.datacenter.entity;

import com.google.gson.annotations.SerializedName;

/** The area the session was given: its data centre, its type and its RTT dial point. */
public class AreaAccessInfo {
    @SerializedName("body")
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        @SerializedName("idc")
        private String idc;
        @SerializedName("areaType")
        private int areaType;
        @SerializedName("dialPoint")
        private DialPoint dialPoint;

        public String getIdc() {
            return idc;
        }

        public int getAreaType() {
            return areaType;
        }

        public DialPoint getDialPoint() {
            return dialPoint;
        }

        public static class DialPoint {
            @SerializedName("rtt_ws_url")
            private String rtt_ws_url;
            @SerializedName("dial_isp")
            private String dial_isp;

            public String getRtt_ws_url() {
                return rtt_ws_url;
            }

            public String getDial_isp() {
                return dial_isp;
            }
        }
    }
}

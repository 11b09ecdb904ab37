/*
 * Gson maps the dial-point answer: a "body" holding a "dialPoints" list and a "clientInfo" object.
 * Unlike AreaAccessInfo's dial point, these keys are camelCase ("rttWsUrl", "dialIsp"), and each
 * dial point carries its own "idc" and "areaType". A missing key leaves its field null (0 for
 * areaType), so getDialPoints can return null rather than an empty list.
 */
package com.draletro.core.datacenter.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The dial-point service's answer: the areas to ping and where the client is. */
public class DialPointEntity {
    @SerializedName("body")
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        @SerializedName("dialPoints")
        private List<DialPointsBean> dialPoints;
        @SerializedName("clientInfo")
        private ClientInfo clientInfo;

        public List<DialPointsBean> getDialPoints() {
            return dialPoints;
        }

        public ClientInfo getClientInfo() {
            return clientInfo;
        }

        public static class DialPointsBean {
            @SerializedName("rttWsUrl")
            private String rttWsUrl;
            @SerializedName("dialIsp")
            private String dialIsp;
            @SerializedName("idc")
            private String idc;
            @SerializedName("areaType")
            private int areaType;

            public String getRttWsUrl() {
                return rttWsUrl;
            }

            public String getDialIsp() {
                return dialIsp;
            }

            public String getIdc() {
                return idc;
            }

            public int getAreaType() {
                return areaType;
            }
        }

        /**
         * Only the client's "ipAddress" is read; CacheIpRttBean keeps this object with each cached
         * RTT.
         */
        public static class ClientInfo {
            @SerializedName("ipAddress")
            private String ipAddress;

            public String getIpAddress() {
                return ipAddress;
            }
        }
    }
}

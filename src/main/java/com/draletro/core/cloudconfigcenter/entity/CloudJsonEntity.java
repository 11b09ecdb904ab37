/*
 * Gson maps the cloud-config JSON onto this tree: a body holding two lists, with one entry per
 * account key for addresses and one for reconnect timing. CloudConfigManager parses server answers
 * into it and caches the raw text only when the body is non-null. Its built-in default yields a
 * body with both lists empty. Fields missing from the JSON stay null, false or 0.
 */
package com.draletro.core.cloudconfigcenter.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The cloud config: each account's addresses and each account's reconnect timeout. */
public class CloudJsonEntity {
    /**
     * Null when the JSON has no body key, in which case CloudConfigManager.parseConfig returns the
     * entity without caching it.
     */
    @SerializedName("body")
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {
        @SerializedName("address")
        private List<AddressBean> address;
        /**
         * Null, not empty, when the key is missing, so callers must check before iterating; the
         * built-in default sends [] and so gives an empty list.
         */
        @SerializedName("reconnectConfig")
        private List<ReconnectConfigBean> reconnectConfig;

        public List<AddressBean> getAddress() {
            return address;
        }

        public List<ReconnectConfigBean> getReconnectConfig() {
            return reconnectConfig;
        }

        /**
         * One entry holds one account's credentials and its log, water and union endpoints;
         * nothing here keeps accessKey values unique.
         */
        public static class AddressBean {
            @SerializedName("accessKey")
            private String accessKey;
            @SerializedName("accessSecret")
            private String accessSecret;
            @SerializedName("appId")
            private String appId;
            @SerializedName("bizId")
            private String bizId;
            @SerializedName("log_url")
            private String log_url;
            @SerializedName("water_url")
            private String water_url;
            @SerializedName("union_url")
            private String union_url;
            /**
             * Gson fills this from the JSON key isUnion, and a missing key leaves it false.
             */
            @SerializedName("isUnion")
            private boolean isUnion;

            public String getAccessKey() {
                return accessKey;
            }

            public String getAccessSecret() {
                return accessSecret;
            }

            public String getAppId() {
                return appId;
            }

            public String getBizId() {
                return bizId;
            }

            public String getLog_url() {
                return log_url;
            }

            public String getWater_url() {
                return water_url;
            }

            public String getUnion_url() {
                return union_url;
            }

            public boolean isUnion() {
                return isUnion;
            }

            public void setAccessKey(String accessKey) {
                this.accessKey = accessKey;
            }

            public void setAccessSecret(String accessSecret) {
                this.accessSecret = accessSecret;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public void setBizId(String bizId) {
                this.bizId = bizId;
            }

            public void setLog_url(String log_url) {
                this.log_url = log_url;
            }

            public void setWater_url(String water_url) {
                this.water_url = water_url;
            }

            public void setUnion_url(String union_url) {
                this.union_url = union_url;
            }

            /**
             * The setter is named setIsUnion, not setUnion, and writes the same field that
             * isUnion() reads.
             */
            public void setIsUnion(boolean isUnion) {
                this.isUnion = isUnion;
            }
        }

        public static class ReconnectConfigBean {
            @SerializedName("accessKey")
            private String accessKey;
            /**
             * A primitive long, so a missing value parses as 0 rather than null, and callers
             * cannot tell an absent timeout from zero.
             */
            @SerializedName("reconnectTimeout")
            private long reconnectTimeout;

            public String getAccessKey() {
                return accessKey;
            }

            public long getReconnectTimeout() {
                return reconnectTimeout;
            }
        }
    }
}

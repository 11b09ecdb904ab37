/*
 * Gson model of a document holding an array of address entries, each filled through the
 * SerializedName keys. Every field is boxed, so a key absent from the JSON stays null instead of
 * becoming zero or false; the class stores values as given and checks nothing.
 */
package com.draletro.core.cloudconfigcenter.entity;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AssetServerEntity {

    /**
     * Null when the JSON has no address key, so iteration needs a null check first.
     */
    @SerializedName("address")
    private List<AddressBean> address;

    /**
     * Returns the list itself, so changes a caller makes to it show in this entity.
     */
    public List<AddressBean> getAddress() {
        return address;
    }

    public void setAddress(List<AddressBean> address) {
        this.address = address;
    }

    /**
     * Same keys as ServerConfigInfo's body plus clientAuth; authVer here has no default and stays
     * null when missing.
     */
    public static class AddressBean {
        @SerializedName("accessKey")
        private String accessKey;
        @SerializedName("bizType")
        private Integer bizType;
        @SerializedName("bizID")
        private String bizID;
        @SerializedName("appID")
        private String appID;
        @SerializedName("unionURL")
        private String unionURL;
        @SerializedName("logReportURL")
        private String logReportURL;
        @SerializedName("waterURL")
        private String waterURL;
        @SerializedName("signatureURL")
        private String signatureURL;
        /**
         * Null when absent, so unboxing it straight into a boolean would throw.
         */
        @SerializedName("clientAuth")
        private Boolean clientAuth;
        @SerializedName("authVer")
        private Integer authVer;

        public String getAccessKey() {
            return accessKey;
        }

        public Integer getBizType() {
            return bizType;
        }

        public String getBizID() {
            return bizID;
        }

        public String getAppID() {
            return appID;
        }

        public String getUnionURL() {
            return unionURL;
        }

        public String getLogReportURL() {
            return logReportURL;
        }

        public String getWaterURL() {
            return waterURL;
        }

        public String getSignatureURL() {
            return signatureURL;
        }

        public Boolean getClientAuth() {
            return clientAuth;
        }

        public Integer getAuthVer() {
            return authVer;
        }

        public void setAccessKey(String accessKey) {
            this.accessKey = accessKey;
        }

        public void setBizType(Integer bizType) {
            this.bizType = bizType;
        }

        /**
         * Despite the lower-case d in its name, this writes the same bizID field that getBizID
         * reads.
         */
        public void setBizId(String bizID) {
            this.bizID = bizID;
        }

        public void setAppID(String appID) {
            this.appID = appID;
        }

        public void setUnionURL(String unionURL) {
            this.unionURL = unionURL;
        }

        public void setLogReportURL(String logReportURL) {
            this.logReportURL = logReportURL;
        }

        public void setWaterURL(String waterURL) {
            this.waterURL = waterURL;
        }

        public void setSignatureURL(String signatureURL) {
            this.signatureURL = signatureURL;
        }

        public void setClientAuth(Boolean clientAuth) {
            this.clientAuth = clientAuth;
        }

        public void setAuthVer(Integer authVer) {
            this.authVer = authVer;
        }
    }
}

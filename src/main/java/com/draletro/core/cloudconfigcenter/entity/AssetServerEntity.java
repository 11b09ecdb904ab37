package com.draletro.core.cloudconfigcenter.entity;

import java.util.List;

import u1.c_2;

public class AssetServerEntity {

    @c_2("address")
    private List<AddressBean> address;

    public List<AddressBean> getAddress() {
        return address;
    }

    public void setAddress(List<AddressBean> address) {
        this.address = address;
    }

    public static class AddressBean {
        @c_2("accessKey")
        private String accessKey;
        @c_2("bizType")
        private Integer bizType;
        @c_2("bizID")
        private String bizID;
        @c_2("appID")
        private String appID;
        @c_2("unionURL")
        private String unionURL;
        @c_2("logReportURL")
        private String logReportURL;
        @c_2("waterURL")
        private String waterURL;
        @c_2("signatureURL")
        private String signatureURL;
        @c_2("clientAuth")
        private Boolean clientAuth;
        @c_2("authVer")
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

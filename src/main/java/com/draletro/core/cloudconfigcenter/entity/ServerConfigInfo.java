/*
 * Gson model of a server config response with a ret status block and a body of credentials and
 * endpoints. CloudConfigCenter caches one instance from CloudConfigManager and, in
 * buildAddressBean, copies the body into an address entry, adding a log URL suffix and taking the
 * secret from the local app config. The log line in fetchConfig prints this object, whose toString
 * shows only the body, with every body field.
 */
package com.draletro.core.cloudconfigcenter.entity;

import com.google.gson.annotations.SerializedName;

public class ServerConfigInfo {
    /**
     * Status of the response; stays null when the key is absent.
     */
    @SerializedName("ret")
    private RetBean ret;
    @SerializedName("body")
    private BodyBean body;

    public RetBean getRet() {
        return ret;
    }

    /**
     * Returns null when the response lacks a body.
     */
    public BodyBean getBody() {
        return body;
    }

    public void setRet(RetBean ret) {
        this.ret = ret;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // Omits ret; a null body prints as body=null.
        return "ServerConfigInfo{" +
                "body=" + body +
                '}';
    }

    public static class RetBean {
        /**
         * Boxed, so a missing code is null rather than 0.
         */
        @SerializedName("code")
        private Integer code;
        @SerializedName("msg")
        private String msg;
        @SerializedName("info")
        private String info;

        public Integer getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getInfo() {
            return info;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }

    /**
     * Read field by field by buildAddressBean, which calls getBody without a null check, so a
     * response without a body cannot be mapped there.
     */
    public static class BodyBean {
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
         * No SerializedName, so Gson matches the JSON key authVer by field name; the nested class
         * has an implicit no-arg constructor, so the initial 3 stays when the key is absent.
         */
        private Integer authVer = 3;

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

        public Integer getAuthVer() {
            return authVer;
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

        public void setAccessKey(String accessKey) {
            this.accessKey = accessKey;
        }

        public void setBizType(Integer bizType) {
            this.bizType = bizType;
        }

        public void setBizID(String bizID) {
            this.bizID = bizID;
        }

        public void setAppID(String appID) {
            this.appID = appID;
        }

        public void setAuthVer(Integer authVer) {
            this.authVer = authVer;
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

        /**
         * Every field, the access key included, appears in the output.
         */
        @Override
        public String toString() {
            return "BodyBean{" +
                    "accessKey='" + accessKey + '\'' +
                    ", bizType=" + bizType +
                    ", bizID='" + bizID + '\'' +
                    ", appID='" + appID + '\'' +
                    ", unionURL='" + unionURL + '\'' +
                    ", logReportURL='" + logReportURL + '\'' +
                    ", waterURL='" + waterURL + '\'' +
                    ", signatureURL='" + signatureURL + '\'' +
                    ", authVer=" + authVer +
                    '}';
        }
    }
}

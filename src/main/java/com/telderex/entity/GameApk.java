/*
 * Models one game package description read through Gson, whose @SerializedName keys map three JSON
 * fields: an apk_res object, a main_res_list and a patch_res_list. The top-level object and its
 * three nested types are all Serializable, so a parsed instance can also be passed or stored with
 * Java serialization. ApkRes and MainRes can be edited through setters, while PatchRes fixes its
 * values in its constructor.
 */
package com.telderex.entity;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class GameApk implements Serializable {

    /**
     * Each class here pins its own serialVersionUID, from 1336 to 1339. Changing one makes
     * previously serialized data of that class fail to deserialize.
     */
    private static final long serialVersionUID = 1336L;

    @SerializedName("apk_res")
    private ApkRes apkRes;

    /**
     * Gson leaves a list null when its key is missing from the JSON, and an empty JSON array gives
     * an empty list, so callers must handle both.
     */
    @SerializedName("main_res_list")
    private List<MainRes> mainResList;

    @SerializedName("patch_res_list")
    private List<PatchRes> patchResList;

    /**
     * Each field is final with no setter, so after construction nothing in this class changes a
     * patch entry.
     */
    public static class PatchRes implements Serializable {
        private static final long serialVersionUID = 1338L;
        @SerializedName("describe")
        private final String mDescribe; //描述

        @SerializedName("operation")
        private final int mOperation;

        @SerializedName("url")
        private final String mUrl;

        @SerializedName("enable_multi_thread")
        private final boolean mEnableMultiThread;

        @SerializedName("is_pre")
        private final boolean isPre;

        /**
         * Arguments come in the order describe, operation, url, multi-thread flag, pre flag. The
         * two booleans sit side by side, so swapping them still compiles.
         */
        public PatchRes(String describe, int operation, String url, boolean enableMultiThread, boolean pre) {
            mDescribe = describe;
            mOperation = operation;
            mUrl = url;
            mEnableMultiThread = enableMultiThread;
            isPre = pre;
        }

        public String getDescribe() {
            return mDescribe;
        }

        public int getOperation() {
            return mOperation;
        }

        public String getUrl() {
            return mUrl;
        }

        public boolean isEnableMultiThread() {
            return mEnableMultiThread;
        }

        public boolean isPre() {
            return isPre;
        }

        @Override
        public String toString() {
            // Lists every field and quotes the two strings, so a null string prints as null inside
            // the quotes.
            return "PatchRes{" +
                    "mDescribe='" + mDescribe + '\'' +
                    ", mOperation=" + mOperation +
                    ", mUrl='" + mUrl + '\'' +
                    ", mEnableMultiThread=" + mEnableMultiThread +
                    ", isPre=" + isPre +
                    '}';
        }
    }

    public static class MainRes implements Serializable {
        private static final long serialVersionUID = 1337L;
        @SerializedName("res_md5")
        private String mResMd5; //主包md5

        /**
         * A long, so sizes past the int limit of 2147483647 fit.
         */
        @SerializedName("res_size")
        private long mResSize; //主包大小

        @SerializedName("res_url")
        private String mResUrl; // 主包下载地址

        @SerializedName("res_version_code")
        private int mResVersionCode; // 资源版本号

        public MainRes(String resMd5, long resSize, String resUrl, int resVersionCode) {
            mResMd5 = resMd5;
            mResSize = resSize;
            mResUrl = resUrl;
            mResVersionCode = resVersionCode;
        }

        public String getResMd5() {
            return mResMd5;
        }

        public long getResSize() {
            return mResSize;
        }

        public String getResUrl() {
            return mResUrl;
        }

        public int getResVersionCode() {
            return mResVersionCode;
        }

        public void setResMd5(String resMd5) {
            mResMd5 = resMd5;
        }

        public void setResSize(long resSize) {
            mResSize = resSize;
        }

        public void setResUrl(String resUrl) {
            mResUrl = resUrl;
        }

        public void setResVersionCode(int resVersionCode) {
            mResVersionCode = resVersionCode;
        }

        @Override
        public String toString() {
            return "MainRes{" +
                    "mResMd5='" + mResMd5 + '\'' +
                    ", mResSize=" + mResSize +
                    ", mResUrl='" + mResUrl + '\'' +
                    ", mResVersionCode=" + mResVersionCode +
                    '}';
        }
    }

    /**
     * No constructor is declared, so a new ApkRes starts with all three strings null until they
     * are set or parsed.
     */
    public static class ApkRes implements Serializable {
        private static final long serialVersionUID = 1339L;
        /**
         * Unlike the snake_case keys elsewhere in this file, this JSON key is the camelCase
         * packageName and must match that exact spelling.
         */
        @SerializedName("packageName")
        private String mPackageName;

        @SerializedName("url")
        private String mUrl;

        @SerializedName("md5")
        private String md5;

        public String getMd5() {
            return md5;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        @Override
        public String toString() {
            return "ApkRes{" +
                    "mPackageName='" + mPackageName + '\'' +
                    ", mUrl='" + mUrl + '\'' +
                    ", md5='" + md5 + '\'' +
                    '}';
        }
    }

    public ApkRes getApkRes() {
        return apkRes;
    }

    public List<MainRes> getMainResList() {
        return mainResList;
    }

    public List<PatchRes> getPatchResList() {
        return patchResList;
    }

    public void setApkRes(ApkRes apkRes) {
        this.apkRes = apkRes;
    }

    public void setMainResList(List<MainRes> mainResList) {
        this.mainResList = mainResList;
    }

    public void setPatchResList(List<PatchRes> patchResList) {
        this.patchResList = patchResList;
    }

    @Override
    public String toString() {
        // Nested values print through their own toString and each list through List.toString, so a
        // null field or list shows as null.
        return "GameApk{" +
                "apkRes=" + apkRes +
                ", mainResList=" + mainResList +
                ", patchResList=" + patchResList +
                '}';
    }
}

/*
 * Holds the launch configuration. Gson fills its fields from the JSON keys given in the
 * SerializedName annotations, and the nested Appointment, UpgradeVersion and UserGroup types map
 * the nested objects the same way. The static parseBody helper works on its own, with org.json
 * rather than Gson. It reads a response envelope shaped like {"ret":{"code":0},"body":{...}} and
 * pulls one typed value out of body. The getters only return what was parsed. A key missing from
 * the JSON leaves an object field null, a boolean false and an int 0.
 */
package com.telderex.micro.launch;

import com.google.gson.annotations.SerializedName;
import com.telderex.entity.GameApk;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动参数配置
 */
public class AppConfig {

    /**
     * Filled from the "appointment" object. It stays null when that key is missing, so callers of
     * getAppointment must check for null.
     */
    @SerializedName("appointment")
    private Appointment mAppointment;

    @SerializedName("upgrade")
    private UpgradeVersion mUpgradeVersion;

    /**
     * One entry per element of the "userGroup" array. It is null, not an empty list, when the key
     * is missing.
     */
    @SerializedName("userGroup")
    private List<UserGroup> mUserGroups;

    // 横竖屏选项
    @SerializedName("orientation")
    private String mOrientation;

    // 是否显示进度 (已废弃)
    @Deprecated
    private boolean mIsShowProgress;

    // 是否显示安装 (已废弃)
    @Deprecated
    private boolean mIsShowInstall;

    // 云游名称
    @SerializedName("gameName")
    private String mGameName;

    // 是否启用原生输入
    @SerializedName("native_input")
    private boolean mNativeInputEnable;

    /**
     * Mapped from "game_res" straight into the shared GameApk entity.
     */
    @SerializedName("game_res")
    private GameApk mGameApk;

    /**
     * 解析服务器返回内容中 body 下指定 key 的值
     * @return ret.code 不为 0、没有 body 或解析失败时返回 null
     */
    public static <T> T parseBody(String jsonStr, String key, Class<T> clazz) {
        try {
            // Text that is not a JSON object throws JSONException here, which the catch below
            // turns into a null result.
            JSONObject json = new JSONObject(jsonStr);
            JSONObject retJson = json.optJSONObject("ret");
            if (retJson != null) {
                // A missing code becomes -1, so it fails the zero test below. optInt also converts
                // a numeric string, so "0" counts as success.
                int retCode = retJson.optInt("code", -1);
                if (retCode == 0) {
                    JSONObject bodyJson = json.optJSONObject("body");
                    if (bodyJson != null) {
                        // A key missing from body gives null. An explicit JSON null, or a value
                        // whose type differs from clazz, is not an instance of clazz and also
                        // gives null.
                        Object value = bodyJson.opt(key);
                        // Example: with body {"url":"x"}, key "url" and String.class, the result
                        // is "x". A small whole number arrives as an Integer, so asking for
                        // Long.class gives null.
                        return clazz.isInstance(value) ? clazz.cast(value) : null;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every failure path ends here with null: bad JSON, no ret, a non-zero code, or no body
        // object.
        return null;
    }

    public Appointment getAppointment() {
        return mAppointment;
    }

    public UpgradeVersion getUpgradeVersion() {
        return mUpgradeVersion;
    }

    public List<UserGroup> getUserGroups() {
        return mUserGroups;
    }

    public String getOrientation() {
        return mOrientation;
    }

    public boolean isShowProgress() {
        return mIsShowProgress;
    }

    public GameApk getGameApk() {
        return mGameApk;
    }

    public boolean isNativeInputEnable() {
        return mNativeInputEnable;
    }

    @Override
    public String toString() {
        // The labels here are field names, not JSON keys. They are for logs only.
        return "AppConfig{" +
                "mIsShowProgress=" + mIsShowProgress +
                ", mIsShowInstall=" + mIsShowInstall +
                ", mGameName='" + mGameName + '\'' +
                ", mNativeInputEnable=" + mNativeInputEnable +
                ", mOrientation='" + mOrientation + '\'' +
                ", mGameApk=" + mGameApk +
                ", mUpgradeVersion=" + mUpgradeVersion +
                ", mUserGroups=" + mUserGroups +
                ", mAppointment=" + mAppointment +
                '}';
    }

    /**
     * Maps the "appointment" object. toggle defaults to false and url to null when their keys are
     * missing.
     */
    public static class Appointment {
        @SerializedName("toggle")
        private boolean toggle;

        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }

        public boolean isToggle() {
            return toggle;
        }

        @Override
        public String toString() {
            return "Appointment{" +
                    "toggle=" + toggle +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Maps the "upgrade" object. A missing "isForceUp" reads as a soft update (false), and a
     * missing "mPkgVersion" gives version code 0.
     */
    public static class UpgradeVersion {
        /**
         * 是否强制更新
         */
        @SerializedName("isForceUp")
        private boolean forceUpdate;

        @SerializedName("mPkgVersion")
        private int versionCode;

        @SerializedName("mPkgDownloadURL")
        private String downloadUrl;

        @SerializedName("mPkgMd5")
        private String md5;

        public String getMd5() {
            return md5;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        @Override
        public String toString() {
            // The log labels "mVersionCode" and "mUrl" differ from the JSON keys "mPkgVersion" and
            // "mPkgDownloadURL".
            return "UpgradeVersion{" +
                    "mVersionCode=" + versionCode +
                    ", mUrl='" + downloadUrl + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", isForceUp=" + forceUpdate +
                    '}';
        }
    }

    /**
     * Maps one element of the "userGroup" array. A missing groupID gives 0 and a missing URL gives
     * null.
     */
    public static class UserGroup {
        /**
         * 分组ID
         */
        @SerializedName("groupID")
        private int groupId;

        /**
         * uuid 规则
         */
        @SerializedName("uuidRule")
        private String uuidRule;

        /**
         * 功能配置Url
         */
        @SerializedName("featureURL")
        private String featureUrl;

        /**
         * Sdk配置Url
         */
        @SerializedName("sdkConfigURL")
        private String sdkConfigUrl;

        public String getFeatureUrl() {
            return featureUrl;
        }

        public int getGroupId() {
            return groupId;
        }

        public String getSdkConfigUrl() {
            return sdkConfigUrl;
        }

        public String getUuidRule() {
            return uuidRule;
        }

        @Override
        public String toString() {
            // "featureConfigUrl" in this output is the value read from the "featureURL" key.
            return "UserGroup{" +
                    "groupID=" + groupId +
                    ", uuidRule='" + uuidRule + '\'' +
                    ", featureConfigUrl='" + featureUrl + '\'' +
                    ", sdkConfigUrl='" + sdkConfigUrl + '\'' +
                    '}';
        }
    }
}

package com.telderex.micro.launch;

import com.telderex.entity.GameApk;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动参数配置
 */
public class AppConfig {

    /**
     * The fields mIsShowProgress and mIsShowInstall below have no JSON key annotation. Nothing in
     * this class assigns them, so they always stay false.
     */
    @u1.c_2("appointment")
    private Appointment mAppointment;

    @u1.c_2("upgrade")
    private UpgradeVersion mUpgradeVersion;

    @u1.c_2("userGroup")
    private List<UserGroup> mUserGroups;

    // 横竖屏选项
    @u1.c_2("orientation")
    private String mOrientation;

    // 是否显示进度 (已废弃)
    @Deprecated
    private boolean mIsShowProgress;

    // 是否显示安装 (已废弃)
    @Deprecated
    private boolean mIsShowInstall;

    // 云游名称
    @u1.c_2("gameName")
    private String mGameName;

    // 是否启用原生输入
    @u1.c_2("native_input")
    private boolean mNativeInputEnable;

    @u1.c_2("game_res")
    private GameApk mGameApk;

    /**
     * 解析服务器返回内容中 body 下指定 key 的值
     * @return ret.code 不为 0、没有 body 或解析失败时返回 null
     */
    public static <T> T parseBody(String jsonStr, String key, Class<T> clazz) {
        // Every failure path ends in null: a ret.code other than 0 (a missing code reads as -1), a
        // missing ret or body, or text that is not a JSON object.
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject retJson = json.optJSONObject("ret");
            if (retJson != null) {
                int retCode = retJson.optInt("code", -1);
                if (retCode == 0) {
                    JSONObject bodyJson = json.optJSONObject("body");
                    if (bodyJson != null) {
                        // A key missing from body gives null through cast. An explicit JSON null
                        // comes back as JSONObject.NULL, not null. A value whose type differs from
                        // clazz throws ClassCastException, which is not caught here.
                        return clazz.cast(bodyJson.opt(key));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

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
        // The deprecated flags are printed too; with nothing setting them they always read false.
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

    public static class Appointment {
        @u1.c_2("toggle")
        private boolean toggle;

        @u1.c_2("url")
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

    public static class UpgradeVersion {
        /**
         * 是否强制更新
         */
        @u1.c_2("isForceUp")
        private boolean forceUpdate;

        @u1.c_2("mPkgVersion")
        private int versionCode;

        @u1.c_2("mPkgDownloadURL")
        private String downloadUrl;

        @u1.c_2("mPkgMd5")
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
            // These labels are not the JSON keys (mVersionCode for mPkgVersion, mUrl for
            // mPkgDownloadURL), so log lines cannot be matched to the payload by key name.
            return "UpgradeVersion{" +
                    "mVersionCode=" + versionCode +
                    ", mUrl='" + downloadUrl + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", isForceUp=" + forceUpdate +
                    '}';
        }
    }

    public static class UserGroup {
        /**
         * 分组ID
         */
        @u1.c_2("groupID")
        private int groupId;

        /**
         * uuid 规则
         */
        @u1.c_2("uuidRule")
        private String uuidRule;

        /**
         * 功能配置Url
         */
        @u1.c_2("featureURL")
        private String featureUrl;

        /**
         * Sdk配置Url
         */
        @u1.c_2("sdkConfigURL")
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
            // featureConfigUrl here is the featureURL key.
            return "UserGroup{" +
                    "groupID=" + groupId +
                    ", uuidRule='" + uuidRule + '\'' +
                    ", featureConfigUrl='" + featureUrl + '\'' +
                    ", sdkConfigUrl='" + sdkConfigUrl + '\'' +
                    '}';
        }
    }
}
